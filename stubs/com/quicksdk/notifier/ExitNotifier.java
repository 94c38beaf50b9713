package com.quicksdk.notifier;

/** Stand-in for the Quick SDK's ExitNotifier: the callback that QuickSDK.setExitNotifier installs. */
public interface ExitNotifier {

    void onSuccess();

    void onFailed(String message, String trace);
}
