package com.quicksdk.notifier;

import com.quicksdk.entity.UserInfo;

/** Stand-in for the Quick SDK's LoginNotifier: the callback that QuickSDK.setLoginNotifier installs. */
public interface LoginNotifier {

    void onSuccess(UserInfo userInfo);

    void onCancel();

    void onFailed(String message, String trace);
}
