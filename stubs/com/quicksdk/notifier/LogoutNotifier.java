package com.quicksdk.notifier;

/** Stand-in for the Quick SDK's LogoutNotifier: the callback that QuickSDK.setLogoutNotifier installs. */
public interface LogoutNotifier {

    void onSuccess();

    void onFailed(String message, String trace);
}
