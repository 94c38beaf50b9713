/*
 * Supplies the permission list and request code that PermissionHelper reads, and receives its
 * single answer.
 */
package com.base;

/**
 * What {@link PermissionHelper} asks for, and where it reports the answer.
 */
public interface PermissionInterface {

    String[] getPermissions();

    void requestPermissionsSuccess();

    void requestPermissionsFail();

    /** Tells this request's results apart from others. */
    int getPermissionsRequestCode();
}
