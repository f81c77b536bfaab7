// Stand-in for the PermissionsDispatcher library (permissions.dispatcher.PermissionUtils).
package permissions.dispatcher;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;

/**
 * Permission checks used by the generated permission dispatchers.
 */
public final class PermissionUtils {

    private PermissionUtils() {
    }

    /**
     * True when every given permission is granted to the context.
     */
    public static boolean hasSelfPermissions(Context context, String... permissions) {
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(context, permission)
                    != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    /**
     * True when at least one of the given permissions should have a rationale shown first.
     */
    public static boolean shouldShowRequestPermissionRationale(Activity activity,
            String... permissions) {
        for (String permission : permissions) {
            if (ActivityCompat.shouldShowRequestPermissionRationale(activity, permission)) {
                return true;
            }
        }
        return false;
    }

    /**
     * True only when there are results and all of them are PERMISSION_GRANTED. An empty result
     * means the request was interrupted.
     */
    public static boolean verifyPermissions(int... grantResults) {
        if (grantResults == null || grantResults.length == 0) {
            return false;
        }
        for (int result : grantResults) {
            if (result != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }
}
