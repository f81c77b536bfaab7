/*
 * Tests against the stub API server. They cover LoginService register, login and upgrade through
 * XNHttpManager, and file download and upload through XNFileHandleManager with a FileCallback. Cb
 * records progress, result, error and the thread each callback runs on, and counts down a latch so
 * download() can block for up to ten seconds. req() builds a parameter map from key-value pairs
 * and passes it through XNRequestParams.reqParams before each call.
 */
package com.mivolin.jiantou.network;

import static org.junit.Assert.*;

import com.mivolin.jiantou.StubServer;
import com.mivolin.jiantou.network.APIService.LoginService;
import com.mivolin.jiantou.network.Base.*;
import com.mivolin.jiantou.network.Constants.ServerConstants;
import com.mivolin.jiantou.network.FileHandle.*;
import java.io.File;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.concurrent.*;
import okhttp3.*;
import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** LoginService calls and file download/upload against the stub server. */
@RunWith(RobolectricTestRunner.class)
public class NetworkTest {

    @BeforeClass
    public static void start() throws Exception { StubServer.start(); }

    static class Cb extends FileCallback<ResponseBody> {
        final CountDownLatch done = new CountDownLatch(1);
        long progress, total;
        File file;
        Throwable error;
        Thread thread;

        /**
         * Every download is saved as got.bin in the given folder.
         */
        Cb(File dir) { super(dir.getPath(), "got.bin"); }
        @Override public void onLoading(long p, long t) { progress = p; total = t; }
        @Override public void onSuccess(File f) { file = f; thread = Thread.currentThread(); done.countDown(); }
        @Override public void onError(Throwable t) { error = t; thread = Thread.currentThread(); done.countDown(); }

        Cb download(String name) throws Exception {
            // Fails the test if neither onSuccess nor onError runs within ten seconds.
            XNFileHandleManager.getFileService(this).download(StubServer.baseURL + "files/" + name).enqueue(this);
            assertTrue(done.await(10, TimeUnit.SECONDS));
            return this;
        }
    }

    @SuppressWarnings("unchecked")
    private static HashMap<String, Object> req(String... kv) {
        HashMap<String, Object> p = new HashMap<>();
        // Arguments are taken in pairs, key then value. An odd count throws on the missing value.
        for (int i = 0; i < kv.length; i += 2) p.put(kv[i], kv[i + 1]);
        return XNRequestParams.reqParams(p);
    }

    @Test
    public void registerLoginUpgradeAndWrongPassword() {
        var s = XNHttpManager.getInstance().createService(LoginService.class);
        // 138 followed by up to eight digits of nanoTime, so register does not clash with numbers
        // from earlier runs on the same server.
        String m = "138" + System.nanoTime() % 100000000;
        var r = s.register(req("mobile", m, "password", "pw")).blockingFirst();
        assertEquals("0", r.code);
        assertEquals(m, r.data.mobile);

        r = s.login(req("mobile", m, "password", "pw")).blockingFirst();
        assertEquals("0", r.code);
        assertNotNull(r.data.token);

        r = s.upgrade(req("mobile", m, "token", r.data.token, "realName", "张三")).blockingFirst();
        assertEquals("0", r.code);
        assertEquals("张三", r.data.realName);

        // A wrong password comes back as a normal response with a non-zero code and a message.
        r = s.login(req("mobile", m, "password", "wrong")).blockingFirst();
        assertNotEquals("0", r.code);
        assertFalse(r.msg.isEmpty());

        // With the property cleared, the default base URL is https. The stub URL is put back
        // afterwards for the other tests.
        String stub = System.clearProperty("jiantou.baseURL");
        assertTrue(ServerConstants.defaultBaseURL().startsWith("https://"));
        System.setProperty("jiantou.baseURL", stub);
    }

    @Test
    public void downloadReportsProgressAndSavesAndMissingFileFails() throws Exception {
        // 50,000 zero bytes with a 9 at the end, so a truncated file would not match.
        byte[] data = new byte[50000];
        data[49999] = 9;
        Files.write(new File(StubServer.fileDir, "d.bin").toPath(), data);
        File dir = Files.createTempDirectory("dl").toFile();

        var cb = new Cb(dir).download("d.bin");
        assertNull(cb.error);
        assertEquals(data.length, cb.total);
        // The last progress report equals the total, and the total equals the file length.
        assertEquals(cb.total, cb.progress);
        assertEquals(new File(dir, "got.bin"), cb.file);
        assertArrayEquals(data, Files.readAllBytes(cb.file.toPath()));

        // A missing file ends in onError with no file, on the same thread as the successful
        // download's onSuccess.
        var missing = new Cb(dir).download("none.bin");
        assertNotNull(missing.error);
        assertNull(missing.file);
        assertSame(cb.thread, missing.thread);
    }

    @Test
    public void uploadStoresTheFileOnTheServer() throws Exception {
        byte[] data = "uploaded bytes".getBytes();
        RequestBody body = RequestBody.create(MediaType.parse("application/octet-stream"), data);
        // Runs synchronously with execute(). The server answers JSON with code "0" and stores the
        // body under the URL's file name in its folder.
        String answer = XNFileHandleManager.getFileService(new Cb(StubServer.fileDir))
                .upload(StubServer.baseURL + "files/u.bin", body).execute().body().string();
        assertTrue(answer, answer.contains("\"code\":\"0\""));
        assertArrayEquals(data, Files.readAllBytes(new File(StubServer.fileDir, "u.bin").toPath()));
    }
}
