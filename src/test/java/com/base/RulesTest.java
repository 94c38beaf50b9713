/*
 * Checks the edge rules under the jobs. These are when login may run, login, init and purchase
 * failures, purchase input checks and defaults, role defaults, repeated exit, refused privacy and
 * foreign request codes. The tests reuse QuickTestBase's steps, but in places they build the
 * activity by hand or wire a QuickLoginGate directly to reach states that a normal launch never
 * stops in. Purchase cases go through a helper that returns the last line of whichever log grew,
 * Quick's or the game's.
 */
package com.base;

import android.Manifest;
import android.app.AlertDialog;
import android.os.Bundle;

import com.lib.sdk.quick.QuickAccount;
import com.lib.sdk.quick.QuickLoginGate;
import com.lib.sdk.quick.QuickPrivacyHelper;
import com.lib.sdk.quick.QuickPurchase;
import com.lib.sdk.quick.QuickSdkNotifiers;
import com.quicksdk.QuickSDK;
import com.quicksdk.Sdk;
import com.quicksdk.entity.UserInfo;
import com.scx.lib.AccountSDK;
import com.scx.lib.SDKCenter;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The rules and branches that the jobs rest on. */
public class RulesTest extends QuickTestBase {

    @Test
    public void loginWaitsForInitPermissionsAndResumeThenRunsOnce() {
        // Consent is stored before the launch, so no privacy dialog appears and permissions are
        // requested directly.
        QuickPrivacyHelper.setUserAgreed(RuntimeEnvironment.getApplication(), true);
        // The activity is created and started but not resumed, which holds back the last condition
        // for login.
        controller = Robolectric.buildActivity(MainActivity.class).create(new Bundle()).start();
        activity = controller.get();
        // Two logins are made while the gate is closed. Only one sign-in dialog appears after
        // resume, so waiting calls collapse into one.
        SDKCenter.account().login();
        SDKCenter.account().login();
        idle();
        answerPermissions(10000, GRANTED);
        // Init has run and the permissions are granted, yet nothing shows, because resume is still
        // missing.
        assertEquals(0, ShadowDialog.getShownDialogs().size());

        controller.resume();
        idle();
        assertEquals(1, ShadowDialog.getShownDialogs().size());
        assertEquals("登录", shadowOf(dialog()).getTitle());
    }

    @Test
    public void loginResultsReportEmptyTokenFailureAndCancel() {
        ready();
        QuickAccount account = (QuickAccount) SDKCenter.account();
        // A token of two spaces counts as empty, so blank tokens are rejected as well.
        account.applyLoginSuccess(new UserInfo("alice", "  "));
        assertEquals("loginFinished error=Quick login: empty token from UserInfo", last(gameLog()));

        account.login();
        idle();
        // An empty account name makes the sign-in report a failure, which reaches both the game
        // log and a toast.
        signIn("");
        assertEquals("loginFinished error=账号为空", last(gameLog()));
        assertEquals("Quick 登录失败: 账号为空", ShadowToast.getTextOfLatestToast());

        account.login();
        idle();
        click(AlertDialog.BUTTON_NEGATIVE);
        assertEquals("loginCancel", last(gameLog()));
    }

    @Test
    public void quickInitFailureShowsAToastAndLeavesTheGateClosed() {
        launch();
        QuickAccount account = (QuickAccount) SDKCenter.account();
        // The gate and the notifiers are wired by hand, and permission and resume are opened at
        // once, so only init's result decides whether the gate becomes ready.
        QuickLoginGate gate = new QuickLoginGate(activity, account);
        QuickSdkNotifiers.register(gate, account);
        gate.onPermissionReady();
        gate.onHostActivityResumed();
        // Empty product values make init call onFailed with its message, which then shows in the
        // toast.
        Sdk.getInstance().init(activity, "", "");
        idle();
        assertEquals("Quick 初始化失败: 产品参数为空", ShadowToast.getTextOfLatestToast());
        assertFalse(gate.isLoginEnvironmentReady());
        // A failed init sends nothing to the game, not even initFinished.
        assertTrue(gameLog().isEmpty());
    }

    @Test
    public void purchaseChecksRejectBadOrdersAndFillDefaults() {
        launch();
        // An empty order is rejected before the price is looked at.
        assertEquals("purchaseFinished error=empty cp order", purchase("", "6", "", "", "", ""));
        // Empty, non-numeric and negative prices all fail with the same error.
        for (String price : new String[] {"", "six", "-1"}) {
            assertEquals("purchaseFinished error=invalid amount", purchase("o", price, "", "", "", ""));
        }
        // Splitting at " amount" drops the amount and the role tail, so only the goods fields are
        // compared. Count "0" falls back to 1, and with every name empty the defaults are id 0 and
        // name goods.
        assertEquals("pay {cpOrderID=o, goodsID=0, goodsName=goods, goodsDesc=goods, count=1,",
                purchase("o", "6", "", "", "", "0").split(" amount")[0]);
        // An empty goods name falls back to the product name Pack. Count 2 gives the description
        // Pack×2.
        assertEquals("pay {cpOrderID=o, goodsID=g7, goodsName=Pack, goodsDesc=Pack×2, count=2,",
                purchase("o", "6", "g7", "", "Pack", "2").split(" amount")[0]);
        // A goods name wins over the product name. A non-numeric count becomes 1, and at a count
        // of 1 the description has no ×count suffix.
        assertEquals("pay {cpOrderID=o, goodsID=0, goodsName=Gem, goodsDesc=Gem, count=1,",
                purchase("o", "6", "", "Gem", "Pack", "many").split(" amount")[0]);
    }

    /** Starts a purchase on a fresh QuickPurchase; returns the last line of the game or Quick. */
    private static String purchase(String order, String price, String goodsId, String goodsName,
            String productName, String count) {
        // Counting Quick's lines first tells whether pay was reached. If it was not, a check
        // failed and the game log holds the error.
        int before = quickLog().size();
        QuickPurchase purchase = new QuickPurchase();
        purchase.setOtherInfo("PurchaseParamGameOrderStr", order);
        purchase.setOtherInfo("PurchaseParamGameProductPrice", price);
        purchase.setOtherInfo("PurchaseParamGameProductId", goodsId);
        purchase.setOtherInfo("PurchaseParamGameGoodsName", goodsName);
        purchase.setOtherInfo("PurchaseParamGameProductName", productName);
        purchase.setOtherInfo("PurchaseParamGameProductNum", count);
        purchase.startPurchase();
        idle();
        return quickLog().size() > before ? last(quickLog()) : last(gameLog());
    }

    @Test
    public void purchaseClicksWithinTwoSecondsAreIgnored() {
        launch();
        // The second call comes right after the first and is dropped, so only one error reaches
        // the game even though the first call failed.
        SDKCenter.purchase().startPurchase();
        SDKCenter.purchase().startPurchase();
        assertEquals(Arrays.asList("purchaseFinished error=empty cp order"), gameLog());
    }

    @Test
    public void roleDefaultsAndCreateRole() {
        launch();
        AccountSDK account = SDKCenter.account();
        // The first call sets no parameters, so it shows every default.
        account.callFunction("quickSubmitGameRole");
        account.mFunParams.put("createRole", "TRUE");
        account.callFunction("quickSubmitGameRole");
        // createRole is true for TRUE, with case ignored, and for 1, and false for yes.
        account.mFunParams.put("createRole", "1");
        account.callFunction("quickSubmitGameRole");
        account.mFunParams.put("createRole", "yes");
        account.callFunction("quickSubmitGameRole");
        idle();
        List<String> roles = quickLog();
        String role = roles.get(0);
        assertTrue(role, role.startsWith("setGameRoleInfo {serverID=0, serverName=server,"
                + " gameRoleName=player, gameRoleID=0, gameBalance=0, vipLevel=0, gameUserLevel=1,"
                + " partyName=, roleCreateTime="));
        // roleCreateTime is in seconds and must lie within a minute of now.
        long created = Long.parseLong(role.split("roleCreateTime=")[1].split(",")[0]);
        assertTrue(Math.abs(System.currentTimeMillis() / 1000L - created) < 60);
        assertTrue(role, role.endsWith(", partyId=0, gameRoleGender=, gameRolePower=0,"
                + " partyRoleId=0, partyRoleName=, professionId=0, profession=, friendlist=无}"
                + " createRole=false"));
        assertTrue(roles.get(1).endsWith("createRole=true"));
        assertTrue(roles.get(2).endsWith("createRole=true"));
        assertTrue(roles.get(3).endsWith("createRole=false"));
    }

    @Test
    public void exitUsesTheSdkDialogWhenItHasOneAndIgnoresRepeats() {
        // The flag must be set before ready(), because init reports hasExitWindow to the game.
        QuickSDK.getInstance().setShowExitDialog(true);
        ready();
        assertEquals("initFinished code=0 hasExitWindow=true", last(gameLog()));
        passExitDebounce();
        activity.onBackPressed();
        // The second press falls inside the debounce window and is ignored. The one dialog shown
        // is the privacy prompt, so exit opens no dialog of the activity's own and calls the SDK's
        // exit once.
        activity.onBackPressed();
        idle();
        assertEquals(1, ShadowDialog.getShownDialogs().size());
        assertEquals(1, quickLog().stream().filter("exit"::equals).count());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void refusedPrivacyFinishesAndStoresNothing() {
        launch();
        click(AlertDialog.BUTTON_NEGATIVE);
        assertTrue(activity.isFinishing());
        assertFalse(QuickPrivacyHelper.hasUserAgreed(activity));
        // After a refusal, no permission request is made at all.
        assertNull(shadowOf(activity).getLastRequestedPermission());
    }

    @Test
    public void otherRequestCodesPassByAndGrantedPermissionsAreNotAskedAgain() {
        launch();
        click(AlertDialog.BUTTON_POSITIVE);
        // A result under another request code is passed by, so nothing starts.
        answerPermissions(1, GRANTED);
        assertTrue(gameLog().isEmpty());

        // Consent is stored from the earlier click and both permissions are granted, so the next
        // launch requests nothing and goes straight to the game's onCreate.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.READ_PHONE_STATE, Manifest.permission.READ_EXTERNAL_STORAGE);
        launch();
        assertNull(shadowOf(activity).getLastRequestedPermission());
        assertEquals("onCreate", gameLog().get(0));
    }
}
