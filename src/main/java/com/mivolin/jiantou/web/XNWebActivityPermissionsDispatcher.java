/*
 * Gates each XNWebActivity action behind Android runtime permissions. Every *WithPermissionCheck
 * method runs the activity action at once when all its listed permissions are held; otherwise it
 * asks the system using a request code that belongs to that action alone. The activity is expected
 * to pass its permission result to onRequestPermissionsResult, which maps the code back to the
 * action and reruns it only if every permission was granted. The phone and download actions take
 * arguments, so they park a GrantableRequest holding those arguments in a static field until the
 * result arrives.
 */
package com.mivolin.jiantou.web;

import android.Manifest;
import android.support.v4.app.ActivityCompat;

import java.lang.ref.WeakReference;

import permissions.dispatcher.GrantableRequest;
import permissions.dispatcher.PermissionUtils;

final class XNWebActivityPermissionsDispatcher {
  private static final String[] PERMISSION_CALL = new String[] {Manifest.permission.CALL_PHONE};

  /**
   * Codes 1–8 must stay distinct, because onRequestPermissionsResult picks the action by the code
   * alone.
   */
  private static final int REQUEST_CALL = 1;

  /**
   * Holds the pending call between the request and its result. A second call before the result
   * replaces it, so only the latest number is dialed.
   */
  private static GrantableRequest PENDING_CALL;

  private static final String[] PERMISSION_DOWNLOADFILE =
      new String[] {Manifest.permission.WRITE_EXTERNAL_STORAGE};

  private static final int REQUEST_DOWNLOADFILE = 2;

  /**
   * Plays the same role as PENDING_CALL for the download arguments, but a denied download only
   * clears it and calls nothing on the activity.
   */
  private static GrantableRequest PENDING_DOWNLOADFILE;

  private static final String[] PERMISSION_GETALLCONTACTS =
      new String[] {Manifest.permission.READ_CONTACTS};

  private static final int REQUEST_GETALLCONTACTS = 3;

  /**
   * Uses the same permission as the contact list but its own code, so the result reruns the picker
   * rather than the list.
   */
  private static final String[] PERMISSION_PICKERCONTACT =
      new String[] {Manifest.permission.READ_CONTACTS};

  private static final int REQUEST_PICKERCONTACT = 4;

  private static final String[] PERMISSION_PICKERPHOTO =
      new String[] {
          Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA};

  private static final int REQUEST_PICKERPHOTO = 5;

  private static final String[] PERMISSION_SCAN =
      new String[] {Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE};

  private static final int REQUEST_SCAN = 6;

  private static final String[] PERMISSION_TAKEPHOTO =
      new String[] {
          Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA};

  private static final int REQUEST_TAKEPHOTO = 7;

  private static final String[] PERMISSION_TAKEVIDEO =
      new String[] {
          Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA};

  private static final int REQUEST_TAKEVIDEO = 8;

  private XNWebActivityPermissionsDispatcher() {}

  /**
   * If the user denied this before, the request goes to the activity's rationale UI, which
   * continues through proceed or cancel. Otherwise the system dialog is shown directly.
   */
  static void callWithPermissionCheck(XNWebActivity target, String phone) {
    if (PermissionUtils.hasSelfPermissions(target, PERMISSION_CALL)) {
      target.call(phone);
    } else {
      // Stored before the branch, so both the rationale path and the later result can reach the
      // phone number.
      PENDING_CALL = new XNWebActivityCallPermissionRequest(target, phone);
      if (PermissionUtils.shouldShowRequestPermissionRationale(target, PERMISSION_CALL)) {
        target.showRationaleForCallPhone(PENDING_CALL);
      } else {
        ActivityCompat.requestPermissions(target, PERMISSION_CALL, REQUEST_CALL);
      }
    }
  }

  static void downloadFileWithPermissionCheck(XNWebActivity target, String url, String fileName) {
    if (PermissionUtils.hasSelfPermissions(target, PERMISSION_DOWNLOADFILE)) {
      target.downloadFile(url, fileName);
    } else {
      // Downloads skip the rationale step and always go straight to the system dialog.
      PENDING_DOWNLOADFILE = new XNWebActivityDownloadFilePermissionRequest(target, url, fileName);
      ActivityCompat.requestPermissions(target, PERMISSION_DOWNLOADFILE, REQUEST_DOWNLOADFILE);
    }
  }

  static void scanWithPermissionCheck(XNWebActivity target) {
    if (PermissionUtils.hasSelfPermissions(target, PERMISSION_SCAN)) {
      target.scan();
    } else {
      ActivityCompat.requestPermissions(target, PERMISSION_SCAN, REQUEST_SCAN);
    }
  }

  static void getAllContactsWithPermissionCheck(XNWebActivity target) {
    if (PermissionUtils.hasSelfPermissions(target, PERMISSION_GETALLCONTACTS)) {
      target.getAllContacts();
    } else {
      ActivityCompat.requestPermissions(target, PERMISSION_GETALLCONTACTS, REQUEST_GETALLCONTACTS);
    }
  }

  static void pickerContactWithPermissionCheck(XNWebActivity target) {
    if (PermissionUtils.hasSelfPermissions(target, PERMISSION_PICKERCONTACT)) {
      target.pickerContact();
    } else {
      ActivityCompat.requestPermissions(target, PERMISSION_PICKERCONTACT, REQUEST_PICKERCONTACT);
    }
  }

  static void takePhotoWithPermissionCheck(XNWebActivity target) {
    if (PermissionUtils.hasSelfPermissions(target, PERMISSION_TAKEPHOTO)) {
      target.takePhoto();
    } else {
      ActivityCompat.requestPermissions(target, PERMISSION_TAKEPHOTO, REQUEST_TAKEPHOTO);
    }
  }

  static void pickerPhotoWithPermissionCheck(XNWebActivity target) {
    if (PermissionUtils.hasSelfPermissions(target, PERMISSION_PICKERPHOTO)) {
      target.pickerPhoto();
    } else {
      ActivityCompat.requestPermissions(target, PERMISSION_PICKERPHOTO, REQUEST_PICKERPHOTO);
    }
  }

  static void takeVideoWithPermissionCheck(XNWebActivity target) {
    if (PermissionUtils.hasSelfPermissions(target, PERMISSION_TAKEVIDEO)) {
      target.takeVideo();
    } else {
      ActivityCompat.requestPermissions(target, PERMISSION_TAKEVIDEO, REQUEST_TAKEVIDEO);
    }
  }

  /**
   * grantResults lines up by position with the requested permissions, and verifyPermissions needs
   * all of them granted. For example, a scan with camera granted but storage denied runs nothing.
   */
  static void onRequestPermissionsResult(XNWebActivity target, int requestCode,
      int[] grantResults) {
    switch (requestCode) {
      case REQUEST_CALL:
        if (PermissionUtils.verifyPermissions(grantResults)) {
          if (PENDING_CALL != null) {
            PENDING_CALL.grant();
          }
        } else if (!PermissionUtils.shouldShowRequestPermissionRationale(target, PERMISSION_CALL)) {
          target.onCallPhoneNeverAskAgain();
        } else {
          target.onCallPhoneDenied();
        }
        // Cleared on every outcome, so a stale request cannot be granted by a later result.
        PENDING_CALL = null;
        break;
      case REQUEST_DOWNLOADFILE:
        if (PermissionUtils.verifyPermissions(grantResults)) {
          if (PENDING_DOWNLOADFILE != null) {
            PENDING_DOWNLOADFILE.grant();
          }
        }
        PENDING_DOWNLOADFILE = null;
        break;
      case REQUEST_SCAN:
        // Actions without arguments are simply rerun on success, and a denial gets no callback.
        if (PermissionUtils.verifyPermissions(grantResults)) {
          target.scan();
        }
        break;
      case REQUEST_GETALLCONTACTS:
        if (PermissionUtils.verifyPermissions(grantResults)) {
          target.getAllContacts();
        }
        break;
      case REQUEST_PICKERCONTACT:
        if (PermissionUtils.verifyPermissions(grantResults)) {
          target.pickerContact();
        }
        break;
      case REQUEST_TAKEPHOTO:
        if (PermissionUtils.verifyPermissions(grantResults)) {
          target.takePhoto();
        }
        break;
      case REQUEST_PICKERPHOTO:
        if (PermissionUtils.verifyPermissions(grantResults)) {
          target.pickerPhoto();
        }
        break;
      case REQUEST_TAKEVIDEO:
        if (PermissionUtils.verifyPermissions(grantResults)) {
          target.takeVideo();
        }
        break;
      default:
        break;
    }
  }

  /**
   * Holds the activity only weakly, so a parked request does not keep it alive; each method
   * returns quietly if the activity has been collected.
   */
  private static final class XNWebActivityCallPermissionRequest implements GrantableRequest {
    private final WeakReference<XNWebActivity> weakTarget;

    private final String phone;

    private XNWebActivityCallPermissionRequest(XNWebActivity target, String phone) {
      this.weakTarget = new WeakReference<>(target);
      this.phone = phone;
    }

    @Override
    public void proceed() {
      XNWebActivity target = weakTarget.get();
      if (target == null) return;
      // Called when the user accepts the rationale; it asks again with the same code so the answer
      // lands in the REQUEST_CALL case.
      ActivityCompat.requestPermissions(target, PERMISSION_CALL, REQUEST_CALL);
    }

    @Override
    public void cancel() {
      XNWebActivity target = weakTarget.get();
      if (target == null) return;
      target.onCallPhoneDenied();
    }

    @Override
    public void grant() {
      XNWebActivity target = weakTarget.get();
      if (target == null) return;
      // Reached only from onRequestPermissionsResult after every permission was granted, and dials
      // the stored number.
      target.call(phone);
    }
  }

  private static final class XNWebActivityDownloadFilePermissionRequest implements GrantableRequest {
    private final WeakReference<XNWebActivity> weakTarget;

    private final String url;

    private final String fileName;

    private XNWebActivityDownloadFilePermissionRequest(XNWebActivity target, String url,
        String fileName) {
      this.weakTarget = new WeakReference<>(target);
      this.url = url;
      this.fileName = fileName;
    }

    @Override
    public void proceed() {
      XNWebActivity target = weakTarget.get();
      if (target == null) return;
      ActivityCompat.requestPermissions(target, PERMISSION_DOWNLOADFILE, REQUEST_DOWNLOADFILE);
    }

    @Override
    public void cancel() {
    }

    @Override
    public void grant() {
      XNWebActivity target = weakTarget.get();
      if (target == null) return;
      // Runs the download with the url and fileName captured when the request was parked.
      target.downloadFile(url, fileName);
    }
  }
}
