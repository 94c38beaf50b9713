package com.quicksdk.notifier;

import com.quicksdk.entity.UserInfo;

/** Stand-in for the Quick SDK's SwitchAccountNotifier: the callback that QuickSDK.setSwitchAccountNotifier installs. */
public interface SwitchAccountNotifier {

    void onSuccess(UserInfo userInfo);

    void onFailed(String message, String trace);

    void onCancel();
}
