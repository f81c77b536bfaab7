package com.mivolin.jiantou;

import android.app.Activity;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.nio.file.Files;

import stubserver.StubApiServer;

/**
 * Test helper: runs the stub API server of stubs/ and points the app's base-URL setting at it.
 */
public class StubServer {

    public static String baseURL;
    public static File fileDir;
    private static StubApiServer server;

    public static synchronized void start() throws Exception {
        if (server == null) {
            fileDir = Files.createTempDirectory("stub-files").toFile();
            server = new StubApiServer(fileDir);
            baseURL = server.start();
        }
        System.setProperty("jiantou.baseURL", baseURL);
    }

    /** Runs the main looper until the condition holds, as background work reaches it. */
    public static void idleUntil(java.util.function.BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            Thread.sleep(10);
            ShadowLooper.idleMainLooper();
        }
    }

    /**
     * FileProvider keeps the roots it resolved in a static cache, while Robolectric gives each test
     * a new external storage folder.
     */
    public static void forgetFileProviderRoots() throws Exception {
        java.lang.reflect.Field cache = android.support.v4.content.FileProvider.class.getDeclaredField("sCache");
        cache.setAccessible(true);
        ((java.util.Map<?, ?>) cache.get(null)).clear();
    }

    /** Starts the app's launcher activity from the manifest, as the launcher does. */
    public static ActivityController<Activity> launch() throws Exception {
        android.content.Context app = RuntimeEnvironment.getApplication();
        android.content.Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        @SuppressWarnings("unchecked")
        Class<Activity> cls = (Class<Activity>) Class.forName(intent.getComponent().getClassName());
        return Robolectric.buildActivity(cls, intent).setup();
    }
}
