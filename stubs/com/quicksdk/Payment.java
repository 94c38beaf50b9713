/*
 * Decides each payment only from the flag that setPaid sets, which is false until a test sets it,
 * and charges nothing, unlike the Quick SDK, whose pay hands the order to the channel's own
 * payment service.
 */
package com.quicksdk;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.util.Log;

import com.quicksdk.entity.GameRoleInfo;
import com.quicksdk.entity.OrderInfo;

/**
 * Stand-in for the Quick channel SDK's billing: a plain dialog shows the order. It answers unpaid
 * unless a test's own call has set it to paid.
 */
public class Payment {

    private static final Payment INSTANCE = new Payment();

    private boolean paid;

    public static Payment getInstance() {
        return INSTANCE;
    }

    public void setPaid(boolean paid) {
        this.paid = paid;
    }

    public void pay(Activity activity, final OrderInfo order, GameRoleInfo role) {
        Log.i(Sdk.TAG, "pay " + order + " role=" + role);
        final String orderId = order.getCpOrderID();
        final QuickSDK quick = QuickSDK.getInstance();
        new AlertDialog.Builder(activity)
                .setTitle("支付")
                .setMessage("商品: " + order.getGoodsName() + "\n描述: " + order.getGoodsDesc()
                        + "\n数量: " + order.getCount() + "\n金额: " + order.getAmount())
                .setCancelable(false)
                .setPositiveButton("支付", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        final boolean wasPaid = paid;
                        quick.post(new Runnable() {
                            @Override
                            public void run() {
                                if (wasPaid) {
                                    quick.payNotifier.onSuccess(orderId, "0", "paid");
                                } else {
                                    quick.payNotifier.onFailed(orderId, "unpaid", "");
                                }
                            }
                        });
                    }
                })
                .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        quick.post(new Runnable() {
                            @Override
                            public void run() {
                                quick.payNotifier.onCancel(orderId);
                            }
                        });
                    }
                })
                .show();
    }
}
