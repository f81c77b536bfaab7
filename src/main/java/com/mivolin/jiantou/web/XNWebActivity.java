/*
 * Hosts a WebView whose page reaches native features through the JsBridge registered as XNNative.
 * Bridge calls are posted to the UI thread. Those that return a value first store the page's
 * callback name in mJsCallback, then run through XNWebActivityPermissionsDispatcher's permission
 * checks. Their result reaches the page through callJs, either at once or from onActivityResult
 * after another activity returns. Login and fingerprint unlock pass the callback to their own
 * activities instead, and their results arrive as EventBus events carrying it. The page address
 * comes from the intent, a saved service address or the default home page.
 */
package com.mivolin.jiantou.web;

import Constants.PreferenceKey;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.ContactsContract;
import android.support.annotation.NonNull;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.mivolin.core.Permission.Media.MediaService;
import com.mivolin.core.Permission.PermissionRationaleDialog;
import com.mivolin.core.utils.LogUtils;
import com.mivolin.core.utils.StringUtils;
import com.mivolin.jiantou.BuildConfig;
import com.mivolin.jiantou.R;
import com.mivolin.jiantou.manager.TouchIDUnlockManager;
import com.mivolin.jiantou.model.Student;
import com.mivolin.jiantou.network.APIService.LoginService;
import com.mivolin.jiantou.network.Base.XNHttpManager;
import com.mivolin.jiantou.network.Base.XNRequestParams;
import com.mivolin.jiantou.network.Base.XNResponse;
import com.mivolin.jiantou.network.Constants.HTMLConstants;
import com.mivolin.jiantou.network.Constants.ServerConstants;
import com.mivolin.jiantou.network.FileHandle.FileCallback;
import com.mivolin.jiantou.network.FileHandle.XNFileHandleManager;
import com.mivolin.jiantou.ui.account.LoginActivity;
import com.mivolin.jiantou.ui.account.TouchIDUnlockActivity;
import com.mivolin.jiantou.ui.home.ServiceAddrActivity;
import com.mivolin.ui.Utils.PreferencesUtils;
import com.mivolin.ui.activity.XNActivity;
import com.uuzuche.lib_zxing.activity.CaptureActivity;
import com.uuzuche.lib_zxing.activity.CodeUtils;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.json.JSONArray;
import org.json.JSONObject;

import java.io.File;
import java.util.HashMap;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;
import okhttp3.ResponseBody;
import permissions.dispatcher.PermissionRequest;

/**
 * 网页容器：页面通过JavaScript接口XNNative调用原生功能，结果通过页面传入的回调函数名返回
 */
public class XNWebActivity extends XNActivity {
    /**
     * The page reaches the bridge under this global name, e.g. XNNative.scan('onScan') from page
     * script.
     */
    public static final String JS_INTERFACE = "XNNative";
    private static final String Extra_Url = "url";

    /**
     * These codes tell onActivityResult which action finished, so they must stay distinct.
     */
    private static final int REQUEST_SCAN = 101;
    private static final int REQUEST_PICKER_CONTACT = 102;
    private static final int REQUEST_TAKE_PHOTO = 103;
    private static final int REQUEST_PICKER_PHOTO = 104;
    private static final int REQUEST_TAKE_VIDEO = 105;

    private WebView mWebView;
    /**
     * The page's function that gets the result of the action in progress.
     */
    private String mJsCallback;
    /**
     * Path returned by MediaService when a capture starts; it is kept until the camera activity
     * returns, so onActivityResult can send it to the page.
     */
    private String mMediaPath;
    /**
     * Service address last read from preferences; onRestart compares against it so the page
     * reloads only on a change.
     */
    private String mServiceAddr;

    public static void start(Context context, String url) {
        Intent intent = new Intent(context, XNWebActivity.class);
        intent.putExtra(Extra_Url, url);
        context.startActivity(intent);
    }

    /**
     * Trailing slashes are stripped before Path_Home is appended, e.g. a base of "abc//" becomes
     * "abc" + Path_Home.
     */
    public static String getDefaultHomePage() {
        return ServerConstants.h5BaseURL().replaceAll("/+$", "") + HTMLConstants.Path_Home;
    }

    @SuppressLint({"SetJavaScriptEnabled", "AddJavascriptInterface"})
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web);
        // Registered here and unregistered in onDestroy, so the onEvent methods receive login and
        // unlock events while the activity lives.
        registerEventBus();

        mWebView = findViewById(R.id.webview);
        mWebView.getSettings().setJavaScriptEnabled(true);
        // JavaScript must be on for the page to run and to call the JsBridge methods added under
        // JS_INTERFACE.
        mWebView.addJavascriptInterface(new JsBridge(), JS_INTERFACE);
        // With a WebViewClient set, links open inside this WebView instead of being handed to
        // another app.
        mWebView.setWebViewClient(new WebViewClient());
        mWebView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onReceivedTitle(WebView view, String title) {
                setTitle(title);
            }
        });

        mToolBar.setRightBtnText(getString(R.string.servaddr_setting));
        mToolBar.setRightBtnOnClickListener(v -> ServiceAddrActivity.start(this));

        mServiceAddr = PreferencesUtils.get(PreferenceKey.ServiceAddr, null);
        // Address order: the intent's url extra, then the saved service address, then the default
        // home page; an empty or missing value falls through to the next.
        String url = getIntentData().getString(Extra_Url);
        if (StringUtils.isEmpty(url)) {
            url = mServiceAddr;
        }
        if (StringUtils.isEmpty(url)) {
            url = getDefaultHomePage();
        }
        mWebView.loadUrl(url);
    }

    /**
     * Back from ServiceAddrActivity with a new home page address, the page opens it.
     */
    @Override
    protected void onRestart() {
        super.onRestart();
        String addr = PreferencesUtils.get(PreferenceKey.ServiceAddr, null);
        // A missing, empty or unchanged address leaves the current page alone, so backing out of
        // the address screen does not reload it.
        if (!StringUtils.isEmpty(addr) && !addr.equals(mServiceAddr)) {
            mServiceAddr = addr;
            mWebView.loadUrl(addr);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        TouchIDUnlockManager unlockManager = TouchIDUnlockManager.getInstance();
        // With touch ID enabled and the app status still 0, the unlock screen opens with no
        // callback; its result then takes the empty-callback branch of the unlock onEvent.
        if (unlockManager.isEnabletouchID() && unlockManager.getAppStatus() == 0) {
            TouchIDUnlockActivity.start(this, null);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unRegisterEventBus();
    }

    @Override
    public void onBack() {
        // Back walks the page history first and leaves the activity only when there is none.
        if (mWebView.canGoBack()) {
            mWebView.goBack();
        } else {
            super.onBack();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Forwarding lets the dispatcher continue or deny the action that was waiting on the
        // user's permission answer.
        XNWebActivityPermissionsDispatcher.onRequestPermissionsResult(this, requestCode, grantResults);
    }

    // region - 需要权限的操作，由XNWebActivityPermissionsDispatcher调用
    void call(String phone) {
        // ACTION_CALL dials at once without a confirming screen; the number goes into the tel: URI
        // exactly as the page gave it.
        startActivity(new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + phone)));
    }

    void showRationaleForCallPhone(final PermissionRequest request) {
        // Shown before the permission prompt; the two buttons answer the pending request with
        // proceed or cancel.
        new PermissionRationaleDialog.Builder(this)
                .setTitle(R.string.permission_call_title)
                .setMessage(R.string.permission_call_message)
                .setPositiveButton(R.string.permission_proceed, (dialog, which) -> request.proceed())
                .setNegativeButton(R.string.permission_cancel, (dialog, which) -> request.cancel())
                .create()
                .show();
    }

    void onCallPhoneDenied() {
        showToast(getString(R.string.permission_call_denied));
    }

    void onCallPhoneNeverAskAgain() {
        showToast(getString(R.string.permission_call_never_ask));
    }

    void downloadFile(String url, String fileName) {
        // Files are saved under the app's own external Downloads folder, with the name the page
        // gave.
        File dir = getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS);
        FileCallback<ResponseBody> callback = new FileCallback<ResponseBody>(dir.getAbsolutePath(), fileName) {
            @Override
            public void onLoading(long progress, long total) {
                LogUtils.d("download " + progress + "/" + total);
            }

            @Override
            public void onSuccess(File file) {
                showLoading(false);
                showToast(getString(R.string.download_success) + ": " + file.getAbsolutePath());
            }

            @Override
            public void onError(Throwable t) {
                showLoading(false);
                showToast(getString(R.string.download_failure) + ": " + t.getMessage());
            }
        };
        // The loading indicator is hidden again in both onSuccess and onError; downloads answer
        // with toasts only, never with a page callback.
        showLoading(true);
        XNFileHandleManager.getFileService(callback).download(url).enqueue(callback);
    }

    void scan() {
        // The decoded text comes back in onActivityResult under REQUEST_SCAN.
        startActivityForResult(new Intent(this, CaptureActivity.class), REQUEST_SCAN);
    }

    void getAllContacts() {
        // Builds one JSON object {name, phone} per phone row, so a contact with two numbers
        // appears twice; with no rows or a null cursor the page still gets "[]".
        JSONArray contacts = new JSONArray();
        Cursor cursor = queryPhones(ContactsContract.CommonDataKinds.Phone.CONTENT_URI);
        if (cursor != null) {
            while (cursor.moveToNext()) {
                contacts.put(contact(cursor));
            }
            cursor.close();
        }
        callJs(mJsCallback, contacts.toString());
    }

    void pickerContact() {
        // Picking from the phone table returns the URI of one phone row, which onActivityResult
        // reads through queryPhones.
        Intent intent = new Intent(Intent.ACTION_PICK, ContactsContract.CommonDataKinds.Phone.CONTENT_URI);
        startActivityForResult(intent, REQUEST_PICKER_CONTACT);
    }

    void takePhoto() {
        try {
            // Any exception from creating the file or starting the capture shows as a toast, and
            // the page's callback is not called.
            mMediaPath = MediaService.takePicture(this, MediaService.createImageFile(), BuildConfig.FILE_PROVIDER, REQUEST_TAKE_PHOTO);
        } catch (Exception e) {
            showToast(e.getMessage());
        }
    }

    void pickerPhoto() {
        // The picked item's URI comes back in onActivityResult under REQUEST_PICKER_PHOTO.
        MediaService.pickPicture(this, false, REQUEST_PICKER_PHOTO);
    }

    void takeVideo() {
        try {
            mMediaPath = MediaService.recordVideo(this, MediaService.createVideoFile(), BuildConfig.FILE_PROVIDER, REQUEST_TAKE_VIDEO);
        } catch (Exception e) {
            showToast(e.getMessage());
        }
    }
    // endregion

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled or failed activity sends nothing, so the page's callback is not called.
        if (resultCode != RESULT_OK) {
            return;
        }
        switch (requestCode) {
            case REQUEST_SCAN:
                Bundle bundle = data.getExtras();
                // Only a successful decode reaches the page, as a quoted JSON string.
                if (bundle != null && bundle.getInt(CodeUtils.RESULT_TYPE) == CodeUtils.RESULT_SUCCESS) {
                    callJs(mJsCallback, JSONObject.quote(bundle.getString(CodeUtils.RESULT_STRING)));
                }
                break;
            case REQUEST_PICKER_CONTACT:
                Cursor cursor = queryPhones(data.getData());
                if (cursor != null) {
                    if (cursor.moveToFirst()) {
                        // Only the first row is sent, as one {name, phone} object.
                        callJs(mJsCallback, contact(cursor).toString());
                    }
                    cursor.close();
                }
                break;
            case REQUEST_TAKE_PHOTO:
            case REQUEST_TAKE_VIDEO:
                // Photo and video both answer with the path saved when the capture started.
                callJs(mJsCallback, JSONObject.quote(mMediaPath));
                break;
            case REQUEST_PICKER_PHOTO:
                // The URI is sent as text; a result without data sends the string "null".
                callJs(mJsCallback, JSONObject.quote(String.valueOf(data.getData())));
                break;
            default:
                break;
        }
    }

    private Cursor queryPhones(Uri uri) {
        String[] projection = {ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME,
                ContactsContract.CommonDataKinds.Phone.NUMBER};
        // The projection order fixes the column indexes contact() reads: 0 is the display name, 1
        // the number.
        return getContentResolver().query(uri, projection, null, null, null);
    }

    private static JSONObject contact(Cursor cursor) {
        JSONObject contact = new JSONObject();
        try {
            contact.put("name", cursor.getString(0));
            contact.put("phone", cursor.getString(1));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return contact;
    }

    /**
     * Calls the page's function with one JSON value.
     */
    private void callJs(String callback, String jsonValue) {
        // With no callback name, nothing is evaluated and the result is dropped.
        if (StringUtils.isEmpty(callback)) {
            return;
        }
        // The call is built as text, e.g. callback "onScan" with value "\"abc\"" gives
        // onScan("abc"); jsonValue must already be a valid JavaScript expression, which is why
        // callers use JSONObject.quote.
        mWebView.evaluateJavascript(callback + "(" + jsonValue + ")", null);
    }

    @Subscribe
    public void onEvent(final LoginActivity.LoginRequestEvent event) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("mobile", event.mobile);
        params.put("password", event.password);

        XNHttpManager
                .getInstance()
                .createService(LoginService.class)
                .login(XNRequestParams.reqParams(params))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<XNResponse<Student.UserInfo>>() {
                    @Override
                    public void accept(XNResponse<Student.UserInfo> response) {
                        onLoginResult(response, event.callback);
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable e) {
                        // An error becomes a response with code "-1" and the error's message, so
                        // the page and LoginActivity get the same shape of result.
                        XNResponse<Student.UserInfo> response = new XNResponse<>();
                        response.code = "-1";
                        response.msg = e.getMessage();
                        onLoginResult(response, event.callback);
                    }
                });
    }

    private void onLoginResult(XNResponse<Student.UserInfo> response, String callback) {
        // Code "0" is the only one treated as success.
        if ("0".equals(response.code)) {
            // A password login unlocks the app as a fingerprint does.
            TouchIDUnlockManager.getInstance().setAppStatus(1);
        }
        LoginActivity.LoginResponseEvent responseEvent = new LoginActivity.LoginResponseEvent();
        responseEvent.code = response.code;
        responseEvent.msg = response.msg;
        // Subscribers get only the code and message, while the page gets the whole response as
        // Gson JSON.
        EventBus.getDefault().post(responseEvent);
        callJs(callback, XNRequestParams.gson.toJson(response));
    }

    @Subscribe
    public void onEvent(TouchIDUnlockActivity.TouchIDUnlockResultEvent event) {
        if (StringUtils.isEmpty(event.callback)) {
            // Asked for by onResume: the password button leads to the password login.
            if (event.result == 1) {
                LoginActivity.start(this, null);
            }
            return;
        }
        // The page's callback gets the unlock result as a bare number, e.g. onUnlock(1).
        callJs(event.callback, String.valueOf(event.result));
    }

    /**
     * 页面调用的原生接口：运行在页面的线程，操作转到UI线程执行
     */
    private class JsBridge {

        /**
         * Runs the action on the UI thread; its result goes to the page's function callback.
         */
        private void runForResult(final String callback, final Runnable action) {
            // mJsCallback is set on the UI thread just before the action, where onActivityResult
            // and getAllContacts read it; a newer request overwrites the callback of one still
            // pending.
            runOnUiThread(() -> {
                mJsCallback = callback;
                action.run();
            });
        }

        @JavascriptInterface
        public void call(String phone) {
            // call and downloadFile return nothing to the page, so they leave mJsCallback
            // unchanged.
            runOnUiThread(() -> XNWebActivityPermissionsDispatcher.callWithPermissionCheck(XNWebActivity.this, phone));
        }

        @JavascriptInterface
        public void downloadFile(String url, String fileName) {
            runOnUiThread(() -> XNWebActivityPermissionsDispatcher.downloadFileWithPermissionCheck(XNWebActivity.this, url, fileName));
        }

        @JavascriptInterface
        public void scan(String callback) {
            runForResult(callback, () -> XNWebActivityPermissionsDispatcher.scanWithPermissionCheck(XNWebActivity.this));
        }

        @JavascriptInterface
        public void getAllContacts(String callback) {
            runForResult(callback, () -> XNWebActivityPermissionsDispatcher.getAllContactsWithPermissionCheck(XNWebActivity.this));
        }

        @JavascriptInterface
        public void pickerContact(String callback) {
            runForResult(callback, () -> XNWebActivityPermissionsDispatcher.pickerContactWithPermissionCheck(XNWebActivity.this));
        }

        @JavascriptInterface
        public void takePhoto(String callback) {
            runForResult(callback, () -> XNWebActivityPermissionsDispatcher.takePhotoWithPermissionCheck(XNWebActivity.this));
        }

        @JavascriptInterface
        public void pickerPhoto(String callback) {
            runForResult(callback, () -> XNWebActivityPermissionsDispatcher.pickerPhotoWithPermissionCheck(XNWebActivity.this));
        }

        @JavascriptInterface
        public void takeVideo(String callback) {
            runForResult(callback, () -> XNWebActivityPermissionsDispatcher.takeVideoWithPermissionCheck(XNWebActivity.this));
        }

        @JavascriptInterface
        public void login(String callback) {
            // Login and unlock carry their callback through their own activities rather than
            // mJsCallback, so a pending result is not disturbed.
            runOnUiThread(() -> LoginActivity.start(XNWebActivity.this, callback));
        }

        @JavascriptInterface
        public void touchIDUnlock(String callback) {
            runOnUiThread(() -> TouchIDUnlockActivity.start(XNWebActivity.this, callback));
        }

        @JavascriptInterface
        public void setTouchIDEnabled(boolean enabled) {
            // Not posted to the UI thread: the setting changes on the bridge's own thread.
            TouchIDUnlockManager.getInstance().setEnabletouchID(enabled);
        }
    }
}
