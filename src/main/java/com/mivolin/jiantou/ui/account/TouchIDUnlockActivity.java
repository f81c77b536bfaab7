/*
 * Runs a fingerprint unlock screen and reports its outcome over EventBus as a
 * TouchIDUnlockResultEvent carrying the caller's callback string. FingerprintAuthHelper listens
 * between resume and stop and reports to onFingerprintStatus. A fingerprint success posts result 0
 * and the password button posts result 1. Both paths finish the activity through postUnlockResult.
 */
package com.mivolin.jiantou.ui.account;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import butterknife.ButterKnife;
import butterknife.OnClick;

import com.mivolin.jiantou.R;
import com.mivolin.jiantou.manager.TouchIDUnlockManager;
import com.mivolin.ui.activity.XNActivity;
import com.pro100svitlo.fingerprintAuthHelper.FahListener;
import com.pro100svitlo.fingerprintAuthHelper.FingerprintAuthHelper;

import org.greenrobot.eventbus.EventBus;

public class TouchIDUnlockActivity extends XNActivity implements FahListener {
    private static final String Extra_Callback = "callback";

    private String mUnlockCallback;
    private FingerprintAuthHelper mFAH;

    public static void start(Context context, String callback) {
        final Intent intent = new Intent(context, TouchIDUnlockActivity.class);
        intent.putExtra(Extra_Callback, callback);

        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_touchid);
        ButterKnife.bind(this);

        mToolBar.setTitle("指纹登录");

        mUnlockCallback = getIntent().getStringExtra(Extra_Callback);

        // This activity is both context and listener, so helper results arrive in
        // onFingerprintStatus and onFingerprintListening.
        mFAH = new FingerprintAuthHelper.Builder(this, this).build();
    }

    @OnClick(R.id.btn_login_password)
    void onLogin(View view) {
        // Result 1 tells subscribers the user chose password login instead of the fingerprint.
        postUnlockResult(1);
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Listening restarts on every resume and ends in onStop, so the sensor is used only while
        // the screen is visible.
        mFAH.startListening();
    }

    @Override
    protected void onStop() {
        super.onStop();

        mFAH.stopListening();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        
        mFAH.onDestroy();
    }

    public void postUnlockResult(int unlockResult) {
        TouchIDUnlockResultEvent event = new TouchIDUnlockResultEvent();
        // Each path posts one event and then finishes, so subscribers get one result for each time
        // the screen is shown.
        event.result = unlockResult;
        event.callback = mUnlockCallback;
        EventBus.getDefault().post(event);

        overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
        finish();
    }

    // region - FahListener
    @Override
    public void onFingerprintStatus(boolean success, int errorType, CharSequence errorMess) {
        if (success) {
            // App status is set before the event is posted, so subscribers already see status 1
            // when result 0 reaches them.
            TouchIDUnlockManager.getInstance().setAppStatus(1);
            postUnlockResult(0);
            showToast("指纹解锁成功");
        } else {
            // error codes reported by the fingerprint helper
            if (mFAH != null && errorType != 208) {
                switch (errorType) {
                case FingerprintAuthHelper.NO_FINGERPRINTS:
                case FingerprintAuthHelper.NO_SECURE_LOCK:
                    mFAH.showSecuritySettingsDialog();
                    break;
                }
            }
        }
    }


    @Override
    public void onFingerprintListening(boolean listening, long milliseconds) {
    }

    // endregion 

    public static class TouchIDUnlockResultEvent {
        /**
         * 0 for fingerprint success, 1 for the password button; callback is the string passed to
         * start.
         */
        public int result;
        public String callback;
    }

}
