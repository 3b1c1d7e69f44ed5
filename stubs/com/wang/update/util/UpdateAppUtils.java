// Replacement for the app-update library's UpdateAppUtils (no registry serves it): compares version names,
// asks with a dialog and downloads the new package through DownloadManager.
package com.wang.update.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DownloadManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Environment;

public class UpdateAppUtils {

    public static final int CHECK_BY_VERSION_NAME = 1001;

    private final Activity mActivity;
    private int mCheckBy = CHECK_BY_VERSION_NAME;
    private String mServerVersionName = "";
    private String mUpdateInfo = "";
    private String mApkPath = "";
    private boolean mIsForce;

    private UpdateAppUtils(Activity activity) {
        mActivity = activity;
    }

    public static UpdateAppUtils from(Activity activity) {
        return new UpdateAppUtils(activity);
    }

    public UpdateAppUtils checkBy(int checkBy) {
        mCheckBy = checkBy;
        return this;
    }

    public UpdateAppUtils serverVersionName(String serverVersionName) {
        mServerVersionName = serverVersionName;
        return this;
    }

    public UpdateAppUtils updateInfo(String updateInfo) {
        mUpdateInfo = updateInfo;
        return this;
    }

    public UpdateAppUtils apkPath(String apkPath) {
        mApkPath = apkPath;
        return this;
    }

    public UpdateAppUtils isForce(boolean isForce) {
        mIsForce = isForce;
        return this;
    }

    public void update() {
        String localName;
        try {
            localName = mActivity.getPackageManager().getPackageInfo(mActivity.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            localName = "";
        }
        // Only the by-version-name check exists.
        if (mCheckBy != CHECK_BY_VERSION_NAME || mServerVersionName.equals(localName)) {
            return;
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(mActivity)
                .setTitle("发现新版本 " + mServerVersionName)
                .setMessage(mUpdateInfo)
                .setCancelable(!mIsForce)
                .setPositiveButton("更新", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        download();
                    }
                });
        if (!mIsForce) {
            builder.setNegativeButton("取消", null);
        }
        builder.show();
    }

    private void download() {
        Uri uri = Uri.parse(mApkPath);
        String name = uri.getLastPathSegment() == null ? "update.apk" : uri.getLastPathSegment();
        DownloadManager.Request request = new DownloadManager.Request(uri)
                .setTitle(name)
                .setMimeType("application/vnd.android.package-archive")
                .setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED)
                .setDestinationInExternalFilesDir(mActivity, Environment.DIRECTORY_DOWNLOADS, name);
        DownloadManager manager = (DownloadManager) mActivity.getSystemService(Context.DOWNLOAD_SERVICE);
        manager.enqueue(request);
    }
}
