package com.mivolin.core.Permission;

import android.app.Activity;
import android.app.AppOpsManager;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.PermissionChecker;
import android.util.Log;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;

public class PermissionUtils {

    private static final String TAG = "PermissionUtils";

    /**
     * Returns true only when every permission in the groups is granted and its app op is allowed.
     * False means something is denied. A system request was issued at once only if no denied
     * permission needed a rationale, and its result arrives under requestCode.
     */
    public static boolean checkPermission(Activity activity, @PermissionOptions.Permission int[] grantedPermissions,
                                          int requestCode, PermissionRationaleDialog.Builder rationaleDialogBuilder) {
        // Before API 23 there are no runtime grants to check, so only app ops decide.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            Log.e(TAG, "6.0以下版本");
            return checkByAppOpsManager(activity, grantedPermissions, requestCode, new ArrayList<String>(), rationaleDialogBuilder);
        } else {
            Log.e(TAG, "6.0以上版本");
        }
        ArrayList<String> deniedPermList = new ArrayList<>();
        // Apps targeting below M get install-time grants. For them PermissionChecker also consults
        // app ops, which ContextCompat does not.
        int targetVersion = getTargetVersion(activity);
        for (@PermissionOptions.Permission int permissionGroup : grantedPermissions) {
            // An id outside 0..6 gives null here, and the loops below then throw
            // NullPointerException.
            String[] perms = PermissionOptions.findPermGroupByPerm(permissionGroup);
            //校验是否被授予权限，目标版本为6.0以上使用ContextCompat.checkSelfPermission，低于6.0的使用PermissionChecker.checkSelfPermission
            Log.e(TAG, "targetVersion: " + targetVersion);
            if (targetVersion >= Build.VERSION_CODES.M) {
                for (String perm : perms) {
                    //没有授权
                    if (ContextCompat.checkSelfPermission(activity, perm) != PackageManager.PERMISSION_GRANTED) {
                        deniedPermList.add(perm);
                    }
                }
            } else {
                for (String perm : perms) {
                    //没有授权
                    if (PermissionChecker.checkSelfPermission(activity, perm) != PackageManager.PERMISSION_GRANTED) {
                        deniedPermList.add(perm);
                    }
                }
            }

        }

        // A single denied runtime permission skips the app-op check entirely.
        if (deniedPermList.size() > 0) {

            Log.e(TAG, "有未授权的权限");
            requestPermission(activity, deniedPermList.toArray(new String[0]), requestCode, rationaleDialogBuilder);
            return false;
        } else {
            return checkByAppOpsManager(activity, grantedPermissions, requestCode, deniedPermList, rationaleDialogBuilder);
        }
    }

    private static boolean checkByAppOpsManager(Activity activity, @PermissionOptions.Permission int[] grantedPermissions, int requestCode, ArrayList<String> deniedPermList, PermissionRationaleDialog.Builder rationaleDialogBuilder) {

        // On error (2) the list can still be empty, and then this returns true.
        int op = checkOp(activity, grantedPermissions, deniedPermList);

        if (op != 0 && deniedPermList.size() > 0) {
            requestPermission(activity, deniedPermList.toArray(new String[0]), requestCode, rationaleDialogBuilder);
            return false;
        } else {
            return true;
        }
    }

    public static void openPermissionAdminActivity(Context context, PermissionRationaleDialog.Builder builder) {
    }

    /**
     * If any one permission needs a rationale, the builder's dialog is shown instead, and its
     * positive button makes the request. The caller sees false in both cases.
     */
    private static void requestPermission(Activity activity, String[] permissions, int requestCode,
                                          PermissionRationaleDialog.Builder rationaleBuilder) {
        for (String perm : permissions) {
            //只要有一个需要rationale，就不直接请求
            if (ActivityCompat.shouldShowRequestPermissionRationale(activity, perm)) {
                if (rationaleBuilder != null) {
                    rationaleBuilder.interceptPositiveButtonListener((dialog, which) ->
                            ActivityCompat.requestPermissions(activity, permissions, requestCode)).create().show();
                }
                return;

            }
        }
        //不需要弹窗说明
        Log.e(TAG, "不需要弹窗说明，直接请求权限 ：" + Arrays.toString(permissions));
        ActivityCompat.requestPermissions(activity, permissions, requestCode);
    }

    /**
     * Checks the app ops of the given permission groups and collects the denied permissions.
     *
     * @param grantedPermissions the permission groups to check
     * @return 0 if all allowed, 1 if some are denied, 2 on error
     */
    private static int checkOp(Context context, @PermissionOptions.Permission int[] grantedPermissions, ArrayList<String> deniedPermList) {
        Log.e(TAG, "checkOp的权限： " + Arrays.toString(grantedPermissions));
        // AppOpsManager exists only from KitKat. Earlier versions report 0, all allowed.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            try {
                AppOpsManager appOpsManager = (AppOpsManager)
                        context.getSystemService(Context.APP_OPS_SERVICE);
                String myPackageName = context.getApplicationContext().getPackageName();
                int myUid = context.getApplicationInfo().uid;
                Class<?> cls = Class.forName(AppOpsManager.class.getName());

                // checkOpNoThrow(int op, int uid, String package) is reached through reflection
                // and returns a mode instead of throwing.
                Method checkOpMethod = cls.getMethod("checkOpNoThrow", new Class[]{Integer.TYPE,
                        Integer.TYPE,
                        String.class});

                for (int permissionGroup : grantedPermissions) {
                    String[] ops = PermissionOptions.findOpsByPerm(permissionGroup);
                    for (String op : ops) {
                        // some permissions have no app op
                        if (op == null) {
                            continue;
                        }
                        Field field = null;
                        try {
                            // The op string must name a declared field of AppOpsManager.
                            field = cls.getDeclaredField(op);
                        } catch (NoSuchFieldException e) {
                            e.printStackTrace();
                            continue;
                        }
                        // The field is static, so the object passed to get() is ignored. Only
                        // MODE_ALLOWED passes; ignored, errored and default modes all count as
                        // denied.
                        int opMode = (int) checkOpMethod.invoke(appOpsManager, field.get(Integer.class), myUid, myPackageName);
                        Log.e(TAG, "opStr: " + op + "\top: " + opMode);
                        if (opMode != AppOpsManager.MODE_ALLOWED) {
                            String perm = PermissionOptions.findPermByOps(op);
                            if (perm != null) {
                                deniedPermList.add(perm);
                            }
                        }

                    }
                }
                return deniedPermList.size() > 0 ? 1 : 0;
            } catch (Exception e) {
                e.printStackTrace();
                return 2;
            }
        }
        return 0;
    }

    /**
     * Get the target SDK version from the package manager using the package name
     *
     * @param context     the activity context
     * @return targetVersion
     */
    private static int getTargetVersion(Context context) {
        PackageManager packageManager = context.getPackageManager();
        PackageInfo info = null;
        try {
            // If the package is not found, this returns 0, which takes the pre-M branch in
            // checkPermission.
            info = packageManager.getPackageInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            return 0;
        }
        return info.applicationInfo.targetSdkVersion;
    }

}
