// Stand-in for the lib_zxing QR scanner library (com.uuzuche.lib_zxing.activity.CaptureActivity).
package com.uuzuche.lib_zxing.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.widget.TextView;

/**
 * Scanner screen without a camera: it returns the decoded text it is handed through
 * handleDecode as the activity result.
 */
public class CaptureActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TextView textView = new TextView(this);
        int padding = (int) (16 * ZXingLibrary.screenDensity);
        textView.setPadding(padding, padding, padding, padding);
        textView.setGravity(Gravity.CENTER);
        textView.setText("QR scanner stand-in: no camera");
        setContentView(textView);
    }

    /**
     * Finishes with RESULT_OK and the decoded text; a null or empty text is reported as
     * RESULT_FAILED.
     */
    public void handleDecode(String result) {
        Bundle bundle = new Bundle();
        if (result == null || result.isEmpty()) {
            bundle.putInt(CodeUtils.RESULT_TYPE, CodeUtils.RESULT_FAILED);
            bundle.putString(CodeUtils.RESULT_STRING, "");
        } else {
            bundle.putInt(CodeUtils.RESULT_TYPE, CodeUtils.RESULT_SUCCESS);
            bundle.putString(CodeUtils.RESULT_STRING, result);
        }
        Intent data = new Intent();
        data.putExtras(bundle);
        setResult(RESULT_OK, data);
        finish();
    }
}
