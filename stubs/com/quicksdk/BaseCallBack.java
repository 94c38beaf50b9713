package com.quicksdk;

/** Stand-in for the Quick SDK's generic callback, as {@link Sdk#showPrivace} answers it. */
public interface BaseCallBack {

    void onSuccess(Object... object);

    void onFailed(Object... object);
}
