/*
 * Holds the product code and key that QuickAccount copies into the account's app and channel
 * fields.
 */
package com.lib.sdk.quick;

/**
 * 与 QuickSDK 控制台一致的应用标识。
 */
public final class QuickSdkConfig {

    public static final String PRODUCT_CODE = "YOUR_QUICK_PRODUCT_CODE";

    public static final String PRODUCT_KEY = "YOUR_QUICK_PRODUCT_KEY";

    private QuickSdkConfig() {
    }
}
