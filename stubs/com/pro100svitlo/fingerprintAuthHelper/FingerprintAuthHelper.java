// Stand-in for the FingerprintAuthHelper library (com.pro100svitlo.fingerprintAuthHelper.FingerprintAuthHelper).
package com.pro100svitlo.fingerprintAuthHelper;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.KeyguardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.hardware.fingerprint.FingerprintManager;
import android.os.Build;
import android.os.CancellationSignal;
import android.provider.Settings;

/**
 * Listens for a fingerprint through Android's FingerprintManager and reports the outcome to a
 * FahListener. Checks run in the order hardware, secure lock screen, enrolled fingerprints.
 */
public class FingerprintAuthHelper {

    /** The device has no fingerprint hardware. */
    public static final int NO_HARDWARE = -100;
    /** The device has no secure lock screen. */
    public static final int NO_SECURE_LOCK = -101;
    /** No fingerprint is enrolled. */
    public static final int NO_FINGERPRINTS = -102;
    /** A finger was not recognised. */
    public static final int AUTHENTICATION_FAILED = -103;

    private final Context context;
    private FahListener listener;

    /** Signal of the running authentication; null while not listening. */
    private CancellationSignal cancellationSignal;

    private FingerprintAuthHelper(Context context, FahListener listener) {
        this.context = context;
        this.listener = listener;
    }

    public void startListening() {
        if (listener == null || cancellationSignal != null) {
            return;
        }
        FingerprintManager fingerprintManager = null;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            fingerprintManager =
                    (FingerprintManager) context.getSystemService(Context.FINGERPRINT_SERVICE);
        }
        if (fingerprintManager == null || !fingerprintManager.isHardwareDetected()) {
            listener.onFingerprintStatus(false, NO_HARDWARE, "设备不支持指纹识别");
            return;
        }
        KeyguardManager keyguardManager =
                (KeyguardManager) context.getSystemService(Context.KEYGUARD_SERVICE);
        if (keyguardManager == null || !keyguardManager.isKeyguardSecure()) {
            listener.onFingerprintStatus(false, NO_SECURE_LOCK, "请先设置锁屏密码");
            return;
        }
        if (!fingerprintManager.hasEnrolledFingerprints()) {
            listener.onFingerprintStatus(false, NO_FINGERPRINTS, "请先录入指纹");
            return;
        }
        CancellationSignal signal = new CancellationSignal();
        cancellationSignal = signal;
        fingerprintManager.authenticate(null, signal, 0, new Callback(signal), null);
        listener.onFingerprintListening(true, 0);
    }

    public void stopListening() {
        CancellationSignal signal = cancellationSignal;
        if (signal == null) {
            return;
        }
        cancellationSignal = null;
        signal.cancel();
        if (listener != null) {
            listener.onFingerprintListening(false, 0);
        }
    }

    public void onDestroy() {
        stopListening();
        listener = null;
    }

    /**
     * Asks the user to open the security settings, where a screen lock and fingerprints are set
     * up.
     */
    public void showSecuritySettingsDialog() {
        new AlertDialog.Builder(context)
                .setTitle("指纹识别")
                .setMessage("请在系统安全设置中设置锁屏密码并录入指纹")
                .setPositiveButton("去设置", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Intent intent = new Intent(Settings.ACTION_SECURITY_SETTINGS);
                        if (!(context instanceof Activity)) {
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        }
                        context.startActivity(intent);
                    }
                })
                .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                })
                .show();
    }

    public static class Builder {

        private final Context context;
        private final FahListener listener;

        public Builder(Context context, FahListener listener) {
            this.context = context;
            this.listener = listener;
        }

        public FingerprintAuthHelper build() {
            return new FingerprintAuthHelper(context, listener);
        }
    }

    /**
     * Passes the results of one authentication on to the listener. Results of an authentication
     * that was stopped or replaced are dropped.
     */
    private class Callback extends FingerprintManager.AuthenticationCallback {

        private final CancellationSignal signal;

        Callback(CancellationSignal signal) {
            this.signal = signal;
        }

        private boolean isCurrent() {
            return listener != null && cancellationSignal == signal && !signal.isCanceled();
        }

        @Override
        public void onAuthenticationSucceeded(FingerprintManager.AuthenticationResult result) {
            if (!isCurrent()) {
                return;
            }
            // The authentication is over once a finger is accepted.
            cancellationSignal = null;
            listener.onFingerprintStatus(true, -1, "");
        }

        @Override
        public void onAuthenticationFailed() {
            if (!isCurrent()) {
                return;
            }
            // The sensor keeps listening after a finger is rejected.
            listener.onFingerprintStatus(false, AUTHENTICATION_FAILED, "指纹不匹配，请重试");
        }

        @Override
        public void onAuthenticationError(int errorCode, CharSequence errString) {
            if (!isCurrent()) {
                return;
            }
            cancellationSignal = null;
            listener.onFingerprintStatus(false, errorCode, errString);
        }
    }
}
