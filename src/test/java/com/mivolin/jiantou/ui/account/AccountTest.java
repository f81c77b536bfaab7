/*
 * Robolectric tests of the account screens opened from XNWebActivity. Each test starts a web
 * activity and asks a screen class to start itself from it. open() turns the started intent into a
 * live activity, and results are read back as the last JavaScript the web view evaluated. login
 * walks LoginActivity through its validation toasts and then a wrong and a right password against
 * the stub server. The fingerprint tests drive TouchIDUnlockActivity through shadow fingerprint
 * and keyguard managers. The last test checks CommonEditText's hint, icon, length limit and
 * forwarded setters.
 */
package com.mivolin.jiantou.ui.account;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.*;
import android.content.Intent;
import android.graphics.Color;
import android.hardware.fingerprint.FingerprintManager;
import android.text.InputType;
import android.webkit.WebView;
import android.widget.*;
import com.mivolin.jiantou.R;
import com.mivolin.jiantou.StubServer;
import com.mivolin.jiantou.manager.TouchIDUnlockManager;
import com.mivolin.jiantou.network.APIService.LoginService;
import com.mivolin.jiantou.network.Base.*;
import com.mivolin.jiantou.web.XNWebActivity;
import java.util.HashMap;
import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.*;

/** Login, fingerprint unlock and CommonEditText. */
@RunWith(RobolectricTestRunner.class)
public class AccountTest {
    /**
     * setUp builds a new web activity for every test. screen holds whatever open() built, so
     * tearDown can destroy it.
     */
    private ActivityController<XNWebActivity> web;
    private ActivityController<? extends Activity> screen;

    @Before
    public void setUp() throws Exception {
        StubServer.start();
        web = Robolectric.buildActivity(XNWebActivity.class).setup();
    }

    @After
    public void tearDown() {
        if (screen != null) screen.destroy();
        web.destroy();
        // The Touch ID setting is stored, so it is reset after each test to keep it out of the
        // next one.
        TouchIDUnlockManager.getInstance().setEnabletouchID(false);
    }

    private <T extends Activity> T open(Class<T> cls) {
        // Takes the next intent the web activity started, checks that it targets cls, and builds
        // that activity with the same intent so its extras arrive.
        Intent intent = shadowOf(web.get()).getNextStartedActivity();
        assertEquals(cls.getName(), intent.getComponent().getClassName());
        screen = Robolectric.buildActivity(cls, intent).setup();
        return cls.cast(screen.get());
    }

    private static EditText input(Activity a, int id) {
        // A CommonEditText wraps its EditText under the id input, so both ids are needed.
        return a.findViewById(id).findViewById(R.id.input);
    }

    private static void click(Activity a, int id) {
        a.findViewById(id).performClick();
        // Idling the main looper after each click lets posted work finish before the next check.
        ShadowLooper.idleMainLooper();
    }

    private String lastJs() {
        return shadowOf((WebView) web.get().findViewById(R.id.webview)).getLastEvaluatedJavascript();
    }

    @Test
    public void login() throws Exception {
        // A random eleven-digit number starting with 139, registered directly with the stub server
        // before the screen opens.
        String mobile = "139" + (10000000 + new java.util.Random().nextInt(90000000));
        HashMap<String, Object> params = new HashMap<>();
        params.put("mobile", mobile);
        params.put("password", "secret");
        assertEquals("0", ((XNResponse<?>) XNHttpManager.getInstance().createService(LoginService.class)
                .register(XNRequestParams.reqParams(params)).blockingFirst()).code);
        // onLogin is the JavaScript callback name that the screen calls on the web view.
        LoginActivity.start(web.get(), "onLogin");
        LoginActivity login = open(LoginActivity.class);

        // An empty mobile number and then an empty password are each rejected with a toast.
        click(login, R.id.login);
        assertEquals("请输入手机号", ShadowToast.getTextOfLatestToast());
        input(login, R.id.mobile).setText(mobile);
        click(login, R.id.login);
        assertEquals("请输入密码", ShadowToast.getTextOfLatestToast());

        input(login, R.id.password).setText("wrong");
        click(login, R.id.login);
        // Waits until the web view has evaluated some JavaScript, which marks the wrong-password
        // answer as handled. The screen stays open.
        StubServer.idleUntil(() -> lastJs() != null);
        assertEquals("密码错误", ShadowToast.getTextOfLatestToast());
        assertFalse(login.isFinishing());

        input(login, R.id.password).setText("secret");
        click(login, R.id.login);
        // The right password finishes the screen, calls onLogin with the JSON response, and sets
        // the app status to 1.
        StubServer.idleUntil(login::isFinishing);
        assertEquals("登陆成功", ShadowToast.getTextOfLatestToast());
        assertTrue(login.isFinishing());
        assertTrue(lastJs().startsWith("onLogin(") && lastJs().contains("\"code\":\"0\""));
        assertEquals(1, TouchIDUnlockManager.getInstance().getAppStatus());
    }

    private static ShadowFingerprintManager fm() {
        return Shadow.extract(RuntimeEnvironment.getApplication().getSystemService(FingerprintManager.class));
    }

    /**
     * Sets up one enrolled fingerprint on detected hardware, with the keyguard secure or not, then
     * asks the unlock screen to start with onUnlock as its callback.
     */
    private void fingerprint(boolean secureLock) {
        fm().setIsHardwareDetected(true);
        fm().setDefaultFingerprints(1);
        shadowOf(RuntimeEnvironment.getApplication().getSystemService(KeyguardManager.class))
                .setIsKeyguardSecure(secureLock);
        TouchIDUnlockActivity.start(web.get(), "onUnlock");
    }

    @Test
    public void fingerprintUnlock() {
        fingerprint(true);
        TouchIDUnlockActivity unlock = open(TouchIDUnlockActivity.class);
        // Status is set to 0 so the later 1 shows that the successful scan set it. A successful
        // scan answers onUnlock(0).
        TouchIDUnlockManager.getInstance().setAppStatus(0);
        fm().authenticationSucceeds();
        assertEquals(1, TouchIDUnlockManager.getInstance().getAppStatus());
        assertEquals("onUnlock(0)", lastJs());
        assertTrue(unlock.isFinishing());
    }

    @Test
    public void passwordButtonAnswersOne() {
        fingerprint(true);
        TouchIDUnlockActivity unlock = open(TouchIDUnlockActivity.class);
        // Choosing password login instead answers onUnlock(1) and closes the screen.
        click(unlock, R.id.btn_login_password);
        assertEquals("onUnlock(1)", lastJs());
        assertTrue(unlock.isFinishing());
    }

    @Test
    public void noSecureLockShowsSettingsDialog() {
        // Without a secure lock screen, an alert dialog is shown and no callback reaches the web
        // view.
        fingerprint(false);
        open(TouchIDUnlockActivity.class);
        assertTrue(ShadowDialog.getLatestDialog() instanceof AlertDialog);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertNull(lastJs());
    }

    @Test
    public void resumeAsksForUnlockOnlyWhenEnabled() {
        // With Touch ID enabled and status 0, resuming the web activity starts the unlock screen.
        // Once it is disabled, resuming starts nothing.
        TouchIDUnlockManager.getInstance().setEnabletouchID(true);
        TouchIDUnlockManager.getInstance().setAppStatus(0);
        web.pause().resume();
        open(TouchIDUnlockActivity.class);
        // The screen is destroyed here and cleared so tearDown does not destroy it twice.
        screen.destroy();
        screen = null;
        TouchIDUnlockManager.getInstance().setEnabletouchID(false);
        web.pause().resume();
        assertNull(shadowOf(web.get()).getNextStartedActivity());
    }

    @Test
    public void commonEditTextFromLayout() {
        LoginActivity.start(web.get(), null);
        LoginActivity login = open(LoginActivity.class);
        CommonEditText mobile = login.findViewById(R.id.mobile);
        EditText edit = input(login, R.id.mobile);
        assertEquals("请输入手机号", edit.getHint().toString());
        assertEquals(R.drawable.ic_mobile,
                shadowOf(((ImageView) mobile.findViewById(R.id.icon)).getDrawable()).getCreatedFromResId());
        // Fifteen digits are typed but getText returns eleven, the mobile field's length limit.
        // The field built in code returns its short text as typed.
        edit.setText("123456789012345");
        assertEquals("12345678901", mobile.getText());
        // The text colour and input type set on the wrapper reach the inner EditText.
        mobile.setTextColor(Color.RED);
        mobile.setInputType(InputType.TYPE_CLASS_NUMBER);
        assertEquals(Color.RED, edit.getCurrentTextColor());
        assertEquals(InputType.TYPE_CLASS_NUMBER, edit.getInputType());

        CommonEditText plain = new CommonEditText(login);
        ((EditText) plain.findViewById(R.id.input)).setText("no limit");
        assertEquals("no limit", plain.getText());
    }
}
