/*
 * Keeps at most one loading dialog for the whole app in a static field. Load dismisses any dialog
 * already showing before it creates and shows a new one. hide dismisses the dialog and clears the
 * field, so a second hide does nothing.
 */
package com.syderen.payment.utils;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.syderen.payment.R;

public class LoadDialog {
    /**
     * Because the field is static, it keeps the last dialog, and that dialog's context, alive
     * until hide runs.
     */
    private static Dialog mDialog;

    public static void Load(Context context) {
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
     * Inflates the progress layout and uses only its layout_progress container as full-size dialog
     * content. A dialog cancelled with Back stays referenced in mDialog until the next Load or
     * hide.
     */
    public static Dialog createLoadingDialog(Context context) {

        // 首先得到整个View
        View view = LayoutInflater.from(context).inflate(
                R.layout.view_page_net_progress, null, false);
        // 获取整个布局
        RelativeLayout layout = view
                .findViewById(R.id.layout_progress);

        Dialog loadingDialog = new Dialog(context, R.style.loading_dialog);// 创建自定义样式的Dialog
        loadingDialog.setCancelable(true); // 可以用“返回键”取消
        loadingDialog.setContentView(layout, new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT)); // 设置布局

        return loadingDialog;
    }

}
