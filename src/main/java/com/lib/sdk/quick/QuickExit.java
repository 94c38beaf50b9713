/*
 * Shows the exit confirmation for the game. It uses QuickSDK's own exit dialog when the SDK
 * provides one; otherwise it shows a local confirm dialog whose OK button calls the SDK exit. A
 * static timestamp debounces repeated triggers, and consumeBackKeyForQuickExit routes the Back key
 * into the same flow.
 */
package com.lib.sdk.quick;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.SystemClock;
import android.view.KeyEvent;

import com.quicksdk.QuickSDK;
import com.quicksdk.Sdk;

public final class QuickExit {

    private static final long EXIT_FLOW_DEBOUNCE_MS = 400L;

    /**
     * elapsedRealtime of the last accepted trigger, shared across all callers; it starts at zero.
     */
    private static long sLastExitFlowElapsedMs;

    private QuickExit() {
    }

    public static void showExitFlow(final Activity activity) {
        if (activity == null || activity.isFinishing()) {
            return;
        }
        long now = SystemClock.elapsedRealtime();
        // Debounce example: a trigger at 1000 ms after one at 700 ms is dropped because 300 < 400,
        // while a trigger at 1100 ms passes.
        if (now - sLastExitFlowElapsedMs < EXIT_FLOW_DEBOUNCE_MS) {
            return;
        }
        // Recorded before the SDK call, so an attempt that throws still blocks further triggers
        // for 400 ms.
        sLastExitFlowElapsedMs = now;
        try {
            if (QuickSDK.getInstance().isShowExitDialog()) {
                Sdk.getInstance().exit(activity);
            } else {
                new AlertDialog.Builder(activity)
                        .setTitle("退出")
                        .setMessage("是否退出游戏?")
                        .setPositiveButton(
                                "确定",
                                new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(
                                            DialogInterface dialog, int which) {
                                        Sdk.getInstance().exit(activity);
                                    }
                                })
                        .setNegativeButton("取消", null)
                        .show();
            }
        } catch (Throwable ignored) {
            // ignore
        }
    }

    /**
     * Returns true for every Back event (down, up and repeats), so the host never handles Back
     * itself. Only the first key-down of a press opens the exit flow.
     */
    public static boolean consumeBackKeyForQuickExit(Activity activity, KeyEvent event) {
        if (event == null || event.getKeyCode() != KeyEvent.KEYCODE_BACK) {
            return false;
        }
        if (event.getAction() == KeyEvent.ACTION_DOWN && event.getRepeatCount() == 0) {
            showExitFlow(activity);
        }
        return true;
    }
}
