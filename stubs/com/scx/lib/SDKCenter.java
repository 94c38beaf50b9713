package com.scx.lib;

/**
 * Stand-in for the game's SDK layer registry: the default account and purchase SDKs that the game
 * calls.
 */
public final class SDKCenter {

    private static AccountSDK sAccount;
    private static PurchaseSDK sPurchase;

    private SDKCenter() {
    }

    /** Nothing in this stand-in reads the orientation, so it is not kept. */
    public static void setIsPortrait(boolean isPortrait) {
    }

    /** True when the default account or purchase SDK is of the named class. */
    public static boolean hasThisSDK(String className) {
        return (sAccount != null && sAccount.getClass().getName().equals(className))
                || (sPurchase != null && sPurchase.getClass().getName().equals(className));
    }

    public static void setDefaultAccountSDK(AccountSDK sdk) {
        sAccount = sdk;
    }

    public static AccountSDK account() {
        return sAccount;
    }

    public static void setDefaultPurchaseSDK(PurchaseSDK sdk) {
        sPurchase = sdk;
    }

    public static PurchaseSDK purchase() {
        return sPurchase;
    }
}
