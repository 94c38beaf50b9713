/*
 * Turns the game's purchase parameters, read as strings through getOtherInfo, into a QuickSDK
 * OrderInfo and GameRoleInfo, and starts payment with Payment.pay. Invalid input ends the purchase
 * early through notifyPurchaseFinish with a reason. Otherwise the outcome arrives later through
 * the PayNotifier registered in QuickSdkNotifiers. A two-second click guard drops repeated calls
 * before any other check runs.
 */
package com.lib.sdk.quick;

import android.app.Activity;
import android.util.Log;

import com.quicksdk.Payment;
import com.quicksdk.entity.GameRoleInfo;
import com.quicksdk.entity.OrderInfo;
import com.scx.lib.PurchaseSDK;

/**
 * QuickSDK 创建订单、拉起支付；回调见 {@link QuickSdkNotifiers#register(QuickLoginGate, QuickAccount)} 中 PayNotifier。
 */
public class QuickPurchase extends PurchaseSDK {

    private static final String LOG_TAG = "QuickSDK";
    /**
     * currentTimeMillis of the last accepted purchase call. It is zero at first, so the first call
     * always passes.
     */
    protected long lastClickTime;

    private static void logPayE(String detail, Throwable t) {
        if (t != null) {
            Log.e(LOG_TAG, "[Pay] " + detail, t);
        } else {
            Log.e(LOG_TAG, "[Pay] " + detail);
        }
    }

    private static String nz(String v) {
        return v == null ? "" : v;
    }

    @Override
    public void startPurchase() {
        // A rejected repeat click returns without calling notifyPurchaseFinish, so no finish is
        // reported for it.
        if (!this.isValidHits()) {
            return;
        }
        final Activity activity = getGameActivity();
        if (activity == null || activity.isFinishing()) {
            logPayE("startPurchase abort: activity unavailable", null);
            notifyPurchaseFinish("activity unavailable");
            return;
        }

        // 支付参数通过 getOtherInfo(key) 读取
        String cpOrderId = nz(getOtherInfo("PurchaseParamGameOrderStr"));
        if (cpOrderId.isEmpty()) {
            logPayE("startPurchase abort: empty cp order", null);
            notifyPurchaseFinish("empty cp order");
            return;
        }

        String priceStr = nz(getOtherInfo("PurchaseParamGameProductPrice"));
        float amount = 0f;
        try {
            // Empty text parses as "0" and unparsable text falls back to 0, and both are rejected
            // below; "6.0" gives 6.0.
            amount = Float.parseFloat(priceStr.length() > 0 ? priceStr : "0");
        } catch (NumberFormatException ignored) {
            amount = 0f;
        }
        if (amount <= 0) {
            logPayE("startPurchase abort: invalid amount raw=" + priceStr, null);
            notifyPurchaseFinish("invalid amount");
            return;
        }

        String goodsId = nz(getOtherInfo("PurchaseParamGameProductId"));
        String goodsName = nz(getOtherInfo("PurchaseParamGameGoodsName"));
        String productName = nz(getOtherInfo("PurchaseParamGameProductName"));
        // The goods name falls back to the product name, and then to "goods".
        if (goodsName.isEmpty()) {
            goodsName = productName.isEmpty() ? "goods" : productName;
        }

        String countStr = nz(getOtherInfo("PurchaseParamGameProductNum"));
        int count = 1;
        try {
            if (!countStr.isEmpty()) {
                // Counts below one are raised to one, and unparsable counts reset to one: "0" and
                // "-3" give 1, while "3" gives 3.
                count = Math.max(1, Integer.parseInt(countStr));
            }
        } catch (NumberFormatException ignored) {
            count = 1;
        }

        String extraStr = nz(getOtherInfo("PurchaseParamGameExtraStr"));
        String goodsDesc = nz(getOtherInfo("PurchaseParamGameProductDes"));
        if (goodsDesc.isEmpty()) {
            // Without a description, the name and count are combined; for example, "Gem" and 3
            // give "Gem×3".
            goodsDesc =
                    count > 1
                            ? goodsName + "×" + count
                            : goodsName;
        }
        if (goodsDesc.isEmpty()) {
            goodsDesc = "purchase";
        }

        final OrderInfo order = new OrderInfo();
        order.setCpOrderID(cpOrderId);
        order.setGoodsName(goodsName);
        order.setGoodsDesc(goodsDesc);
        order.setCount(count);
        order.setAmount(amount);
        // An empty goods id is sent as "0".
        order.setGoodsID(goodsId.isEmpty() ? "0" : goodsId);
        order.setExtrasParams(extraStr);

        // Role fields missing from the parameters are sent as empty strings. The exception is the
        // creation time, which defaults to the current time in seconds.
        final GameRoleInfo role = new GameRoleInfo();
        role.setServerID(nz(getOtherInfo("PurchaseParamGameServerId")));
        role.setServerName(nz(getOtherInfo("PurchaseParamGameServerName")));
        role.setGameRoleName(nz(getOtherInfo("PurchaseParamGameUserName")));
        role.setGameRoleID(nz(getOtherInfo("PurchaseParamGameUserId")));
        role.setGameUserLevel(nz(getOtherInfo("PurchaseParamGameUserLv")));
        role.setVipLevel(nz(getOtherInfo("PurchaseParamGameUserVipLv")));
        role.setGameBalance(nz(getOtherInfo("PurchaseParamGameCurrencyNum")));
        role.setPartyName("");
        String roleCreateTime = nz(getOtherInfo("PurchaseParamGameRoleCreateTime"));
        if (roleCreateTime.isEmpty()) {
            roleCreateTime = Long.toString(System.currentTimeMillis() / 1000L);
        }
        role.setRoleCreateTime(roleCreateTime);

        // Only exceptions thrown synchronously by pay are reported here, using the exception's
        // message or "pay error".
        try {
            Payment.getInstance().pay(activity, order, role);
        } catch (Throwable t) {
            logPayE("Payment.pay threw before/inside SDK", t);
            String msg = t.getMessage();
            notifyPurchaseFinish(msg == null ? "pay error" : msg);
        }
    }

    /** 控制点击间隔 */
    protected boolean isValidHits() {
        long now = System.currentTimeMillis();
        // Accepts a call only when more than 2000 ms have passed. After an accepted call at 0 ms,
        // a call at 1500 ms is refused and one at 2100 ms is accepted. Refused calls do not move
        // the timestamp.
        if (now - lastClickTime > 2000) // 2秒内不会重复点击
        {
            lastClickTime = now;
            return true;
        }

        return false;
    }
}
