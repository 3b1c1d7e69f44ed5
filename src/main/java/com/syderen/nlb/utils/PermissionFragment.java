/*
 * Runs Permissions4M permission requests inside a retained fragment and reports a grant back to
 * the caller's PermissionResult. requestPermission stores the callback and starts the request. The
 * system result arrives in onRequestPermissionsResult, which hands it to Permissions4M to call the
 * annotated granted, denied, rationale or nonRationale method for PERMISSION_CODE.
 */
package com.syderen.nlb.utils;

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

    public  static final  String PERMISSION_TAG = "PermissionFragment";
    public  static final int PERMISSION_CODE = 114;

    private PermissionResult mPermissionResult;


    public interface PermissionResult {
        void granted(int code);
    }



    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Retaining the instance keeps mPermissionResult across configuration changes while a
        // request is pending.
        setRetainInstance(true);

    }


    /**
     * Only a request made with PERMISSION_CODE can reach granted, since the handlers and their
     * dispatch are bound to that code.
     */
    public  void requestPermission(int code,PermissionResult permissionResult,String... permissions){

        mPermissionResult = permissionResult;

        Permissions4M.get(this)
                .requestUnderM(true)
                .requestPermissions(permissions)
                .requestCodes(code)
                .requestPageType(1)
                .requestPageType(0)
                .request();
    }

    @PermissionsGranted(PERMISSION_CODE)
    public void granted() {
        // The callback always receives PERMISSION_CODE; a denial only shows a toast and never
        // calls it.
        if(mPermissionResult!=null){
            mPermissionResult.granted(PERMISSION_CODE);
        }
    }

    @PermissionsDenied(PERMISSION_CODE)
    public void denied() {
        //  被拒绝时弹出提示
        Toast.makeText(getActivity(),"权限被拒绝", Toast.LENGTH_SHORT).show();
    }

    @PermissionsNonRationale(PERMISSION_CODE)
    public void nonRationale(Intent intent) {
        // Opens whatever intent Permissions4M supplies for this case.
        startActivity(intent);
    }
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {

        //  如果是非注册方式 需要在onRequestPermissionsResult回调中添加此行
        Permissions4M.onRequestPermissionsResult(this, requestCode, grantResults);

        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

    }

    @PermissionsRationale(PERMISSION_CODE)
    public void rationale() {}




}
