/*
 * Registers QuickSDK's init, login, logout, switch-account, pay and exit callbacks in one chained
 * call. Each outcome is routed to QuickLoginGate, QuickAccount or the static PurchaseSDK hooks.
 * Init success updates the exit-dialog flag, marks the gate's init condition and reports init
 * finished. Login and switch results fill or fail the account, pay results complete the purchase,
 * and exit success finishes the gate's activity. Both arguments are dereferenced inside the
 * callbacks without null checks, so they must be non-null.
 */
package com.lib.sdk.quick;

import android.app.Activity;
import android.util.Log;
import android.widget.Toast;

import com.quicksdk.QuickSDK;
import com.quicksdk.entity.UserInfo;
import com.quicksdk.notifier.ExitNotifier;
import com.quicksdk.notifier.InitNotifier;
import com.quicksdk.notifier.LoginNotifier;
import com.quicksdk.notifier.LogoutNotifier;
import com.quicksdk.notifier.PayNotifier;
import com.quicksdk.notifier.SwitchAccountNotifier;
import com.scx.lib.PurchaseSDK;

/**
 * 向 QuickSDK 注册 Init / Login / Logout / 切换账号 / PayNotifier / 退出。
 */
public final class QuickSdkNotifiers {

    private static final String TAG = "QuickSDK";

    private QuickSdkNotifiers() {
    }

    public static void register(final QuickLoginGate loginGate, final QuickAccount quickAccount) {
        QuickSDK.getInstance()
                .setInitNotifier(
                        new InitNotifier() {
                            @Override
                            public void onSuccess() {
                                // Runs in this order: the exit flag is read from the SDK, then the
                                // gate's init flag is set (which may replay a pending login), then
                                // init finished is reported with its retry on missing native code.
                                quickAccount.refreshExitDialogFlagFromQuickSdk();
                                loginGate.onQuickInitSuccess();
                                quickAccount.notifyQuickChannelInitFinished();
                            }

                            @Override
                            public void onFailed(String message, String trace) {
                                Log.e(TAG, "init failed");
                                // A null message is shown as "unknown". The gate only shows a
                                // toast, so login stays blocked.
                                loginGate.onQuickInitFailed(message == null ? "unknown" : message);
                            }
                        })
                .setLoginNotifier(
                        new LoginNotifier() {
                            @Override
                            public void onSuccess(UserInfo userInfo) {
                                // The toast needs a live activity; the account update runs either
                                // way.
                                Activity a = loginGate.getActivity();
                                if (a != null && !a.isFinishing()) {
                                    Toast.makeText(a.getApplicationContext(), "登录成功", Toast.LENGTH_SHORT).show();
                                }
                                quickAccount.applyLoginSuccess(userInfo);
                            }

                            @Override
                            public void onCancel() {
                                quickAccount.applyLoginCancel();
                            }

                            @Override
                            public void onFailed(String message, String trace) {
                                Log.e(TAG, "login failed");
                                Activity a = loginGate.getActivity();
                                if (a != null && !a.isFinishing()) {
                                    Toast.makeText(
                                                    a.getApplicationContext(),
                                                    "Quick 登录失败: " + (message != null ? message : ""),
                                                    Toast.LENGTH_LONG)
                                            .show();
                                }
                                // applyLoginFailed replaces a null message with its own default
                                // reason.
                                quickAccount.applyLoginFailed(message);
                            }
                        })
                .setLogoutNotifier(
                        new LogoutNotifier() {
                            @Override
                            public void onSuccess() {
                                quickAccount.applyLogoutSuccess();
                            }

                            @Override
                            public void onFailed(String message, String trace) {
                                // Logout failure is only logged; no logout-finished report is made
                                // on this path.
                                Log.e(TAG, "logout failed");
                            }
                        })
                .setSwitchAccountNotifier(
                        new SwitchAccountNotifier() {
                            @Override
                            public void onSuccess(UserInfo userInfo) {
                                // A switched account is applied exactly like a fresh login.
                                quickAccount.applySwitchAccountSuccess(userInfo);
                            }

                            @Override
                            public void onFailed(String message, String trace) {
                                // Only logged; the account keeps its previous state and no result
                                // is reported.
                                Log.e(TAG, "switch account failed");
                            }

                            @Override
                            public void onCancel() {
                                // A cancelled switch is reported through the same login-cancel
                                // path.
                                quickAccount.applyLoginCancel();
                            }
                        })
                .setPayNotifier(
                        new PayNotifier() {
                            @Override
                            public void onSuccess(String orderID, String code, String message) {
                                // Success and failure both go through didPurchaseFinish. Failure
                                // passes a reason, which becomes "pay failed" when the message is
                                // null or empty.
                                PurchaseSDK.didPurchaseFinish("");
                            }

                            @Override
                            public void onCancel(String orderID) {
                                PurchaseSDK.didPruchaseCancel();
                            }

                            @Override
                            public void onFailed(String orderID, String message, String trace) {
                                Log.e(TAG, "[Pay] PayNotifier.onFailed");
                                PurchaseSDK.didPurchaseFinish(
                                        message == null || message.isEmpty() ? "pay failed" : message);
                            }
                        })
                .setExitNotifier(
                        new ExitNotifier() {
                            @Override
                            public void onSuccess() {
                                // Finishes the activity held by the gate, if it still exists and
                                // is not already finishing.
                                Activity a = loginGate.getActivity();
                                if (a != null && !a.isFinishing()) {
                                    a.finish();
                                }
                            }

                            @Override
                            public void onFailed(String message, String trace) {
                                Log.e(TAG, "exit failed");
                            }
                        });
    }

}
