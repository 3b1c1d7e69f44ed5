/*
 * Returns one shared PermissionUtils whose attach finds or adds the PermissionFragment in an
 * activity by tag, so repeated calls reuse the same fragment.
 */
package com.syderen.nlb.utils;

import android.support.v4.app.FragmentManager;
import android.support.v7.app.AppCompatActivity;

public class PermissionUtils {

    private static final String PERMISSION_TAG = "PermissionUtils";

    private static PermissionUtils sPermissionUtils = new PermissionUtils();

    public static PermissionUtils getInstance(){

      return sPermissionUtils;


    }


    public PermissionFragment attach(AppCompatActivity activity){
        FragmentManager fragmentManager = activity.getSupportFragmentManager();
        PermissionFragment fragment = (PermissionFragment) fragmentManager.findFragmentByTag(PERMISSION_TAG);

        if(fragment == null){

            fragment = new PermissionFragment();

            // commitNow adds the fragment synchronously, so it is attached when returned and the
            // next attach finds it by tag.
            fragmentManager
                    .beginTransaction()
                    .add(fragment,PERMISSION_TAG)
                    .commitNow();


        }
        return fragment;

    }
}
