// Replacement for the Permissions4M library's entry point (no registry serves it): runtime permission requests
// from a support Fragment, answered through the <source class>$$PermissionsProxy class.
package com.joker.api;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.provider.Settings;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.util.SparseArray;

import com.joker.api.wrapper.AnnotationWrapper;

public class Permissions4M {

    // permissions asked for each request code, read back in onRequestPermissionsResult
    private static final SparseArray<String[]> sPending = new SparseArray<>();

    public static Request get(Fragment fragment) {
        return new Request(fragment);
    }

    /**
     * Only a support Fragment is handled here. An Activity or any other source is ignored, with no
     * request and no callback, whereas Permissions4M also serves activities.
     */
    public static void requestPermission(Object source, String permission, int code) {
        if (source instanceof Fragment) {
            request((Fragment) source, new String[]{permission}, code);
        }
    }

    public static void onRequestPermissionsResult(Fragment fragment, int requestCode, int[] grantResults) {
        String[] permissions = sPending.get(requestCode);
        sPending.remove(requestCode);
        boolean allGranted = grantResults.length > 0;
        boolean noRationale = false;
        for (int i = 0; i < grantResults.length; i++) {
            if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                allGranted = false;
                if (permissions != null && i < permissions.length
                        && !fragment.shouldShowRequestPermissionRationale(permissions[i])) {
                    noRationale = true;
                }
            }
        }
        AnnotationWrapper.PermissionsProxy<Object> proxy = proxyOf(fragment);
        if (allGranted) {
            proxy.granted(fragment, requestCode);
        } else if (noRationale) {
            Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                    Uri.parse("package:" + fragment.getContext().getPackageName()));
            proxy.intent(fragment, requestCode, intent);
        } else {
            proxy.denied(fragment, requestCode);
        }
    }

    private static void request(Fragment fragment, String[] permissions, int code) {
        boolean allGranted = true;
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(fragment.getContext(), permission)
                    != PackageManager.PERMISSION_GRANTED) {
                allGranted = false;
            }
        }
        if (allGranted) {
            proxyOf(fragment).granted(fragment, code);
        } else {
            sPending.put(code, permissions);
            fragment.requestPermissions(permissions, code);
        }
    }

    @SuppressWarnings("unchecked")
    private static AnnotationWrapper.PermissionsProxy<Object> proxyOf(Object source) {
        try {
            return (AnnotationWrapper.PermissionsProxy<Object>)
                    Class.forName(source.getClass().getName() + "$$PermissionsProxy").newInstance();
        } catch (Exception e) {
            throw new IllegalStateException("no permissions proxy for " + source.getClass().getName(), e);
        }
    }

    public static class Request {
        private final Fragment mFragment;
        private String[] mPermissions = new String[0];
        private int mCode;

        Request(Fragment fragment) {
            mFragment = fragment;
        }

        // The original asks below Android M as well when true; the check below works on every level.
        public Request requestUnderM(boolean underM) {
            return this;
        }

        public Request requestPermissions(String... permissions) {
            mPermissions = permissions;
            return this;
        }

        // One request code per request, as the callers pass it.
        public Request requestCodes(int... codes) {
            mCode = codes[0];
            return this;
        }

        // The page type only chooses the original's settings-page style; the app settings page is used.
        public Request requestPageType(int pageType) {
            return this;
        }

        public void request() {
            Permissions4M.request(mFragment, mPermissions, mCode);
        }
    }
}
