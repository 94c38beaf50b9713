/*
 * Builds a QuickSDK GameRoleInfo from string parameters, giving every field a fixed default when
 * its key is missing or empty. It then hands the object to User.setGameRoleInfo together with a
 * create-role flag. QuickAccount.callFunction calls it on the main thread with a copy of its
 * function parameters.
 */
package com.lib.sdk.quick;

import android.app.Activity;
import android.util.Log;

import com.quicksdk.User;
import com.quicksdk.entity.GameRoleInfo;

import java.util.Map;

/**
 * 将 callFunction 传入的角色参数映射为 QuickSDK {@link GameRoleInfo} 并调用 {@link User#setGameRoleInfo}。
 */
public final class QuickGameRoleHelper {

    private static final String LOG_TAG = "QuickSDK";

    private QuickGameRoleHelper() {
    }

    /**
     * Returns defaultValue for a null map, an absent key or an empty value, so a key that is
     * present with "" still takes the default.
     */
    private static String nz(Map<String, String> map, String key, String defaultValue) {
        if (map == null) {
            return defaultValue;
        }
        String v = map.get(key);
        if (v == null || v.isEmpty()) {
            return defaultValue;
        }
        return v;
    }

    /**
     * @param params callFunction 参数（含 {@code createRole}、{@code serverID} 等）
     */
    public static void submitFromParams(final Activity activity, Map<String, String> params) {
        if (activity == null || activity.isFinishing()) {
            return;
        }
        // True for "1" or for "true" in any case: "TRUE" passes the second test, while "yes" or an
        // absent key gives false.
        boolean createRole =
                "1".equals(nz(params, "createRole", "0")) || "true".equalsIgnoreCase(nz(params, "createRole", ""));

        GameRoleInfo info = new GameRoleInfo();
        info.setServerID(nz(params, "serverID", "0"));
        info.setServerName(nz(params, "serverName", "server"));
        info.setGameRoleName(nz(params, "gameRoleName", "player"));
        info.setGameRoleID(nz(params, "gameRoleID", "0"));
        info.setGameBalance(nz(params, "gameBalance", "0"));
        info.setVipLevel(nz(params, "vipLevel", "0"));
        info.setGameUserLevel(nz(params, "gameUserLevel", "1"));
        info.setPartyName(nz(params, "partyName", ""));
        info.setRoleCreateTime(
                nz(params, "roleCreateTime", Long.toString(System.currentTimeMillis() / 1000L)));
        info.setPartyId(nz(params, "partyId", "0"));
        info.setGameRoleGender(nz(params, "gameRoleGender", ""));
        info.setGameRolePower(nz(params, "gameRolePower", "0"));
        info.setPartyRoleId(nz(params, "partyRoleId", "0"));
        info.setPartyRoleName(nz(params, "partyRoleName", ""));
        info.setProfessionId(nz(params, "professionId", "0"));
        info.setProfession(nz(params, "profession", ""));
        info.setFriendlist(nz(params, "friendlist", "无"));

        // SDK failures are logged and not rethrown, so the caller's posted runnable never fails
        // because of them.
        try {
            User.getInstance().setGameRoleInfo(activity, info, createRole);
        } catch (Throwable t) {
            Log.e(LOG_TAG, "[Role] setGameRoleInfo failed", t);
        }
    }
}
