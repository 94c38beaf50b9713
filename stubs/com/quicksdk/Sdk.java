/*
 * init here only checks that both product values are non-empty before it reports success, and the
 * lifecycle methods only log, unlike the Quick SDK, which starts the channel SDK on init and
 * forwards these lifecycle calls to it.
 */
package com.quicksdk;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.util.Log;

/**
 * Stand-in for the Quick channel SDK's core: init, the privacy prompt and exit report to the
 * notifiers that {@link QuickSDK} holds; each call it is given is written as one log line.
 */
public class Sdk {

    static final String TAG = "QuickSDKStub";

    private static final Sdk INSTANCE = new Sdk();

    public static Sdk getInstance() {
        return INSTANCE;
    }

    /** Succeeds when both product values are given. */
    public void init(Activity activity, final String productCode, final String productKey) {
        Log.i(TAG, "init productCode=" + productCode + " productKey=" + productKey);
        final QuickSDK quick = QuickSDK.getInstance();
        quick.post(new Runnable() {
            @Override
            public void run() {
                if (isEmpty(productCode) || isEmpty(productKey)) {
                    quick.initNotifier.onFailed("产品参数为空", "");
                } else {
                    quick.initNotifier.onSuccess();
                }
            }
        });
    }

    private static boolean isEmpty(String s) {
        return s == null || s.isEmpty();
    }

    public void showPrivace(Activity activity, final BaseCallBack callBack) {
        new AlertDialog.Builder(activity)
                .setTitle("隐私政策")
                .setMessage("请阅读并同意隐私政策后继续游戏。")
                .setCancelable(false)
                .setPositiveButton("同意", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        callBack.onSuccess();
                    }
                })
                .setNegativeButton("拒绝", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        callBack.onFailed();
                    }
                })
                .show();
    }

    public void exit(Activity activity) {
        Log.i(TAG, "exit");
        final QuickSDK quick = QuickSDK.getInstance();
        quick.post(new Runnable() {
            @Override
            public void run() {
                quick.exitNotifier.onSuccess();
            }
        });
    }

    public void onCreate(Activity activity) {
        Log.i(TAG, "onCreate");
    }

    public void onStart(Activity activity) {
        Log.i(TAG, "onStart");
    }

    public void onRestart(Activity activity) {
        Log.i(TAG, "onRestart");
    }

    public void onResume(Activity activity) {
        Log.i(TAG, "onResume");
    }

    public void onPause(Activity activity) {
        Log.i(TAG, "onPause");
    }

    public void onStop(Activity activity) {
        Log.i(TAG, "onStop");
    }

    public void onDestroy(Activity activity) {
        Log.i(TAG, "onDestroy");
    }

    public void onNewIntent(Intent intent) {
        Log.i(TAG, "onNewIntent");
    }

    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        Log.i(TAG, "onActivityResult");
    }
}
