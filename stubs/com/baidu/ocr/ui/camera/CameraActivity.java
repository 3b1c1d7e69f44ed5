// Plain stand-in for the Baidu OCR camera screen (can't be had here): returns at once with RESULT_OK and the
// "contentType" extra it was given; the photo is whatever is already at the "outputFilePath" extra.
package com.baidu.ocr.ui.camera;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

public class CameraActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent result = new Intent();
        result.putExtra("contentType", getIntent().getStringExtra("contentType"));
        setResult(RESULT_OK, result);
        finish();
    }
}
