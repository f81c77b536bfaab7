/*
 * Drives MainActivity's test hooks and home-screen button under Robolectric and checks what they
 * leave behind: the started intent and the URL it loads, the log buffer, a serialized file and
 * alert dialogs. StubServer is started before each launch, and each test gets a new activity that
 * is destroyed afterwards, so no test reuses another's activity.
 */
package com.mivolin.jiantou.ui.home;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Environment;
import android.support.v7.app.AlertDialog;
import android.webkit.WebView;
import com.mivolin.core.utils.ObjectUtils;
import com.mivolin.jiantou.R;
import com.mivolin.jiantou.StubServer;
import com.mivolin.jiantou.model.Student;
import com.mivolin.jiantou.web.XNWebActivity;
import java.util.List;
import java.util.stream.Collectors;
import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.*;

/** The home screen and MainActivity's own calls. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    private ActivityController<?> controller;
    private MainActivity main;

    @Before
    public void setUp() throws Exception {
        StubServer.start();
        controller = StubServer.launch();
        main = (MainActivity) controller.get();
    }

    @After
    public void tearDown() {
        controller.destroy();
    }

    private static List<String> logs(String tag) {
        // Keeps only the message text of each entry logged under the tag, in logging order, so
        // assertions can compare against plain string lists.
        return ShadowLog.getLogsForTag(tag).stream().map(l -> l.msg).collect(Collectors.toList());
    }

    @Test
    public void button2OpensHomePage() {
        main.findViewById(R.id.button2).performClick();
        // Runs pending main-looper tasks so that anything the click posted has run before the
        // started intent is read.
        ShadowLooper.idleMainLooper();
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(XNWebActivity.class.getName(), intent.getComponent().getClassName());
        // Robolectric only records the intent, so the web activity is built from it by hand to
        // show which URL it carries to the WebView.
        ActivityController<XNWebActivity> web = Robolectric.buildActivity(XNWebActivity.class, intent).setup();
        WebView webView = web.get().findViewById(R.id.webview);
        assertEquals("https://www.home-page.example/", shadowOf(webView).getLastLoadedUrl());
        web.destroy();
    }

    @Test
    public void appNameIsReadBack() {
        main.testAppUtils();
        assertEquals(List.of("JianTou"), logs("MainActivity"));
    }

    @Test
    public void studentFileIsReadBack() {
        main.testFileUtils();
        Object read = ObjectUtils.deserialization(Environment.getExternalStorageDirectory() + "/student.txt");
        assertTrue(read instanceof Student);
        assertEquals("testname", ((Student) read).name);
    }

    @Test
    public void loginRequestReachesServer() throws Exception {
        main.testHTTP();
        // The reply is awaited by idling until an onNext line shows up in the log, and the
        // assertion then fails the test if it never did.
        StubServer.idleUntil(() -> logs("MainActivity").contains("onNext: "));
        assertTrue(logs("MainActivity").contains("onNext: "));
    }

    @Test
    public void dialogButtonsReportTheirCodes() {
        main.testDialog();
        click(DialogInterface.BUTTON_NEGATIVE);
        main.testDialog();
        click(DialogInterface.BUTTON_NEUTRAL);
        main.testDialog2();
        click(DialogInterface.BUTTON_POSITIVE);
        // Two testDialog dialogs and one testDialog2 dialog are each clicked once, and every click
        // logs under XNLog, so the list checks both the text for each button and the order of the
        // clicks.
        assertEquals(List.of("取消", "不知道", "确定"), logs("XNLog"));
    }

    private static void click(int which) {
        // Idles first so a dialog shown through posted work exists, then idles again after the
        // click so its dismissal is processed before isShowing is checked.
        ShadowLooper.idleMainLooper();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        dialog.getButton(which).performClick();
        ShadowLooper.idleMainLooper();
        assertFalse(dialog.isShowing());
    }
}
