// Stand-in for the FingerprintAuthHelper library (com.pro100svitlo.fingerprintAuthHelper.FahListener).
package com.pro100svitlo.fingerprintAuthHelper;

/**
 * Receives the fingerprint results and the listening state of a FingerprintAuthHelper.
 */
public interface FahListener {

    void onFingerprintStatus(boolean authSuccessful, int errorType, CharSequence errorMess);

    void onFingerprintListening(boolean listening, long milliseconds);
}
