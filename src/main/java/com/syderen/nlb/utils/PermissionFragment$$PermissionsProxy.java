/*
 * Routes permission outcomes from Permissions4M to PermissionFragment's handlers, acting only when
 * the code equals PermissionFragment.PERMISSION_CODE and ignoring any other code. customRationale
 * returns false for every code.
 */
package com.syderen.nlb.utils;

import android.content.Intent;

import com.joker.api.Permissions4M;
import com.joker.api.wrapper.AnnotationWrapper;

public class PermissionFragment$$PermissionsProxy implements AnnotationWrapper.PermissionsProxy<PermissionFragment> {

    @Override
    public void granted(PermissionFragment source, int code) {
        if (code == PermissionFragment.PERMISSION_CODE) {
            source.granted();
        }
    }

    @Override
    public void denied(PermissionFragment source, int code) {
        if (code == PermissionFragment.PERMISSION_CODE) {
            source.denied();
        }
    }

    @Override
    public void rationale(PermissionFragment source, int code) {
        if (code == PermissionFragment.PERMISSION_CODE) {
            source.rationale();
        }
    }

    @Override
    public void intent(PermissionFragment source, int code, Intent intent) {
        if (code == PermissionFragment.PERMISSION_CODE) {
            source.nonRationale(intent);
        }
    }

    @Override
    public void startSyncRequestPermissionsMethod(PermissionFragment source) {
        // Passes the string "null" and code 0, a code that none of the handlers above acts on.
        Permissions4M.requestPermission(source, "null", 0);
    }

    @Override
    public boolean customRationale(PermissionFragment source, int code) {
        return false;
    }
}
