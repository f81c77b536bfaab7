/*
 * Robolectric tests of app start-up. Launching through the manifest's launcher intent, with the
 * stub API server running, lands on MainActivity and resets the Touch ID app status. It also
 * yields the expected analytics key and channel, and shows the home title and four buttons, which
 * the test prints as a text picture of the screen. Two more tests check that the base
 * application's crash handler passes exceptions on to the handler installed before it, and that
 * location updates start only after fine location is granted.
 */
package com.mivolin.jiantou;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;

import android.app.Activity;
import android.location.LocationManager;
import android.widget.Button;
import android.widget.TextView;

import com.facebook.stetho.inspector.elements.android.ActivityTracker;
import com.mivolin.core.Permission.location.LocationService;
import com.mivolin.jiantou.manager.ChannelManager;
import com.mivolin.jiantou.manager.TouchIDUnlockManager;
import com.mivolin.jiantou.ui.home.MainActivity;
import com.mivolin.ui.Utils.AppUtils;
import com.mivolin.ui.activity.base.XNActivityManager;
import com.mivolin.ui.activity.base.XNBaseApplication;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The app starts through JTApplication and the manifest's launcher. Also the README's start
 * command: it prints what the screen shows.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

    @BeforeClass
    public static void startServer() throws Exception {
        // Starts the shared stub server once per class and points the jiantou.baseURL system
        // property at it.
        StubServer.start();
    }

    @Test
    public void appStartsOnTheHomeScreen() throws Exception {
        assertTrue(RuntimeEnvironment.getApplication() instanceof JTApplication);
        // Status 1 is set first, so the later check for 0 shows that the launch reset it.
        TouchIDUnlockManager.getInstance().setAppStatus(1);

        Activity activity = StubServer.launch().get();

        assertTrue(activity instanceof MainActivity);
        assertEquals(0, TouchIDUnlockManager.getInstance().getAppStatus());
        // BuildConfig.ENABLE_STETHO is 0: the inspector never started tracking activities.
        assertFalse(ActivityTracker.get().endTracking());
        assertEquals("YOUR_UMENG_APPKEY", AppUtils.getMetaData("UMENG_APPKEY"));
        // The channel id and name match those that ChannelManager falls back to when no channel is
        // stored.
        assertEquals("test", ChannelManager.getInstance().getChannelId());
        assertEquals("internal", ChannelManager.getInstance().getChannelName());

        TextView title = activity.findViewById(com.mivolin.ui.R.id.titlebar_tv_center);
        assertEquals("首页", title.getText().toString());
        StringBuilder screen = new StringBuilder("Screen: " + activity.getClass().getSimpleName()
                + ", toolbar '" + title.getText() + "', API server " + StubServer.baseURL + "\n");
        // Each of the four home buttons must be shown, and its label is added to the printed
        // summary.
        int[] ids = {R.id.button1, R.id.button2, R.id.button3, R.id.button4};
        for (int id : ids) {
            Button button = activity.findViewById(id);
            assertTrue(button.isShown());
            screen.append("  [").append(button.getText()).append("]\n");
        }
        System.out.println(screen);
    }

    @Test
    public void uncaughtExceptionsGoOnToTheHandlerBefore() {
        Throwable[] got = new Throwable[1];
        Thread.UncaughtExceptionHandler before = Thread.getDefaultUncaughtExceptionHandler();
        // The capturing handler is installed before XNBaseApplication.onCreate, so it is the
        // handler that onCreate's handler passes to. The crash sent to the new default handler
        // must arrive here unchanged.
        Thread.setDefaultUncaughtExceptionHandler((t, e) -> got[0] = e);
        new XNBaseApplication().onCreate();
        XNActivityManager.getInstance().setAppInstance((XNBaseApplication) RuntimeEnvironment.getApplication());
        Throwable crash = new IllegalStateException();
        Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), crash);
        // The original handler is restored before the assertion, so a failure does not leave the
        // capturing handler installed.
        Thread.setDefaultUncaughtExceptionHandler(before);
        assertSame(crash, got[0]);
    }

    @Test
    public void locationUpdatesStartOnceAPermissionIsGranted() {
        LocationManager manager = RuntimeEnvironment.getApplication().getSystemService(LocationManager.class);
        // Without ACCESS_FINE_LOCATION, start registers no listener. After the grant, a second
        // start registers exactly one GPS listener.
        LocationService.getInstance().start();
        assertTrue(shadowOf(manager).getLocationUpdateListeners().isEmpty());
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        LocationService.getInstance().start();
        assertEquals(1, shadowOf(manager).getLocationUpdateListeners(LocationManager.GPS_PROVIDER).size());
    }
}
