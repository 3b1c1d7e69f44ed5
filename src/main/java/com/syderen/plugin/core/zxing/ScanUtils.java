package com.syderen.plugin.core.zxing;

import android.app.Activity;
import android.content.Context;

import com.google.zxing.integration.android.IntentIntegrator;

/**
 * Starts a barcode scan; the result comes back to the activity's onActivityResult under
 * IntentIntegrator.REQUEST_CODE.
 */
public class ScanUtils {

    public static void goScan(Context context) {
        new IntentIntegrator((Activity) context).initiateScan();
    }
}
