/*
 * Tracks three readiness conditions: QuickSDK init success, permission handling and a host resume.
 * Each is set by its own callback, in any order and from any thread. Every setter posts a check to
 * the main thread, and once all three hold, the check calls
 * QuickAccount.onLoginEnvironmentReadyFromGate so that a login requested earlier can run. The
 * flags are never cleared, so each later setter call sends the signal again, and QuickAccount's
 * pending flag limits that to at most one replayed login per request.
 */
package com.lib.sdk.quick;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import java.lang.ref.WeakReference;

/**
 * 登录前置就绪闸门：Quick 初始化回调成功、权限已处理、宿主 Activity 已到 resume。
 * 用户点登录可早于就绪；就绪后由 {@link QuickAccount#onLoginEnvironmentReadyFromGate()} 补拉起一次 Quick 登录。
 */
public final class QuickLoginGate {

    /**
     * Held weakly so the gate does not keep a destroyed activity alive; getActivity may therefore
     * return null.
     */
    private final WeakReference<Activity> activityRef;
    private final QuickAccount quickAccount;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    private volatile boolean quickInitOk;
    private volatile boolean permissionOk;
    private volatile boolean hostResumeSeen;

    public QuickLoginGate(Activity activity, QuickAccount quickAccount) {
        this.activityRef = new WeakReference<>(activity);
        this.quickAccount = quickAccount;
    }

    Activity getActivity() {
        return activityRef.get();
    }

    /** 只置标记；{@link #tryNotifyEnvironmentReady} 投递到主线程执行 */
    public void onQuickInitSuccess() {
        quickInitOk = true;
        scheduleNotifyEnvironmentReady();
    }

    /**
     * Only shows a toast. quickInitOk stays false unless onQuickInitSuccess runs later, so login
     * remains blocked.
     */
    public void onQuickInitFailed(String message) {
        Activity a = activityRef.get();
        if (a == null || a.isFinishing()) {
            return;
        }
        Toast.makeText(a.getApplicationContext(), "Quick 初始化失败: " + message, Toast.LENGTH_LONG).show();
    }

    public void onPermissionReady() {
        permissionOk = true;
        scheduleNotifyEnvironmentReady();
    }

    public void onHostActivityResumed() {
        hostResumeSeen = true;
        scheduleNotifyEnvironmentReady();
    }

    public boolean isLoginEnvironmentReady() {
        return quickInitOk && permissionOk && hostResumeSeen;
    }

    /**
     * Posting moves the readiness check and the QuickAccount callback onto the main thread, even
     * when a flag is set from an SDK worker thread.
     */
    private void scheduleNotifyEnvironmentReady() {
        mainHandler.post(
                new Runnable() {
                    @Override
                    public void run() {
                        tryNotifyEnvironmentReady();
                    }
                });
    }

    private void tryNotifyEnvironmentReady() {
        if (!isLoginEnvironmentReady()) {
            return;
        }
        if (quickAccount != null) {
            quickAccount.onLoginEnvironmentReadyFromGate();
        }
    }
}
