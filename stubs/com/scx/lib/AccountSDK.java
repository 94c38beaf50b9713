package com.scx.lib;

import android.app.Activity;
import android.util.Log;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the game's SDK layer account base: holds the account values and sends each result
 * to the game, which sits in the engine stand-in, as one log line under {@link LibMain#TAG}.
 */
public abstract class AccountSDK {

    /** Filled by the game before {@link #callFunction(String)}. */
    public final Map<String, String> mFunParams = new HashMap<>();

    private String accountId;
    private String name;
    private String sessionId;
    private String channelId;
    private String channelName;
    private String appId;
    private String appKey;
    private boolean hasExitWindow;

    public Activity getGameActivity() {
        return LibMain.getGameActivity();
    }

    public void setAccountId(String accountId) {
        this.accountId = accountId;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setSessionId(String sessionId) {
        this.sessionId = sessionId;
    }

    public void setChannelId(String channelId) {
        this.channelId = channelId;
    }

    public void setChannelName(String channelName) {
        this.channelName = channelName;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public void setAppKey(String appKey) {
        this.appKey = appKey;
    }

    public void clear() {
        accountId = null;
        name = null;
        sessionId = null;
        channelId = null;
        channelName = null;
        appId = null;
        appKey = null;
    }

    public void setHasExitWindow(boolean hasExitWindow) {
        this.hasExitWindow = hasExitWindow;
    }

    public abstract void login();

    public abstract void logout();

    public abstract void swtichAccount();

    public abstract void defaultSDKExitWindow();

    public abstract void applicationExit();

    public abstract void callFunction(String functionName);

    public void notifyInitFinished(int code) {
        Log.i(LibMain.TAG, "initFinished code=" + code + " hasExitWindow=" + hasExitWindow);
    }

    /** @param error null on success */
    public void notifLoginFinished(String error) {
        if (error != null) {
            Log.i(LibMain.TAG, "loginFinished error=" + error);
            return;
        }
        Log.i(LibMain.TAG, "loginFinished accountId=" + accountId + " name=" + name
                + " sessionId=" + sessionId + " channelId=" + channelId
                + " channelName=" + channelName + " appId=" + appId + " appKey=" + appKey);
    }

    public void notifLoginCancel() {
        Log.i(LibMain.TAG, "loginCancel");
    }

    public void notifyLogoutFinished() {
        Log.i(LibMain.TAG, "logoutFinished accountId=" + accountId);
    }
}
