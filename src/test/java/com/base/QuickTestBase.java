/*
 * Provides the shared harness for the tests. It clears the static SDK registry before each test
 * and resets the SDK singletons after it. It offers steps that launch MainActivity, click the
 * newest dialog, answer permission requests and read log lines by tag. Every step that can trigger
 * posted work ends by idling the main looper, so callers can assert right after it. ready and
 * signedIn chain the launch, privacy consent, a permission grant and sign-in in the order
 * MainActivity needs.
 */
package com.base;

import android.app.AlertDialog;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.os.SystemClock;
import android.widget.EditText;

import com.quicksdk.Payment;
import com.quicksdk.QuickSDK;
import com.quicksdk.User;
import com.scx.lib.SDKCenter;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import static org.robolectric.Shadows.shadowOf;

/**
 * Runs MainActivity as Android and the game would, and reads what the game and the Quick stand-in
 * were told from their log lines.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class QuickTestBase {

    static final int GRANTED = PackageManager.PERMISSION_GRANTED;
    static final int DENIED = PackageManager.PERMISSION_DENIED;

    /** QuickExit's last accepted time outlives each test, while the clock starts again near zero. */
    private static long sExitClockMs;

    ActivityController<MainActivity> controller;
    MainActivity activity;

    @Before
    public void freshRegistry() {
        // The registry is static like on a device, where each launch is a new process.
        SDKCenter.setDefaultAccountSDK(null);
        SDKCenter.setDefaultPurchaseSDK(null);
    }

    @After
    public void resetStandIns() {
        // Logging out keeps the User singleton's signed-in uid from leaking into the next test,
        // and idling runs the posted logout callback now. The exit-dialog flag and the paid flag
        // are static singleton state as well.
        User.getInstance().logout(null);
        idle();
        QuickSDK.getInstance().setShowExitDialog(false);
        Payment.getInstance().setPaid(false);
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    void launch() {
        // setup() runs create, start and resume, so launch leaves the activity resumed, with any
        // start-up dialog showing after the idle.
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        activity = controller.get();
        idle();
    }

    /** Launches, accepts the privacy prompt and grants the permissions: Quick init has run. */
    void ready() {
        launch();
        click(AlertDialog.BUTTON_POSITIVE);
        answerPermissions(10000, GRANTED);
    }

    /** The game's login, answered in the Quick sign-in dialog, once Quick is ready. */
    void signedIn(String accountName) {
        ready();
        SDKCenter.account().login();
        idle();
        signIn(accountName);
    }

    void answerPermissions(int requestCode, int result) {
        // Echoes the activity's own permission list and gives the same result to two entries, one
        // for each of the two permissions it asks for.
        activity.onRequestPermissionsResult(requestCode, activity.getPermissions(),
                new int[] {result, result});
        idle();
    }

    static AlertDialog dialog() {
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    static void click(int which) {
        // dialog() is the latest dialog shown, so a click always lands on the newest one, even if
        // older dialogs are still open.
        dialog().getButton(which).performClick();
        idle();
    }

    /** Answers the Quick sign-in dialog with an account name. */
    static void signIn(String accountName) {
        ((EditText) shadowOf(dialog()).getView()).setText(accountName);
        click(AlertDialog.BUTTON_POSITIVE);
    }

    static void passExitDebounce() {
        // Moves the target 1000 ms past the later of the last target and the current clock, then
        // advances the looper up to it. Example: a last target of 5000 and a clock of 300 give a
        // target of 6000, so the looper advances 5700 ms. Without the max, a restarted clock would
        // land inside a window still counted from an earlier test.
        sExitClockMs = Math.max(sExitClockMs, SystemClock.elapsedRealtime()) + 1000;
        shadowOf(Looper.getMainLooper())
                .idleFor(Duration.ofMillis(sExitClockMs - SystemClock.elapsedRealtime()));
    }

    /** What the game was told, one line a result. */
    static List<String> gameLog() {
        return messages("SCXLib");
    }

    /** What the Quick stand-in was asked to do. */
    static List<String> quickLog() {
        return messages("QuickSDKStub");
    }

    private static List<String> messages(String tag) {
        List<String> out = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
            out.add(item.msg);
        }
        return out;
    }

    static String last(List<String> lines) {
        // Returns null for an empty log instead of throwing, so an assertion shows a mismatch
        // rather than an index error.
        return lines.isEmpty() ? null : lines.get(lines.size() - 1);
    }
}
