package com.scx.lib;

import android.app.Activity;
import android.util.Log;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the game's SDK layer purchase base: the purchase parameters that the game fills,
 * and each result sent to the game as one log line under {@link LibMain#TAG}.
 */
public abstract class PurchaseSDK {

    private final Map<String, String> otherInfo = new HashMap<>();

    public abstract void startPurchase();

    public Activity getGameActivity() {
        return LibMain.getGameActivity();
    }

    public String getOtherInfo(String key) {
        return otherInfo.get(key);
    }

    public void setOtherInfo(String key, String value) {
        otherInfo.put(key, value);
    }

    public void notifyPurchaseFinish(String error) {
        didPurchaseFinish(error);
    }

    /** @param error empty on success */
    public static void didPurchaseFinish(String error) {
        Log.i(LibMain.TAG, "purchaseFinished error=" + error);
    }

    public static void didPruchaseCancel() {
        Log.i(LibMain.TAG, "purchaseCancel");
    }
}
