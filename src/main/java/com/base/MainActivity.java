/*
 * Hosts the Unity game activity and wires the Quick SDK and LibMain into it. onCreate registers a
 * QuickAccount and QuickPurchase with SDKCenter, links the account to a QuickLoginGate, and asks
 * for permissions only once privacy terms are accepted. Either permission outcome runs LibMain
 * setup, initializes the Sdk singleton once and tells the gate that permissions are ready. Each
 * lifecycle callback goes to LibMain, but to Sdk only after initialization, while two flags record
 * whether the host is started or resumed. The back key and back presses go to QuickExit instead of
 * the default handling.
 */
package com.base;

import android.Manifest;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.KeyEvent;

import com.game.UnityPlayerActivity;
import com.lib.sdk.quick.QuickAccount;
import com.lib.sdk.quick.QuickExit;
import com.lib.sdk.quick.QuickLoginGate;
import com.lib.sdk.quick.QuickPrivacyHelper;
import com.lib.sdk.quick.QuickPurchase;
import com.lib.sdk.quick.QuickSdkConfig;
import com.lib.sdk.quick.QuickSdkNotifiers;
import com.quicksdk.QuickSDK;
import com.quicksdk.Sdk;
import com.scx.lib.AccountSDK;
import com.scx.lib.LibMain;
import com.scx.lib.SDKCenter;

public class MainActivity extends UnityPlayerActivity implements PermissionInterface {
    /**
     * Created in onCreate and used again when the permission result arrives.
     */
    PermissionHelper mPermissionHelper;
    /**
     * Becomes true only in initQuickSdkIfNeeded, which runs after a permission outcome; until then
     * every Sdk call below is skipped.
     */
    private boolean mQuickInited;
    /**
     * These two flags follow the host lifecycle even before the Sdk exists, so a late
     * initialization can replay the start and resume calls it missed.
     */
    private boolean mHostResumed;
    private boolean mHostStarted;
    private QuickAccount mQuickAccount;
    private QuickLoginGate mQuickLoginGate;

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LibMain.initForUnity(savedInstanceState, this);
        SDKCenter.setIsPortrait(false);

        // After this block mQuickAccount is never null. A registered QuickAccount is reused, and
        // any other registered account is replaced as the default by a new QuickAccount.
        if (!SDKCenter.hasThisSDK(QuickAccount.class.getName())) {
            mQuickAccount = new QuickAccount();
            SDKCenter.setDefaultAccountSDK(mQuickAccount);
        } else {
            AccountSDK ac = SDKCenter.account();
            if (ac instanceof QuickAccount) {
                mQuickAccount = (QuickAccount) ac;
            } else {
                mQuickAccount = new QuickAccount();
                SDKCenter.setDefaultAccountSDK(mQuickAccount);
            }
        }
        // A purchase SDK that is already registered under this class name is kept.
        if (!SDKCenter.hasThisSDK(QuickPurchase.class.getName())) {
            SDKCenter.setDefaultPurchaseSDK(new QuickPurchase());
        }

        QuickSDK.getInstance().setIsLandScape(false);

        // The gate and the account refer to each other, so the gate is built first, then handed to
        // the account, and only then are both registered with the notifiers.
        mQuickLoginGate = new QuickLoginGate(this, mQuickAccount);
        mQuickAccount.setLoginGate(mQuickLoginGate);
        QuickSdkNotifiers.register(mQuickLoginGate, mQuickAccount);

        mPermissionHelper = new PermissionHelper(this, this);
        // Until privacy is accepted, no permission request is made, so neither OnInit nor the Sdk
        // initialization runs.
        QuickPrivacyHelper.runAfterPrivacyAccepted(this, new Runnable() {
            @Override
            public void run() {
                mPermissionHelper.requestPermissions();
            }
        });
    }

    protected void OnInit() {
        LibMain.onCreate(LibMain.getsSavedInstanceState(), this);
    }

    // Initializes the SDK once and replays start/resume if the host already passed them.
    private void initQuickSdkIfNeeded() {
        if (mQuickInited) {
            return;
        }
        Sdk.getInstance().init(this, QuickSdkConfig.PRODUCT_CODE, QuickSdkConfig.PRODUCT_KEY);
        Sdk.getInstance().onCreate(this);
        // Example: permissions granted while the activity is already started and resumed replay
        // onStart and then onResume, so the Sdk sees the same order as the host.
        if (mHostStarted) {
            Sdk.getInstance().onStart(this);
        }
        if (mHostResumed) {
            Sdk.getInstance().onResume(this);
        }
        mQuickInited = true;
    }

    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        if (mQuickInited) {
            Sdk.getInstance().onNewIntent(intent);
        }
        LibMain.onNewIntent(intent);
    }

    protected void onDestroy() {
        // Sdk is torn down before super.onDestroy, while LibMain is torn down after it.
        if (mQuickInited) {
            Sdk.getInstance().onDestroy(this);
        }
        super.onDestroy();
        LibMain.onDestroy(this);
    }

    protected void onPause() {
        super.onPause();
        mHostResumed = false;
        if (mQuickInited) {
            Sdk.getInstance().onPause(this);
        }
        LibMain.onPause(this);
    }

    protected void onResume() {
        super.onResume();
        mHostResumed = true;
        if (mQuickInited) {
            Sdk.getInstance().onResume(this);
        }
        // The gate may be holding work until the host is resumed.
        if (mQuickLoginGate != null) {
            mQuickLoginGate.onHostActivityResumed();
        }
        LibMain.onResume(this);
    }

    protected void onStart() {
        super.onStart();
        mHostStarted = true;
        if (mQuickInited) {
            Sdk.getInstance().onStart(this);
        }
        LibMain.onStart(this);
    }

    protected void onRestart() {
        super.onRestart();
        if (mQuickInited) {
            Sdk.getInstance().onRestart(this);
        }
        LibMain.onRestart(this);
    }

    protected void onStop() {
        if (mQuickInited) {
            Sdk.getInstance().onStop(this);
        }
        super.onStop();
        // The flag is cleared only after the Sdk and super have stopped.
        mHostStarted = false;
        LibMain.onStop(this);
    }

    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        LibMain.onConfigurationChanged(newConfig, this);
    }

    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        LibMain.onWindowFocusChanged(hasFocus, this);
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (mQuickInited) {
            Sdk.getInstance().onActivityResult(this, requestCode, resultCode, data);
        }
        LibMain.onActivityResult(requestCode, resultCode, data, this);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] results) {
        // A true return means the helper handled this result, so neither super nor LibMain sees
        // it.
        if (mPermissionHelper.requestPermissionsResult(requestCode, permissions, results)) {
            return;
        }
        super.onRequestPermissionsResult(requestCode, permissions, results);
        LibMain.onRequestPermissionsResult(requestCode, permissions, results, this);
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // A consumed back key is reported as handled and never reaches super.
        if (QuickExit.consumeBackKeyForQuickExit(this, event)) {
            return true;
        }
        return super.dispatchKeyEvent(event);
    }

    @Override
    public void onBackPressed() {
        // super.onBackPressed is never called, so the exit flow alone decides whether the activity
        // finishes.
        QuickExit.showExitFlow(this);
    }

    @Override
    public String[] getPermissions() {
        return new String[]{Manifest.permission.READ_PHONE_STATE, Manifest.permission.READ_EXTERNAL_STORAGE};
    }

    @Override
    public void requestPermissionsSuccess() {
        // The success and failure paths do the same steps, so the game starts even if permissions
        // are denied. LibMain setup runs before the Sdk, and the gate runs last.
        OnInit();
        initQuickSdkIfNeeded();
        if (mQuickLoginGate != null) {
            mQuickLoginGate.onPermissionReady();
        }
    }

    @Override
    public void requestPermissionsFail() {
        OnInit();
        initQuickSdkIfNeeded();
        if (mQuickLoginGate != null) {
            mQuickLoginGate.onPermissionReady();
        }
    }

    @Override
    public int getPermissionsRequestCode() {
        return 10000;
    }
}
