/*
 * Sign-in takes any non-empty typed name as the uid and a random UUID as the token, with no server
 * check, unlike the Quick SDK, whose login goes through the channel's own account service and
 * returns a token issued there.
 */
package com.quicksdk;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.util.Log;
import android.widget.EditText;

import com.quicksdk.entity.GameRoleInfo;
import com.quicksdk.entity.UserInfo;

import java.util.UUID;

/**
 * Stand-in for the Quick channel SDK's sign-in service: a plain dialog signs one account name in,
 * with a fresh token each time; while an account is signed in, the same dialog switches it.
 */
public class User {

    private static final User INSTANCE = new User();

    /** The signed-in account's uid, null while signed out. */
    private String signedInUid;

    public static User getInstance() {
        return INSTANCE;
    }

    public void login(Activity activity) {
        final EditText accountName = new EditText(activity);
        accountName.setHint("账号");
        new AlertDialog.Builder(activity)
                .setTitle("登录")
                .setView(accountName)
                .setCancelable(false)
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        signIn(accountName.getText().toString().trim());
                    }
                })
                .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        final boolean switching = signedInUid != null;
                        final QuickSDK quick = QuickSDK.getInstance();
                        quick.post(new Runnable() {
                            @Override
                            public void run() {
                                if (switching) {
                                    quick.switchAccountNotifier.onCancel();
                                } else {
                                    quick.loginNotifier.onCancel();
                                }
                            }
                        });
                    }
                })
                .show();
    }

    private void signIn(final String uid) {
        final boolean switching = signedInUid != null;
        final UserInfo info = uid.isEmpty() ? null : new UserInfo(uid, UUID.randomUUID().toString());
        if (info != null) {
            signedInUid = uid;
        }
        final QuickSDK quick = QuickSDK.getInstance();
        quick.post(new Runnable() {
            @Override
            public void run() {
                if (info == null && switching) {
                    quick.switchAccountNotifier.onFailed("账号为空", "");
                } else if (info == null) {
                    quick.loginNotifier.onFailed("账号为空", "");
                } else if (switching) {
                    quick.switchAccountNotifier.onSuccess(info);
                } else {
                    quick.loginNotifier.onSuccess(info);
                }
            }
        });
    }

    public void logout(Activity activity) {
        signedInUid = null;
        final QuickSDK quick = QuickSDK.getInstance();
        quick.post(new Runnable() {
            @Override
            public void run() {
                quick.logoutNotifier.onSuccess();
            }
        });
    }

    public void setGameRoleInfo(Activity activity, GameRoleInfo roleInfo, boolean isCreateRole) {
        Log.i(Sdk.TAG, "setGameRoleInfo " + roleInfo + " createRole=" + isCreateRole);
    }
}
