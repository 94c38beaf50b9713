/*
 * Drives MainActivity end to end under Robolectric and checks each user-facing job by the log
 * lines that the game and the Quick SDK classes write, together with the dialogs and toasts shown.
 * Each test starts from the empty registry that QuickTestBase sets, launches the activity and
 * clicks the newest dialog. It idles the main looper so that posted callbacks land before any
 * assertion. Many checks read only the last log line, so the order in which a test triggers its
 * steps decides what it sees.
 */
package com.base;

import android.Manifest;
import android.app.AlertDialog;
import android.view.KeyEvent;

import com.lib.sdk.quick.QuickAccount;
import com.lib.sdk.quick.QuickPrivacyHelper;
import com.lib.sdk.quick.QuickPurchase;
import com.lib.sdk.quick.QuickSdkConfig;
import com.quicksdk.Payment;
import com.scx.lib.AccountSDK;
import com.scx.lib.PurchaseSDK;
import com.scx.lib.SDKCenter;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.Collections;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** One test for each job in PLAN.md, run the way the user and the game run it. */
public class JobsTest extends QuickTestBase {

    @Test
    public void startRegistersQuickAndShowsThePrivacyPrompt() {
        launch();
        assertEquals("com.base", activity.getPackageName());
        AccountSDK account = SDKCenter.account();
        assertTrue(account instanceof QuickAccount);
        assertTrue(SDKCenter.purchase() instanceof QuickPurchase);
        assertTrue(dialog().isShowing());
        assertEquals("隐私政策", shadowOf(dialog()).getTitle());

        // The registry is not cleared between these two launches. Getting the same account object
        // back shows that the second onCreate keeps the first registration instead of replacing
        // it.
        launch();
        assertSame(account, SDKCenter.account());
    }

    @Test
    public void acceptedPrivacyIsStoredAndLaterLaunchesSkipThePrompt() {
        launch();
        click(AlertDialog.BUTTON_POSITIVE);
        assertTrue(QuickPrivacyHelper.hasUserAgreed(activity));
        // Accepting privacy leads straight to the permission request, made under code 10000.
        assertEquals(10000, shadowOf(activity).getLastRequestedPermission().requestCode);

        // The consent is stored, so the relaunch skips the prompt. The only dialog shown in the
        // whole test is still the first one, yet permissions are requested again.
        launch();
        assertEquals(1, ShadowDialog.getShownDialogs().size());
        assertEquals(10000, shadowOf(activity).getLastRequestedPermission().requestCode);
    }

    @Test
    public void deniedPermissionsStillStartTheGameAndQuickOnce() {
        launch();
        click(AlertDialog.BUTTON_POSITIVE);
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        assertEquals(10000, request.requestCode);
        assertArrayEquals(new String[] {Manifest.permission.READ_PHONE_STATE,
                Manifest.permission.READ_EXTERNAL_STORAGE}, request.requestedPermissions);

        // The denial still lets start-up go on. The second answer, a grant, logs the game's
        // onCreate a second time, but Quick's onCreate appears only once, so Quick start-up does
        // not run twice.
        answerPermissions(10000, DENIED);
        answerPermissions(10000, GRANTED);
        assertEquals(Arrays.asList("onCreate", "initFinished code=0 hasExitWindow=false", "onCreate"),
                gameLog());
        assertEquals(1, Collections.frequency(quickLog(), "onCreate"));
    }

    @Test
    public void quickInitReplaysStartAndResumeThenForwardsTheLifecycle() {
        ready();
        // Quick receives its lifecycle calls only after init, which is why create, start and
        // resume appear after the init line even though the activity was resumed long before.
        assertEquals(Arrays.asList("init productCode=" + QuickSdkConfig.PRODUCT_CODE
                        + " productKey=" + QuickSdkConfig.PRODUCT_KEY,
                "onCreate", "onStart", "onResume"), quickLog());
        assertEquals("initFinished code=0 hasExitWindow=false", last(gameLog()));

        controller.pause().stop();
        // Indexes 4 and 5 come right after the four lines logged at init, so later lifecycle calls
        // are forwarded as they happen.
        assertEquals(Arrays.asList("onPause", "onStop"), quickLog().subList(4, 6));
    }

    @Test
    public void loginReportsTheQuickAccountToTheGame() {
        signedIn("alice");
        String login = last(gameLog());
        assertTrue(login, login.startsWith("loginFinished accountId=alice name=alice sessionId="));
        // Init and the login result name the same product.
        assertTrue(login, login.endsWith(" channelId=" + QuickSdkConfig.PRODUCT_KEY
                + " channelName=QuickSDK appId=" + QuickSdkConfig.PRODUCT_CODE
                + " appKey=" + QuickSdkConfig.PRODUCT_KEY));
        // An empty token would leave a space right after the equals sign, so this rejects a blank
        // sessionId.
        assertFalse(login.contains("sessionId= "));
        assertEquals("登录成功", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void logoutClearsTheAccount() {
        signedIn("alice");
        // Logout reports back through a posted callback, so the looper must idle before the game
        // log shows the cleared account.
        SDKCenter.account().logout();
        idle();
        assertEquals("logoutFinished accountId=null", last(gameLog()));
    }

    @Test
    public void switchAccountLandsLikeLogin() {
        signedIn("alice");
        // While an account is signed in, the same sign-in dialog opens, and its result reaches the
        // game as an ordinary loginFinished.
        SDKCenter.account().swtichAccount();
        idle();
        signIn("bob");
        assertTrue(last(gameLog()).startsWith("loginFinished accountId=bob name=bob sessionId="));

        SDKCenter.account().swtichAccount();
        idle();
        // Cancelling the switch dialog reaches the game as the same loginCancel that a cancelled
        // login gives.
        click(AlertDialog.BUTTON_NEGATIVE);
        assertEquals("loginCancel", last(gameLog()));
    }

    @Test
    public void roleSubmissionSendsTheGameRole() {
        launch();
        AccountSDK account = SDKCenter.account();
        // Parameters are read from mFunParams when the function is called. The unknown name must
        // do nothing, which is why exactly one Quick line is logged, and unset fields fall back to
        // defaults such as serverName=server.
        account.mFunParams.put("serverID", "7");
        account.mFunParams.put("gameRoleName", "Ann");
        account.callFunction("quickSubmitGameRole");
        account.callFunction("quickSomethingElse");
        idle();
        assertEquals(1, quickLog().size());
        assertTrue(quickLog().get(0), quickLog().get(0).startsWith(
                "setGameRoleInfo {serverID=7, serverName=server, gameRoleName=Ann, gameRoleID=0,"));
        assertTrue(quickLog().get(0).endsWith(" createRole=false"));
    }

    @Test
    public void purchaseReachesTheGameAsPaidUnpaidOrCancelled() {
        launch();
        PurchaseSDK purchase = SDKCenter.purchase();
        // buy sets price 6 and count 3. The dialog shows the amount as 6.0 and the description as
        // name×count, Gem×3.
        buy(purchase);
        assertEquals("支付", shadowOf(dialog()).getTitle());
        assertEquals("商品: Gem\n描述: Gem×3\n数量: 3\n金额: 6.0", shadowOf(dialog()).getMessage());
        click(AlertDialog.BUTTON_POSITIVE);
        assertEquals("purchaseFinished error=unpaid", last(gameLog()));

        // Fresh QuickPurchase objects get past the two-second repeat guard, which RulesTest checks
        // with repeated calls on the registered purchase.
        buy(new QuickPurchase());
        click(AlertDialog.BUTTON_NEGATIVE);
        assertEquals("purchaseCancel", last(gameLog()));

        // Payment answers unpaid until setPaid(true). A paid order reaches the game with an empty
        // error.
        Payment.getInstance().setPaid(true);
        buy(new QuickPurchase());
        click(AlertDialog.BUTTON_POSITIVE);
        assertEquals("purchaseFinished error=", last(gameLog()));
    }

    /**
     * Fills the order fields the purchase reads and leaves the product id and name unset. It
     * starts the purchase and idles so that the payment dialog is showing before the caller
     * clicks.
     */
    private static void buy(PurchaseSDK purchase) {
        purchase.setOtherInfo("PurchaseParamGameOrderStr", "order-1");
        purchase.setOtherInfo("PurchaseParamGameProductPrice", "6");
        purchase.setOtherInfo("PurchaseParamGameGoodsName", "Gem");
        purchase.setOtherInfo("PurchaseParamGameProductNum", "3");
        purchase.startPurchase();
        idle();
    }

    @Test
    public void everyExitEntryOpensTheExitFlowAndConfirmFinishes() {
        launch();
        AlertDialog previous = dialog();
        // The four exit entries are the back key event, onBackPressed and the account's two exit
        // calls. Each must open a new exit dialog.
        Runnable[] entries = {
            () -> activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)),
            () -> activity.onBackPressed(),
            () -> SDKCenter.account().defaultSDKExitWindow(),
            () -> SDKCenter.account().applicationExit(),
        };
        for (Runnable entry : entries) {
            // The debounce window has to pass before each entry, or the entry would be ignored and
            // no new dialog would appear.
            passExitDebounce();
            entry.run();
            idle();
            assertNotSame(previous, dialog());
            assertEquals("退出", shadowOf(dialog()).getTitle());
            previous = dialog();
            click(AlertDialog.BUTTON_NEGATIVE);
        }
        // Each negative click only closed its dialog, so the activity is still running.
        assertFalse(activity.isFinishing());

        passExitDebounce();
        activity.onBackPressed();
        // Confirming calls the SDK's exit, and the exit notifier's success finishes the activity.
        click(AlertDialog.BUTTON_POSITIVE);
        assertEquals("exit", last(quickLog()));
        assertTrue(activity.isFinishing());
    }
}
