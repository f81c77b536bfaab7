/*
 * Exercises XNWebActivity's WebView and the native features its JavaScript bridge offers: loading
 * pages, going back, phone calls, downloads, QR scanning, contacts, camera and gallery media, and
 * fingerprint unlock. Each test opens the activity through XNWebActivity.start from a MainActivity
 * and calls bridge methods by reflection, as the page would. The test then acts as user and
 * system: it grants permissions, clicks dialogs and feeds activity results back. What reaches the
 * page is read as the last JavaScript evaluated in the WebView. Permission requests are also
 * recorded as started screens, so the next helpers skip them.
 */
package com.mivolin.jiantou.web;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.webkit.WebView;
import android.widget.TextView;

import Constants.PreferenceKey;

import com.mivolin.jiantou.R;
import com.mivolin.jiantou.StubServer;
import com.mivolin.jiantou.manager.TouchIDUnlockManager;
import com.mivolin.jiantou.ui.home.MainActivity;
import com.mivolin.ui.Utils.PreferencesUtils;
import com.uuzuche.lib_zxing.activity.CaptureActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.lang.reflect.Method;
import java.nio.file.Files;
import java.util.Arrays;

/** The web page and the native features it calls. */
@RunWith(RobolectricTestRunner.class)
public class XNWebActivityTest {

    /**
     * Action of the intent a permission request starts; next and nextForResult skip intents with
     * this action.
     */
    private static final String PERMISSIONS = "android.content.pm.action.REQUEST_PERMISSIONS";
    private final Application app = RuntimeEnvironment.getApplication();
    private ActivityController<XNWebActivity> controller;
    private XNWebActivity activity;
    private WebView webView;

    @Before
    public void setUp() throws Exception {
        // Several tests fetch files from this server or use its base URL and file folder.
        StubServer.start();
    }

    @After
    public void tearDown() {
        // controller holds only the last opened activity, so a test that opens several destroys
        // the earlier ones itself.
        controller.destroy();
    }

    private void open(String url) {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        XNWebActivity.start(main, url);
        // Discards any for-result record the opening left on MainActivity; the plain
        // started-activity record is the one that builds the web activity.
        shadowOf(main).getNextStartedActivityForResult();
        controller = Robolectric.buildActivity(XNWebActivity.class, shadowOf(main).getNextStartedActivity()).setup();
        activity = controller.get();
        webView = activity.findViewById(R.id.webview);
    }

    private void js(String method, Object... args) throws Exception {
        // Looks up the object registered under JS_INTERFACE and calls it as page script would.
        // Every argument is passed as a String, so the method must take exactly that many String
        // parameters. setAccessible lets the call go through even when the bridge class itself is
        // not public.
        Object bridge = shadowOf(webView).getJavascriptInterface(XNWebActivity.JS_INTERFACE);
        Class<?>[] types = new Class<?>[args.length];
        Arrays.fill(types, String.class);
        Method m = bridge.getClass().getMethod(method, types);
        m.setAccessible(true);
        m.invoke(bridge, args);
    }

    private String lastJs() {
        return shadowOf(webView).getLastEvaluatedJavascript();
    }

    private void grant(String... permissions) {
        shadowOf(app).grantPermissions(permissions);
    }

    private void resolves(Intent intent) {
        // Adds a dummy handler so that a package-manager query for activities handling this intent
        // finds one.
        ResolveInfo info = new ResolveInfo();
        info.activityInfo = new android.content.pm.ActivityInfo();
        info.activityInfo.packageName = "handler";
        info.activityInfo.name = "Handler";
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(intent, info);
    }

    /** The next screen started, past the permission requests, which start a screen too. */
    private Intent next() {
        Intent intent;
        // Loops because each permission request also counts as a started activity; returns null
        // once no other screen was started.
        do {
            intent = shadowOf(activity).getNextStartedActivity();
        } while (intent != null && PERMISSIONS.equals(intent.getAction()));
        return intent;
    }

    private ShadowActivity.IntentForResult nextForResult() {
        ShadowActivity.IntentForResult started;
        do {
            started = shadowOf(activity).getNextStartedActivityForResult();
        } while (started != null && PERMISSIONS.equals(started.intent.getAction()));
        return started;
    }

    private ShadowActivity.IntentForResult answer(int resultCode, Intent data) {
        // Delivers the result to the web activity as if the screen it started had returned, and
        // hands back what was started so the test can check its intent.
        ShadowActivity.IntentForResult started = nextForResult();
        shadowOf(activity).receiveResult(started.intent, resultCode, data);
        return started;
    }

    @Test
    public void loadsTheUrlOrTheHomePageShowsItsTitleAndGoesBack() {
        open("http://127.0.0.1/page.html");
        assertEquals("http://127.0.0.1/page.html", shadowOf(webView).getLastLoadedUrl());
        // Calls the chrome client directly, as a WebView would on a real page load, to show that
        // the received title goes to the toolbar's centre text.
        shadowOf(webView).getWebChromeClient().onReceivedTitle(webView, "Page title");
        TextView title = activity.findViewById(com.mivolin.ui.R.id.titlebar_tv_center);
        assertEquals("Page title", title.getText().toString());

        TextView back = activity.findViewById(com.mivolin.ui.R.id.titlebar_tv_left);
        // When the WebView has history, the left button goes back one page and keeps the activity
        // open; without history it finishes the activity.
        shadowOf(webView).setCanGoBack(true);
        back.performClick();
        assertEquals(1, shadowOf(webView).getGoBackInvocations());
        assertFalse(activity.isFinishing());
        shadowOf(webView).setCanGoBack(false);
        back.performClick();
        assertTrue(activity.isFinishing());
        controller.destroy();

        // A null URL falls back to the default home page, and once a ServiceAddr preference is
        // stored, that address is loaded instead.
        open(null);
        assertEquals("https://10.17.2.199/credit-qnd-pro-api/rest/home/index.html", shadowOf(webView).getLastLoadedUrl());
        controller.destroy();

        PreferencesUtils.put(PreferenceKey.ServiceAddr, StubServer.baseURL + "home.html");
        open(null);
        assertEquals(StubServer.baseURL + "home.html", shadowOf(webView).getLastLoadedUrl());
    }

    @Test
    public void callDialsOnceGrantedOrAfterTheRationale() throws Exception {
        open(null);
        // With the rationale flag set, call first shows an explanation dialog; its negative button
        // gives up with a toast and starts nothing.
        shadowOf(app.getPackageManager()).setShouldShowRequestPermissionRationale(Manifest.permission.CALL_PHONE, true);
        js("call", "10086");
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("拨打电话", shadowOf(dialog).getTitle().toString());
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals("未获得电话权限，无法拨打电话", ShadowToast.getTextOfLatestToast());
        assertNull(next());

        js("call", "10086");
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        // The positive button requests CALL_PHONE. The grant is recorded before the result is fed
        // in, and the screen that follows is an ACTION_CALL on a tel: URI of the number.
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        assertEquals(Manifest.permission.CALL_PHONE, request.requestedPermissions[0]);
        grant(Manifest.permission.CALL_PHONE);
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                new int[]{PackageManager.PERMISSION_GRANTED});
        Intent call = next();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals(Uri.parse("tel:10086"), call.getData());
    }

    @Test
    public void deniedAndNeverAskAgainCallsTellTheUser() throws Exception {
        open(null);
        js("call", "10086");
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        int[] denied = {PackageManager.PERMISSION_DENIED};
        // A denial while no rationale would be shown gives the toast that sends the user to
        // settings.
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, denied);
        assertEquals("电话权限已被禁止，请在设置中开启", ShadowToast.getTextOfLatestToast());

        // The second call reuses the first request's code and permissions; only the rationale flag
        // differs, and now the denial gives the plain refusal toast and starts no call.
        js("call", "10086");
        shadowOf(app.getPackageManager()).setShouldShowRequestPermissionRationale(Manifest.permission.CALL_PHONE, true);
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, denied);
        assertEquals("未获得电话权限，无法拨打电话", ShadowToast.getTextOfLatestToast());
        assertNull(next());
    }

    @Test
    public void downloadSavesTheFileAfterPermissionAndTellsFailure() throws Exception {
        open(null);
        // The server serves fileDir under files/, so writing the file here makes the URL below
        // downloadable.
        Files.write(new File(StubServer.fileDir, "report.txt").toPath(), "quarterly".getBytes());
        js("downloadFile", StubServer.baseURL + "files/report.txt", "saved.txt");
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        assertEquals(Manifest.permission.WRITE_EXTERNAL_STORAGE, request.requestedPermissions[0]);
        // The storage permission is requested before anything is fetched, and the download goes
        // ahead once the granted result is fed in.
        grant(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                new int[]{PackageManager.PERMISSION_GRANTED});
        // The download finishes asynchronously, so the test idles until a toast appears. The file
        // is saved in the app's external Downloads folder under the name the page gave, not the
        // server's name.
        StubServer.idleUntil(() -> ShadowToast.getTextOfLatestToast() != null);
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("下载成功"));
        File saved = new File(activity.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS), "saved.txt");
        assertEquals("quarterly", new String(Files.readAllBytes(saved.toPath())));

        // Reset so the wait below sees the failure toast and not the earlier success. No
        // permission result is fed in this time, because the grant above still holds.
        ShadowToast.reset();
        js("downloadFile", StubServer.baseURL + "files/missing.txt", "missing.txt");
        StubServer.idleUntil(() -> ShadowToast.getTextOfLatestToast() != null);
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("下载失败"));
    }

    @Test
    public void scanResultGoesBackToThePage() throws Exception {
        open(null);
        js("scan", "onScan");
        // Nothing starts until CAMERA and READ_EXTERNAL_STORAGE are both granted, and both arrive
        // in one result.
        assertNull(nextForResult());
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        grant(Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE);
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED});

        Intent started = nextForResult().intent;
        assertEquals(CaptureActivity.class.getName(), started.getComponent().getClassName());
        // The real capture activity runs on the started intent and decodes a fixed text. Its
        // result is then handed back to the web activity, which calls the page's named callback
        // with the text quoted.
        CaptureActivity capture = Robolectric.buildActivity(CaptureActivity.class, started).setup().get();
        capture.handleDecode("QR-42");
        shadowOf(activity).receiveResult(started, shadowOf(capture).getResultCode(), shadowOf(capture).getResultIntent());
        assertEquals("onScan(\"QR-42\")", lastJs());
    }

    /** The contacts provider of the phone, with one contact. */
    public static class Contacts extends ContentProvider {
        @Override public boolean onCreate() { return true; }
        @Override public Cursor query(Uri uri, String[] projection, String s, String[] a, String o) {
            // Every query gets one fixed row in the projection's column order, so the list query
            // and a picked contact's lookup both find the same contact; a projection with other
            // than two columns would make addRow throw.
            MatrixCursor cursor = new MatrixCursor(projection);
            cursor.addRow(new Object[]{"Ann", "123"});
            return cursor;
        }
        @Override public String getType(Uri uri) { return null; }
        @Override public Uri insert(Uri uri, ContentValues values) { return null; }
        @Override public int delete(Uri uri, String s, String[] a) { return 0; }
        @Override public int update(Uri uri, ContentValues v, String s, String[] a) { return 0; }
    }

    @Test
    public void contactsGoBackToThePage() throws Exception {
        // Registered under the contacts authority, so content URIs with that authority reach the
        // Contacts class above.
        ShadowContentResolver.registerProviderInternal("com.android.contacts", new Contacts());
        grant(Manifest.permission.READ_CONTACTS);
        open(null);
        js("getAllContacts", "onAll");
        // getAllContacts answers through the named callback with a JSON array of name and phone
        // objects.
        assertEquals("onAll([{\"name\":\"Ann\",\"phone\":\"123\"}])", lastJs());

        js("pickerContact", "onPick");
        Intent picked = new Intent().setData(Uri.parse("content://com.android.contacts/data/phones/1"));
        // pickerContact starts an ACTION_PICK screen; answering with a phone data URI makes it
        // look up that contact and call back with a single JSON object.
        assertEquals(Intent.ACTION_PICK, answer(Activity.RESULT_OK, picked).intent.getAction());
        assertEquals("onPick({\"name\":\"Ann\",\"phone\":\"123\"})", lastJs());
    }

    @Test
    public void mediaPathsGoBackToThePage() throws Exception {
        StubServer.forgetFileProviderRoots();
        grant(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA);
        // Each capture and pick intent gets a handler, so each bridge call finds an app to start.
        resolves(new Intent(MediaStore.ACTION_IMAGE_CAPTURE));
        resolves(new Intent(MediaStore.ACTION_VIDEO_CAPTURE));
        resolves(new Intent(Intent.ACTION_PICK).setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*"));
        open(null);

        js("takePhoto", "onPhoto");
        // The capture intent carries an output URI from the app's FileProvider authority. The page
        // is given the file path under DCIM, named with JPEG_, an 8-digit date, an underscore and
        // a 6-digit time.
        Intent capture = answer(Activity.RESULT_OK, null).intent;
        Uri output = capture.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        assertEquals("com.mivolin.jiantou.provider", output.getAuthority());
        assertTrue(lastJs(), lastJs().matches("onPhoto\\(\".*DCIM.*JPEG_\\d{8}_\\d{6}\\.jpg\"\\)"));

        js("takeVideo", "onVideo");
        // A cancelled video capture does not call the page, so the last script is still the photo
        // callback.
        answer(Activity.RESULT_CANCELED, null);
        assertTrue(lastJs().startsWith("onPhoto("));
        js("takeVideo", "onVideo");
        assertEquals(MediaStore.ACTION_VIDEO_CAPTURE, answer(Activity.RESULT_OK, null).intent.getAction());
        assertTrue(lastJs(), lastJs().matches("onVideo\\(\".*DCIM.*MP4_\\d{8}_\\d{6}\\.mp4\"\\)"));

        js("pickerPhoto", "onPicked");
        answer(Activity.RESULT_OK, new Intent().setData(Uri.parse("content://media/external/images/media/7")));
        // The picked content URI goes back as a JSON string with each slash escaped by a
        // backslash.
        assertEquals("onPicked(\"content:\\/\\/media\\/external\\/images\\/media\\/7\")", lastJs());
    }

    @Test
    public void pageSwitchesFingerprintUnlock() throws Exception {
        open(null);
        Object bridge = shadowOf(webView).getJavascriptInterface(XNWebActivity.JS_INTERFACE);
        // setTouchIDEnabled takes a boolean, so it is looked up here rather than through js, which
        // passes only strings. It switches the shared TouchIDUnlockManager instance.
        Method set = bridge.getClass().getMethod("setTouchIDEnabled", boolean.class);
        set.setAccessible(true);
        set.invoke(bridge, true);
        assertTrue(TouchIDUnlockManager.getInstance().isEnabletouchID());
        set.invoke(bridge, false);
        assertFalse(TouchIDUnlockManager.getInstance().isEnabletouchID());
    }
}
