package com.quicksdk.notifier;

/** Stand-in for the Quick SDK's PayNotifier: the callback that QuickSDK.setPayNotifier installs. */
public interface PayNotifier {

    void onSuccess(String orderID, String code, String message);

    void onCancel(String orderID);

    void onFailed(String orderID, String message, String trace);
}
