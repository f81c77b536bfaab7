/*
 * Robolectric tests of MediaService. Capture requests start only once a handler for the intent is
 * registered. Capture intents carry a FileProvider content URI for the target file. isImageFile
 * and the create-file helpers are checked against real bytes and name patterns. Each test builds a
 * fresh MainActivity, and handle() registers resolvable intents on the shadow package manager.
 */
package com.mivolin.core.Permission.Media;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.*;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import com.mivolin.jiantou.BuildConfig;
import com.mivolin.jiantou.StubServer;
import com.mivolin.jiantou.ui.home.MainActivity;
import java.io.*;
import java.nio.file.Files;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.*;

/** MediaService intents, camera check, image test and file names. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.LEGACY)
public class MediaServiceTest {

    private static final String AUTH = BuildConfig.FILE_PROVIDER;
    private final Activity a = Robolectric.buildActivity(MainActivity.class).setup().get();

    /**
     * Registers a fake handler for an intent matching the given one. The test shows that hasCamera
     * and takePicture succeed only after these registrations.
     */
    private void handle(Intent intent) {
        ResolveInfo info = new ResolveInfo();
        info.activityInfo = new ActivityInfo();
        info.activityInfo.packageName = info.activityInfo.name = "media.app";
        shadowOf(a.getPackageManager()).addResolveInfoForIntent(intent, info);
    }

    /**
     * Pops the next activity started for result and checks its request code and action. If nothing
     * was started, this fails on the null record.
     */
    private Intent started(int code, String action) {
        var r = shadowOf(a).getNextStartedActivityForResult();
        assertEquals(code, r.requestCode);
        assertEquals(action, r.intent.getAction());
        return r.intent;
    }

    /**
     * Rebuilds the content URI the FileProvider is expected to return for a DCIM file: the
     * authority, then the external/DCIM segment, then the file name.
     */
    private static void assertOutput(Intent i, File f) {
        Uri uri = i.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        assertEquals("content://" + AUTH + "/external/DCIM/" + f.getName(), "" + uri);
    }

    @Test
    public void mediaCallsStartTheRightIntents() throws Exception {
        // FileProvider caches resolved roots statically, and each test gets a new external storage
        // folder, so a cached root would point at the old folder.
        StubServer.forgetFileProviderRoots();
        File photo = MediaService.createImageFile();
        assertFalse(MediaService.hasCamera(a));
        // With no capture handler registered, takePicture returns an empty string and starts
        // nothing.
        assertEquals("", MediaService.takePicture(a, photo, AUTH, 1));
        assertNull(shadowOf(a).getNextStartedActivityForResult());

        handle(new Intent(MediaStore.ACTION_IMAGE_CAPTURE));
        handle(new Intent(MediaStore.ACTION_VIDEO_CAPTURE));
        handle(new Intent(Intent.ACTION_PICK).setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*"));
        assertTrue(MediaService.hasCamera(a));

        // Once a handler exists, the call returns the file's absolute path and starts
        // IMAGE_CAPTURE with request code 1.
        assertEquals(photo.getAbsolutePath(), MediaService.takePicture(a, photo, AUTH, 1));
        assertOutput(started(1, MediaStore.ACTION_IMAGE_CAPTURE), photo);

        File video = MediaService.createVideoFile();
        assertEquals(video.getAbsolutePath(), MediaService.recordVideo(a, video, AUTH, 2));
        Intent v = started(2, MediaStore.ACTION_VIDEO_CAPTURE);
        assertOutput(v, video);
        // The video intent also carries a duration limit of 10.
        assertEquals(10, v.getIntExtra(MediaStore.EXTRA_DURATION_LIMIT, 0));

        MediaService.pickPicture(a, false, 3);
        assertEquals("image/*", started(3, Intent.ACTION_PICK).getType());
        MediaService.pickPicture(a, true, 4);
        started(4, Intent.ACTION_CHOOSER);
    }

    @Test
    public void isImageFileAndNewFileNames() throws Exception {
        var png = File.createTempFile("img", ".png");
        var out = new ByteArrayOutputStream();
        Bitmap.createBitmap(4, 3, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        Files.write(png.toPath(), out.toByteArray());
        var txt = File.createTempFile("text", ".png");
        Files.write(txt.toPath(), "not an image".getBytes());
        // Makes Robolectric's bitmap decoding reject undecodable bytes, so the text file named
        // .png is not taken as an image while the real 4 by 3 PNG is.
        ShadowBitmapFactory.setAllowInvalidImageData(false);
        assertTrue(MediaService.isImageFile(png.getPath()));
        assertFalse(MediaService.isImageFile(txt.getPath()));

        // Both helpers put their file directly in the DCIM folder of external storage, which
        // exists afterwards. The names are a prefix, eight digits, an underscore, six digits and
        // the extension.
        File dcim = new File(Environment.getExternalStorageDirectory(), "DCIM");
        File image = MediaService.createImageFile(), video = MediaService.createVideoFile();
        assertTrue(dcim.isDirectory());
        assertEquals(dcim, image.getParentFile());
        assertEquals(dcim, video.getParentFile());
        assertTrue(image.getName().matches("JPEG_\\d{8}_\\d{6}\\.jpg"));
        assertTrue(video.getName().matches("MP4_\\d{8}_\\d{6}\\.mp4"));
    }
}
