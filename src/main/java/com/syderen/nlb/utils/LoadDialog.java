/*
 * Keeps at most one loading dialog in a static field. Load dismisses any dialog still showing and
 * shows a new one from createLoadingDialog, while hide dismisses and forgets it; NetUtils calls
 * hide after every request outcome.
 */
package com.syderen.nlb.utils;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.syderen.nlb.R;

public class LoadDialog {
	private static Dialog mDialog;


	public static void Load(Context context)
	{
		if(mDialog!=null){
			mDialog.dismiss();
		}
		mDialog = LoadDialog.createLoadingDialog(context);
		mDialog.show();
	}

	/**
	 * May be called when nothing is showing. The reference is dropped after dismiss.
	 */
	public static void hide(){
		if(mDialog != null){
			mDialog.dismiss();
			mDialog = null;
		}
	}


	/**
	 * Uses the layout_progress view from view_page_net_progress as content, stretched to match, in
	 * the loading_dialog style. It is cancelable, so back can close it without clearing mDialog.
	 */
	public static Dialog createLoadingDialog(Context context) {

		LayoutInflater inflater = LayoutInflater.from(context);
		View v = inflater.inflate(R.layout.view_page_net_progress, null);
		RelativeLayout layout = v.findViewById(R.id.layout_progress);

		Dialog loadingDialog = new Dialog(context, R.style.loading_dialog);
		loadingDialog.setCancelable(true);
		loadingDialog.setContentView(layout, new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.MATCH_PARENT));
		return loadingDialog;

	}



}
