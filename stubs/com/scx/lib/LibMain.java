package com.scx.lib;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.util.Log;

/**
 * Stand-in for the game's SDK layer entry point: keeps the saved state and the game activity that
 * the account and purchase SDKs run on. The lifecycle calls that the host forwards have no
 * listener in this project.
 */
public final class LibMain {

    static final String TAG = "SCXLib";

    private static Bundle sSavedInstanceState;
    private static Activity sGameActivity;

    private LibMain() {
    }

    public static void initForUnity(Bundle savedInstanceState, Activity activity) {
        sSavedInstanceState = savedInstanceState;
        sGameActivity = activity;
    }

    public static Bundle getsSavedInstanceState() {
        return sSavedInstanceState;
    }

    static Activity getGameActivity() {
        return sGameActivity;
    }

    /** The game starts here, once the host has its permissions. */
    public static void onCreate(Bundle savedInstanceState, Activity activity) {
        Log.i(TAG, "onCreate");
    }

    public static void onDestroy(Activity activity) {
        if (sGameActivity == activity) {
            sGameActivity = null;
        }
    }

    public static void onNewIntent(Intent intent) {
    }

    public static void onPause(Activity activity) {
    }

    public static void onResume(Activity activity) {
    }

    public static void onStart(Activity activity) {
    }

    public static void onRestart(Activity activity) {
    }

    public static void onStop(Activity activity) {
    }

    public static void onConfigurationChanged(Configuration newConfig, Activity activity) {
    }

    public static void onWindowFocusChanged(boolean hasFocus, Activity activity) {
    }

    public static void onActivityResult(int requestCode, int resultCode, Intent data, Activity activity) {
    }

    public static void onRequestPermissionsResult(
            int requestCode, String[] permissions, int[] results, Activity activity) {
    }
}
