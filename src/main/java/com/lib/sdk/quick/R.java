package com.lib.sdk.quick;

public final class R {

    private R() {
    }
}
