/*
 * Adapts QuickSDK's account flow to the AccountSDK base. Game calls to login, logout, switch
 * account, exit and callFunction are posted to the main thread and forwarded to QuickSDK.
 * QuickSdkNotifiers feeds the SDK's results back through the apply* methods, which fill the
 * account fields and report completion. A login request is held in pendingUnityLogin until the
 * QuickLoginGate set by setLoginGate reports readiness, and is then replayed once through
 * onLoginEnvironmentReadyFromGate. Init completion goes to notifyInitFinished, which is retried on
 * the main thread while its native side is not yet linked.
 */
package com.lib.sdk.quick;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.quicksdk.QuickSDK;
import com.quicksdk.User;
import com.quicksdk.entity.UserInfo;
import com.scx.lib.AccountSDK;

import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;

public final class QuickAccount extends AccountSDK {

    private static final String TAG = "QuickAccount";

    /**
     * Delay between init-notification retries. With NOTIFY_INIT_MAX_RETRIES at 50, the retries
     * span about 50 × 200 ms = 10 seconds.
     */
    private static final int NOTIFY_INIT_RETRY_MS = 200;

    private static final int NOTIFY_INIT_MAX_RETRIES = 50;

    /**
     * Bound to the main looper, so every posted SDK call and retry runs on the UI thread, whatever
     * thread called the public method.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * Stays null until setLoginGate is called. While it is null, login requests only set the
     * pending flag and the flush never fires.
     */
    private QuickLoginGate loginGate;

    /** notifyInitFinished 因 JNI 未就绪而重试的次数 */
    private int quickInitNotifyAttempts;

    /** 用户已点登录，待登录环境就绪后再执行 {@link User#login(Activity)} */
    private volatile boolean pendingUnityLogin;

    public void setLoginGate(QuickLoginGate gate) {
        this.loginGate = gate;
    }

    public void notifyQuickChannelInitFinished() {
        postNotifyInitFinished(0);
    }

    /**
     * Counter trace: the first UnsatisfiedLinkError raises the count to 1 and logs one warning.
     * Each further failure adds one and reschedules 200 ms later. Once 50 failures are counted,
     * the next one logs an error and stops, so at most 51 attempts are made. Success resets the
     * count, so a later call starts fresh.
     */
    private void postNotifyInitFinished(final int code) {
        try {
            notifyInitFinished(code);
            quickInitNotifyAttempts = 0;
        } catch (UnsatisfiedLinkError e) {
            if (quickInitNotifyAttempts >= NOTIFY_INIT_MAX_RETRIES) {
                Log.e(TAG, "notifyInitFinished: JNI still missing after retries", e);
                return;
            }
            quickInitNotifyAttempts++;
            if (quickInitNotifyAttempts == 1) {
                Log.w(TAG, "notifyInitFinished: JNI not ready yet, retrying…", e);
            }
            mainHandler.postDelayed(
                    new Runnable() {
                        @Override
                        public void run() {
                            postNotifyInitFinished(code);
                        }
                    },
                    NOTIFY_INIT_RETRY_MS);
        }
    }

    /** 由 {@link QuickLoginGate} 在登录环境就绪时回调，若用户已点过登录则补执行一次拉起 */
    public void onLoginEnvironmentReadyFromGate() {
        // Posted so the flag checks and the login call run on the main thread, in order with the
        // runnable queued by login().
        mainHandler.post(
                new Runnable() {
                    @Override
                    public void run() {
                        flushPendingLoginIfNeeded();
                    }
                });
    }

    private void flushPendingLoginIfNeeded() {
        if (!pendingUnityLogin) {
            return;
        }
        if (loginGate == null || !loginGate.isLoginEnvironmentReady()) {
            return;
        }
        // Cleared before the activity check, so a request that finds no live activity is dropped
        // rather than kept for a later readiness signal.
        pendingUnityLogin = false;
        Activity activity = getGameActivity();
        if (activity == null || activity.isFinishing()) {
            return;
        }
        User.getInstance().login(activity);
    }

    @Override
    public void login() {
        final Activity activity = getGameActivity();
        if (activity == null || activity.isFinishing()) {
            return;
        }
        mainHandler.post(
                new Runnable() {
                    @Override
                    public void run() {
                        // Checked when the runnable runs, not when login() is called, so readiness
                        // reached between the post and its execution still lets the login go
                        // straight through.
                        if (loginGate == null || !loginGate.isLoginEnvironmentReady()) {
                            pendingUnityLogin = true;
                            return;
                        }
                        pendingUnityLogin = false;
                        User.getInstance().login(activity);
                    }
                });
    }

    @Override
    public void logout() {
        // A missing or finishing activity reports logout finished at once. Otherwise completion
        // comes from the LogoutNotifier via applyLogoutSuccess, or from the catch block if
        // User.logout throws.
        final Activity activity = getGameActivity();
        if (activity == null || activity.isFinishing()) {
            notifyLogoutFinished();
            return;
        }
        mainHandler.post(
                new Runnable() {
                    @Override
                    public void run() {
                        try {
                            User.getInstance().logout(activity);
                        } catch (Throwable ignored) {
                            notifyLogoutFinished();
                        }
                    }
                });
    }

    @Override
    public void swtichAccount() {
        // Switching accounts reuses login(), including its gate check and pending-request
        // handling.
        login();
    }

    /**
     * Called for both login and switch-account success. A null UserInfo or an empty token ends the
     * login with an error message. The uid becomes both the account id and the name. The session
     * id, channel and app fields are filled only when a token was found.
     */
    public void applyLoginSuccess(UserInfo info) {
        if (info == null) {
            notifLoginFinished("Quick login: empty UserInfo");
            return;
        }
        String uid = info.getUID();
        if (uid == null) {
            uid = "";
        }
        setAccountId(uid);
        setName(uid);
        String token = resolveSessionToken(info);
        if (token == null || token.length() == 0) {
            Log.e(
                    TAG,
                    "Quick UserInfo: token is empty; server checkUserInfo requires token + uid."
                            + " Check QuickSDK UserInfo API for your aar version.");
            notifLoginFinished("Quick login: empty token from UserInfo");
            return;
        }
        setSessionId(token);
        // Channel id and app key both take PRODUCT_KEY, and app id takes PRODUCT_CODE, from
        // QuickSdkConfig.
        setChannelId(QuickSdkConfig.PRODUCT_KEY);
        setChannelName("QuickSDK");
        setAppId(QuickSdkConfig.PRODUCT_CODE);
        setAppKey(QuickSdkConfig.PRODUCT_KEY);
        notifLoginFinished(null);
    }

    /**
     * Looks up the token by reflection across several getter names, in array order, and the first
     * value whose trimmed text is non-empty wins. For example, if getToken returns "  ", it trims
     * to empty and getSessionToken is tried next. A getter that is absent or throws is skipped. An
     * empty string comes back when none of them yields text.
     */
    private static String resolveSessionToken(UserInfo info) {
        if (info == null) {
            return "";
        }
        String[] getters =
                new String[] {
                    "getToken",
                    "getSessionToken",
                    "getSession",
                    "getLoginToken",
                    "getAuthToken",
                    "getTicket",
                };
        for (String m : getters) {
            try {
                Method method = info.getClass().getMethod(m);
                Object value = method.invoke(info);
                if (value != null) {
                    String s = value.toString().trim();
                    if (s.length() > 0) {
                        return s;
                    }
                }
            } catch (Throwable ignored) {
                // try next
            }
        }
        return "";
    }

    public void applyLoginCancel() {
        notifLoginCancel();
    }

    public void applyLoginFailed(String reason) {
        notifLoginFinished(reason == null ? "Quick login failed" : reason);
    }

    public void applyLogoutSuccess() {
        clear();
        notifyLogoutFinished();
    }

    /** 切换账号成功与登录成功处理一致 */
    public void applySwitchAccountSuccess(UserInfo info) {
        applyLoginSuccess(info);
    }

    /**
     * Both exit entry points post the same flow. The activity is read when the runnable runs and
     * may be null, which showExitFlow tolerates.
     */
    @Override
    public void defaultSDKExitWindow() {
        mainHandler.post(
                new Runnable() {
                    @Override
                    public void run() {
                        QuickExit.showExitFlow(getGameActivity());
                    }
                });
    }

    @Override
    public void applicationExit() {
        mainHandler.post(
                new Runnable() {
                    @Override
                    public void run() {
                        QuickExit.showExitFlow(getGameActivity());
                    }
                });
    }

    /**
     * 按 QuickSDK 是否自带退出确认框刷新退出窗口标记。
     */
    public void refreshExitDialogFlagFromQuickSdk() {
        try {
            // Failures are swallowed, leaving the exit-window flag at its previous value.
            setHasExitWindow(QuickSDK.getInstance().isShowExitDialog());
        } catch (Throwable ignored) {
            // ignore
        }
    }

    @Override
    public void callFunction(String functionName) {
        // Only the quickSubmitGameRole function name is handled; any other name is ignored.
        if (!"quickSubmitGameRole".equals(functionName)) {
            return;
        }
        final Activity activity = getGameActivity();
        if (activity == null || activity.isFinishing()) {
            return;
        }
        // Copies mFunParams into a new map before posting, so changes to the shared field after
        // this call do not reach the queued submission.
        final Map<String, String> params = new HashMap<>(mFunParams);
        mainHandler.post(
                new Runnable() {
                    @Override
                    public void run() {
                        QuickGameRoleHelper.submitFromParams(activity, params);
                    }
                });
    }

}
