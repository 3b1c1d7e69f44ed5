/*
 * Keeps at most one loading dialog in a static field. Load replaces any current dialog with a new
 * one built by createLoadingDialog, and hide dismisses it and clears the field.
 */
package com.syderen.payment.ui.utils;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.syderen.payment.R;

public class LoadDialog {

    private static Dialog mDialog;

    public static void Load(Context context) {
        // Dismisses the previous dialog before replacing the reference, so repeated Load calls do
        // not stack dialogs on screen.
        if (mDialog != null) {
            mDialog.dismiss();
        }
        mDialog = createLoadingDialog(context);
        mDialog.show();
    }

    public static void hide() {
        if (mDialog != null) {
            mDialog.dismiss();
            mDialog = null;
        }
    }

    /**
     * 得到自定义的进度条dialog
     */
    public static Dialog createLoadingDialog(Context context) {
        LayoutInflater inflater = LayoutInflater.from(context);
        // Only the inner layout_progress view is used as the dialog content; its inflated parent
        // is discarded.
        View view = inflater.inflate(R.layout.view_page_net_progress, null, false);// 得到加载view
        RelativeLayout layout = view.findViewById(R.id.layout_progress);// 加载布局
        Dialog dialog = new Dialog(context, R.style.loading_dialog); // 加载自定义样式dialog
        // The user can cancel with back, but mDialog still holds the dialog until hide runs.
        dialog.setCancelable(true);
        dialog.setContentView(layout, new LinearLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.MATCH_PARENT));// 设置布局
        return dialog;
    }
}
