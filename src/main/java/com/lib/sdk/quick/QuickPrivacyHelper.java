/*
 * Makes startup work wait for privacy consent and stores the user's agreement in a private
 * SharedPreferences file. runAfterPrivacyAccepted reads the stored flag, and only when agreement
 * is not recorded does it show the QuickSDK privacy dialog. Acceptance stores the agreement and
 * then runs the continuation, while refusal finishes the activity.
 */
package com.lib.sdk.quick;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;

import com.quicksdk.BaseCallBack;
import com.quicksdk.Sdk;

/**
 * QuickSDK 隐私同意。本地已同意则跳过 {@link Sdk#showPrivace}。
 */
public final class QuickPrivacyHelper {

    private static final String PREFS_NAME = "quick_sdk_privacy";

    private static final String KEY_AGREED = "user_agreed_privacy_v1";

    private QuickPrivacyHelper() {}

    /**
     * A null context and a missing key both read as not agreed.
     */
    public static boolean hasUserAgreed(Context context) {
        if (context == null) {
            return false;
        }
        SharedPreferences sp =
                context.getApplicationContext().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        return sp.getBoolean(KEY_AGREED, false);
    }

    public static void setUserAgreed(Context context, boolean agreed) {
        if (context == null) {
            return;
        }
        // apply() updates the in-memory preferences at once and writes to disk in the background,
        // so an immediate hasUserAgreed call already sees the new value.
        context
                .getApplicationContext()
                .getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)
                .edit()
                .putBoolean(KEY_AGREED, agreed)
                .apply();
    }

    /**
     * 已同意：直接执行 {@code continuation}。
     * 未同意：展示 {@link Sdk#showPrivace}，同意后在主线程执行；拒绝则结束 Activity。
     */
    public static void runAfterPrivacyAccepted(final Activity activity, final Runnable continuation) {
        // A null activity or a null continuation does nothing, so the continuation is silently
        // skipped.
        if (activity == null || continuation == null) {
            return;
        }
        if (hasUserAgreed(activity)) {
            // With stored consent, the continuation runs synchronously on the caller's thread
            // instead of being posted.
            continuation.run();
            return;
        }
        Sdk.getInstance()
                .showPrivace(
                        activity,
                        new BaseCallBack() {
                            @Override
                            public void onSuccess(Object... object) {
                                // The agreement is saved before the continuation runs, so the
                                // dialog is skipped on later launches even if the continuation
                                // fails.
                                setUserAgreed(activity, true);
                                activity.runOnUiThread(continuation);
                            }

                            @Override
                            public void onFailed(Object... object) {
                                // Refusal finishes the activity on the UI thread and never runs
                                // the continuation.
                                activity.runOnUiThread(
                                        new Runnable() {
                                            @Override
                                            public void run() {
                                                if (!activity.isFinishing()) {
                                                    activity.finish();
                                                }
                                            }
                                        });
                            }
                        });
    }
}
