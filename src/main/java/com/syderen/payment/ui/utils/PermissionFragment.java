/*
 * Headless fragment that runs a runtime permission request through Permissions4M and relays the
 * outcome. requestPermission stores the PermissionResult and starts the request. The system result
 * comes back through onRequestPermissionsResult, which hands it to Permissions4M, and that
 * dispatches to the methods annotated for PERMISSION_CODE. On grant, the stored callback is told;
 * on denial, a toast is shown; when the user has blocked prompts, the intent Permissions4M
 * supplies is opened.
 */
package com.syderen.payment.ui.utils;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.widget.Toast;

import com.joker.annotation.PermissionsDenied;
import com.joker.annotation.PermissionsGranted;
import com.joker.annotation.PermissionsNonRationale;
import com.joker.annotation.PermissionsRationale;
import com.joker.api.Permissions4M;

public class PermissionFragment extends Fragment {
    public static final String PERMISSION_TAG = "PermissionFragment";
    /**
     * The annotated handlers below are bound to this code, so requests must use it for any of them
     * to fire.
     */
    public static final int PERMISSION_CODE = 114;
    private PermissionResult mPermissionResult;


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Retaining the instance keeps mPermissionResult across configuration changes while the
        // request is pending.
        setRetainInstance(true);
    }

    public void requestPermission(int requestCode, PermissionResult result, final String... permissions) {
        mPermissionResult = result;
        Permissions4M.get(this)
                .requestUnderM(true)
                .requestPermissions(permissions)
                .requestCodes(requestCode)
                .requestPageType(1)
                .requestPageType(0)
                .request();
    }

    @PermissionsGranted(PERMISSION_CODE)
    public void granted() {
        if (mPermissionResult != null) {
            // Reports PERMISSION_CODE, not the requestCode passed to requestPermission.
            mPermissionResult.granted(PERMISSION_CODE);
        }
    }

    @PermissionsDenied(PERMISSION_CODE)
    public void denied() {
        // Denial only shows a toast; the stored callback is not told.
        Toast.makeText(getActivity(), "权限被拒绝", Toast.LENGTH_SHORT).show();
    }

    @PermissionsRationale(PERMISSION_CODE)
    public void rationale() {
    }

    @PermissionsNonRationale(PERMISSION_CODE)
    public void nonRationale(Intent intent) {
        // Starts the intent Permissions4M passes, which the library provides when prompting is no
        // longer allowed.
        startActivity(intent);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Forwarding to Permissions4M is what triggers the annotated handlers above.
        Permissions4M.onRequestPermissionsResult(PermissionFragment.this, requestCode, grantResults);
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }


    public interface PermissionResult {
        void granted(int requestCode);
    }
}
