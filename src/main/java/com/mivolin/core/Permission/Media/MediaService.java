/*
 * Launches image picking, photo capture and video capture through system intents, and builds
 * timestamped target files for the captures. A caller usually gets a File from createImageFile or
 * createVideoFile and passes it with a FileProvider authority to takePicture or recordVideo. Those
 * methods turn the file into a content Uri, send it as EXTRA_OUTPUT and return its absolute path,
 * which is where the result should appear once onActivityResult arrives with the same requestCode.
 * Everything is static, and no state is shared besides TAG.
 */
package com.mivolin.core.Permission.Media;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;

import com.mivolin.core.utils.FileProviderUtils;
import com.mivolin.core.utils.FileUtils;
import com.mivolin.core.utils.LogUtils;

import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 媒体工具类集合
 */

public class MediaService {

    private static final String TAG = MediaService.class.getSimpleName();

    /**
     * Does nothing if no installed app can handle the intent. The resolveActivity check keeps
     * startActivityForResult from throwing ActivityNotFoundException. When multi is true the
     * intent is wrapped in a chooser titled "选择图片".
     */
    public static void pickPicture(final Activity activity, boolean multi, int requestCode) {
        Intent intent = createPickerPictureIntent(multi);

        if (intent.resolveActivity(activity.getPackageManager()) != null) {

            activity.startActivityForResult(multi ? Intent.createChooser(intent, "选择图片") : intent, requestCode);
        }
    }

    public static void pickPicture(final Fragment fragment, boolean multi, int requestCode) {
        Intent intent = createPickerPictureIntent(multi);
        // getActivity is null while the fragment is not attached, and in that case the request is
        // silently dropped.
        FragmentActivity activity = fragment.getActivity();

        if (activity != null) {
            if (intent.resolveActivity(activity.getPackageManager()) != null) {
                fragment.startActivityForResult(multi ? Intent.createChooser(intent, "选择图片") : intent, requestCode);
            }
        }
    }

    /**
     * Below KITKAT it uses ACTION_GET_CONTENT with no data Uri. From KITKAT on it uses ACTION_PICK
     * against the external images collection.
     */
    private static Intent createPickerPictureIntent(boolean multi) {
        Intent intent = new Intent();
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
            intent.setAction(Intent.ACTION_GET_CONTENT);

        } else {
            intent.setAction(Intent.ACTION_PICK);
            intent.setData(MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        }

        // setType alone would clear the data Uri set above, so setDataAndType rewrites the
        // existing data together with the image MIME type.
        intent.setDataAndType(intent.getData(), "image/*");
        intent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, multi);

        return intent;
    }

    /**
     * True when at least one activity can be the default handler for ACTION_IMAGE_CAPTURE.
     */
    public static boolean hasCamera(Activity activity) {
        return activity.getPackageManager()
                .queryIntentActivities(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), PackageManager.MATCH_DEFAULT_ONLY)
                .size() > 0;
    }

    /**
     * Returns the path the camera app is asked to write to. If building or starting the intent
     * throws, it returns an empty string, so callers should treat "" as failure.
     */
    public static String takePicture(Activity activity, File tempFile, String authority, int requestCode) {
        try {
            Intent intent = createTakePictureIntent(activity, tempFile, authority);
            activity.startActivityForResult(intent, requestCode);

            return tempFile.getAbsolutePath();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    public static String takePicture(Context context, Fragment fragment, File tempFile, String authority, int requestCode) {
        try {
            Intent intent = createTakePictureIntent(context, tempFile, authority);
            fragment.startActivityForResult(intent, requestCode);

            return tempFile.getAbsolutePath();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * Returns null when no camera app resolves or the FileProvider Uri cannot be built. The
     * authority must match a provider that covers tempFile's directory.
     */
    private static Intent createTakePictureIntent(Context context, File tempFile, String authority) {
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        if (intent.resolveActivity(context.getPackageManager()) != null) {
            try {
                Uri fileUri = FileProviderUtils.getUriForFile(context, tempFile, authority);
                intent.putExtra(MediaStore.EXTRA_OUTPUT, fileUri);
                return intent;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    /**
     * Works like takePicture, but starts a video recorder and applies the limits chosen in
     * createRecordVideoIntent.
     */
    public static String recordVideo(Activity activity, File tempFile, String authority, int requestCode) {
        try {
            Intent intent = createRecordVideoIntent(activity, tempFile, authority);
            activity.startActivityForResult(intent, requestCode);

            return tempFile.getAbsolutePath();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * The capture limits depend on the manufacturer and the kernel version string.
     */
    private static Intent createRecordVideoIntent(Context context, File tempFile, String authority) {
        Intent intent = new Intent(MediaStore.ACTION_VIDEO_CAPTURE);
        if (intent.resolveActivity(context.getPackageManager()) != null) {
            try {
                Uri fileUri = FileProviderUtils.getUriForFile(context, tempFile, authority);
                intent.putExtra(MediaStore.EXTRA_OUTPUT, fileUri);

                String manufacturer = android.os.Build.MANUFACTURER.toLowerCase();
                LogUtils.e(TAG, "手机制造商：" + manufacturer);
                String linuxCoreVer = getLinuxCoreVer();
                LogUtils.e(TAG, "linux core version: " + linuxCoreVer);

                // 锤子手机旧内核不设置视频质量，只限制录制时长
                if (manufacturer.contains("smartisan") && linuxCoreVer.compareTo("4.4") < 0)  //锤子手机
                {
                    LogUtils.e(TAG, "此版本不能指定视频低质量，否则直接crash，并且视频录制时间只能限制为3秒，否则视频大小太大，加载到内存会OOM");
                    intent.putExtra(MediaStore.EXTRA_DURATION_LIMIT, 3);
                } else {
                    // Quality 0 requests low quality. The size cap is 10 * 1024 * 1024 = 10485760
                    // bytes, and the duration cap is 10 seconds.
                    intent.putExtra(MediaStore.EXTRA_VIDEO_QUALITY, 0);
                    intent.putExtra(MediaStore.EXTRA_SIZE_LIMIT, 10 * 1024 * 1024L);
                    intent.putExtra(MediaStore.EXTRA_DURATION_LIMIT, 10);
                }

                return intent;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    /**
     * Photos and videos share the same external DCIM folder.
     */
    public static String tempPhotoFolder() {
        return Environment.getExternalStorageDirectory() + "/DCIM";
    }

    public static String tempVideoFolder() {
        return Environment.getExternalStorageDirectory() + "/DCIM";
    }

    /** 判断是否为图片 */
    public static boolean isImageFile(String filePath) {
        // inJustDecodeBounds reads only the header dimensions and allocates no pixel memory.
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(filePath, options);
        // An undecodable file leaves the width at -1, which fails the width check.
        if (options.outWidth > 0 && options.outHeight > -1) {//图片的高,宽为实际值  图片格式未知，则宽高都为-1
            return true;
        } else {
            return false;
        }
    }

    public static File createImageFile() throws IOException {
        String dirPath = tempPhotoFolder();
        if (!FileUtils.isFolderExist(dirPath)) {
            FileUtils.makeFolders(dirPath);
        }
        // Create an image file name
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
        String imageFileName = "JPEG_" + timeStamp + ".jpg";
        return new File(dirPath, imageFileName);
    }

    public static File createVideoFile() throws IOException {
        String dirPath = tempVideoFolder();
        if (!FileUtils.isFolderExist(dirPath)) {
            FileUtils.makeFolders(dirPath);
        }
        // Create a video file name
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
        String videoFileName = "MP4_" + timeStamp + ".mp4";
        // The path is built by string concatenation, while createImageFile uses the File(parent,
        // child) constructor. Both give dirPath/name.
        String absPath = dirPath + "/" + videoFileName;
        return new File(absPath);
    }


    /**
     * 获取linux内核版本（常规app可申请到的文件读取权限）
     */
    private static String getLinuxCoreVer() {
        try {
            // Reads /proc/version through a shell process, taking at most 256 characters in a
            // single read.
            Process process = Runtime.getRuntime().exec("cat /proc/version");
            InputStreamReader is = new InputStreamReader(process.getInputStream());
            char[] buf = new char[256];
            is.read(buf);
            is.close();
            process.destroy();

            if (buf.length > 0) {
                String kernelVersion = String.valueOf(buf);
                // Takes the text between "version " and the first "-". For example, "Linux version
                // 4.9.112-perf ..." yields "4.9.112". If either marker is missing, substring
                // throws, and the catch returns "".
                return kernelVersion.substring(kernelVersion.indexOf("version ") + "version ".length(),
                        kernelVersion.indexOf("-")).trim();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }
}
