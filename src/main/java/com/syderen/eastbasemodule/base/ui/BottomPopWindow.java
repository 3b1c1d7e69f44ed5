/*
 * Builds a bottom sheet entirely in code. The content is a vertical white LinearLayout with a gray
 * title and then one centered row per bean, shown at full width and wrapped height. Each row's
 * listener captures its own index and text, dismisses the window, then passes both to the optional
 * callback.
 */
package com.syderen.eastbasemodule.base.ui;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.syderen.eastbasemodule.bean.PopTempletBean;

import java.util.List;

/**
 * Pop-up shown at the bottom of the screen: a title and one row per bean. Tapping a row closes
 * the window and reports the row's position and text.
 */
public class BottomPopWindow extends PopupWindow {

    public interface OnItemClick {
        void onClick(int position, String text);
    }

    public BottomPopWindow(Context context, String title, List<PopTempletBean> beans, final OnItemClick onItemClick) {
        super(context);
        // 12 dp converted to pixels; at density 2.0 this is 24 px, and the cast drops any
        // fraction.
        int pad = (int) (12 * context.getResources().getDisplayMetrics().density);
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(Color.WHITE);

        TextView tvTitle = new TextView(context);
        tvTitle.setText(title);
        tvTitle.setTextColor(Color.GRAY);
        tvTitle.setGravity(Gravity.CENTER);
        tvTitle.setPadding(pad, pad, pad, pad);
        root.addView(tvTitle, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));

        // An empty list gives a window holding only the title; a null list throws on size().
        for (int i = 0; i < beans.size(); i++) {
            // Copied into finals so each anonymous listener keeps its own row's index and text.
            final int position = i;
            final String text = beans.get(i).getText();
            TextView row = new TextView(context);
            row.setText(text);
            row.setTextColor(Color.BLACK);
            row.setTextSize(16);
            row.setGravity(Gravity.CENTER);
            row.setPadding(pad, pad, pad, pad);
            row.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Dismissing first means the window is already closed when the caller reacts,
                    // even if the callback then throws.
                    dismiss();
                    if (onItemClick != null) {
                        onItemClick.onClick(position, text);
                    }
                }
            });
            root.addView(row, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
        }

        setContentView(root);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        // Focusable so the window takes key events such as back while it is shown.
        setFocusable(true);
        // A background lets a touch outside the window close it.
        setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        setOutsideTouchable(true);
    }
}
