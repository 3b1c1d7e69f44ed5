/*
 * Shared singleton that gives an activity a single PermissionFragment. attach looks the fragment
 * up by this class's tag and adds a new one only when none is found.
 */
package com.syderen.payment.ui.utils;

import android.support.v4.app.FragmentManager;
import android.support.v7.app.AppCompatActivity;

public class PermissionUtils {
    private static PermissionUtils sPermissionUtils = new PermissionUtils();

    private static final String PERMISSION_TAG = "PermissionUtils";

    public static PermissionUtils getInstance() {
        return sPermissionUtils;
    }


    public PermissionFragment attach(AppCompatActivity activity) {
        FragmentManager fragmentManager = activity.getSupportFragmentManager();
        // The lookup uses this class's tag "PermissionUtils", not
        // PermissionFragment.PERMISSION_TAG.
        PermissionFragment permissionFragment = (PermissionFragment) fragmentManager.findFragmentByTag(PERMISSION_TAG);
        if (permissionFragment == null) {
            permissionFragment = new PermissionFragment();
            // commitNow adds the fragment synchronously, so a second attach right after finds it
            // by tag instead of adding a duplicate.
            fragmentManager.beginTransaction().add(permissionFragment, PERMISSION_TAG).commitNow();
        }
        return permissionFragment;
    }
}
