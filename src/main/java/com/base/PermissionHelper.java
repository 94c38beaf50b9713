/*
 * Filters the callback's permissions down to those the activity does not hold yet and asks Android
 * for only those, under the callback's request code. It then turns the answer into exactly one
 * success or failure call. The activity must pass its onRequestPermissionsResult arguments on to
 * requestPermissionsResult, which matches them by request code. Both methods read the list and the
 * code from the callback each time, so these must not change between a request and its result.
 */
package com.base;

import android.app.Activity;
import android.content.pm.PackageManager;

import java.util.ArrayList;
import java.util.List;

/**
 * Requests the callback's permissions that are not granted yet and reports the answer to it.
 */
public class PermissionHelper {
    private final Activity mActivity;
    private final PermissionInterface mCallback;

    public PermissionHelper(Activity activity, PermissionInterface callback) {
        mActivity = activity;
        mCallback = callback;
    }

    // Reports success at once when everything is granted already.
    public void requestPermissions() {
        List<String> missing = new ArrayList<>();
        for (String permission : mCallback.getPermissions()) {
            if (mActivity.checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
                missing.add(permission);
            }
        }
        if (missing.isEmpty()) {
            mCallback.requestPermissionsSuccess();
            return;
        }
        mActivity.requestPermissions(
                missing.toArray(new String[0]), mCallback.getPermissionsRequestCode());
    }

    /** Returns false for results of another request code, which the caller handles. */
    public boolean requestPermissionsResult(int requestCode, String[] permissions, int[] results) {
        if (requestCode != mCallback.getPermissionsRequestCode()) {
            return false;
        }
        // One denied entry fails the whole request. An empty results array skips the loop and
        // reports success.
        for (int result : results) {
            if (result != PackageManager.PERMISSION_GRANTED) {
                mCallback.requestPermissionsFail();
                return true;
            }
        }
        mCallback.requestPermissionsSuccess();
        return true;
    }
}
