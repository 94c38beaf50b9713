package com.quicksdk.notifier;

/** Stand-in for the Quick SDK's InitNotifier: the callback that QuickSDK.setInitNotifier installs. */
public interface InitNotifier {

    void onSuccess();

    void onFailed(String message, String trace);
}
