/*
 * Robolectric tests of PermissionUtils.checkPermission, the PermissionOptions tables and
 * PermissionRationaleDialog. The first test traces the order checkPermission follows. Ungranted
 * permissions of all requested groups are asked for at once under the given request code. Granted
 * ones pass unless their app-op mode is not allowed, in which case only those are asked for again.
 * A permission that needs a rationale is asked for only after the dialog's positive button.
 */
package com.mivolin.core.Permission;

import static android.Manifest.permission.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.*;
import com.mivolin.jiantou.R;
import com.mivolin.jiantou.ui.home.MainActivity;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.shadows.*;

/** Permission checks, group mapping and the rationale dialog. */
@RunWith(RobolectricTestRunner.class)
public class PermissionTest {

    private final Activity a = Robolectric.buildActivity(MainActivity.class).setup().get();

    @Test
    public void checkPermissionNeedsGrantsAndAllowedAppOps() {
        // CALL_PHONE maps to one permission and CONTACTS to read and write contacts, so the first
        // request lists three in group order.
        int[] groups = {PermissionOptions.CALL_PHONE, PermissionOptions.CONTACTS};
        assertFalse(PermissionUtils.checkPermission(a, groups, 1, null));
        var r = shadowOf(a).getLastRequestedPermission();
        assertEquals(1, r.requestCode);
        assertArrayEquals(new String[]{CALL_PHONE, READ_CONTACTS, WRITE_CONTACTS}, r.requestedPermissions);

        shadowOf(a.getApplication()).grantPermissions(CALL_PHONE, READ_CONTACTS, WRITE_CONTACTS);
        // With all three granted, the call returns true and makes no request, so the last request
        // code stays 1.
        assertTrue(PermissionUtils.checkPermission(a, groups, 2, null));
        assertEquals(1, shadowOf(a).getLastRequestedPermission().requestCode);

        // Setting the call-phone app op to ignored makes the granted CALL_PHONE count as denied
        // again.
        a.getSystemService(AppOpsManager.class).setMode(AppOpsManager.OPSTR_CALL_PHONE,
                a.getApplicationInfo().uid, a.getPackageName(), AppOpsManager.MODE_IGNORED);
        assertFalse(PermissionUtils.checkPermission(a, groups, 3, null));
        r = shadowOf(a).getLastRequestedPermission();
        assertEquals(3, r.requestCode);
        assertArrayEquals(new String[]{CALL_PHONE}, r.requestedPermissions);

        // A permission that needs a rationale is requested from the builder's positive button.
        shadowOf(a.getPackageManager()).setShouldShowRequestPermissionRationale(READ_SMS, true);
        var builder = new PermissionRationaleDialog.Builder(a).setTitle(R.string.permission_call_title)
                .setPositiveButton(R.string.permission_proceed, (d, w) -> {});
        // With a builder given, the rationale case shows the dialog and holds the request back.
        // The last request code stays 3 until the positive button is clicked and the main looper
        // runs.
        assertFalse(PermissionUtils.checkPermission(a, new int[]{PermissionOptions.SMS}, 4, builder));
        assertEquals(3, shadowOf(a).getLastRequestedPermission().requestCode);
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(4, shadowOf(a).getLastRequestedPermission().requestCode);
    }

    @Test
    public void groupsMapToPermissionsAndAppOpsBothWays() throws Exception {
        // Checks groups 0 to 6. For each group, the permission and app-op arrays run in parallel
        // and null ops are skipped. Every other op must map back to its permission and name a
        // field of AppOpsManager, since getDeclaredField throws otherwise.
        for (int g = 0; g < 7; g++) {
            var perms = PermissionOptions.findPermGroupByPerm(g);
            var ops = PermissionOptions.findOpsByPerm(g);
            assertEquals(perms.length, ops.length);
            for (int i = 0; i < ops.length; i++) {
                if (ops[i] != null) {
                    assertEquals(perms[i], PermissionOptions.findPermByOps(ops[i]));
                    AppOpsManager.class.getDeclaredField(ops[i]);
                }
            }
        }
    }

    @Test
    public void rationaleDialogShowsItsTextsAndEachButtonCallsItsListener() {
        // Slot 0 counts positive clicks and slot 1 counts negative clicks. Each click is followed
        // by idling the main looper before the counts are checked.
        int[] hits = new int[2];
        new PermissionRationaleDialog.Builder(a)
                .setTitle(R.string.permission_call_title).setMessage(R.string.permission_call_message)
                .setPositiveButton(R.string.permission_proceed, (d, w) -> hits[0]++)
                .setNegativeButton(R.string.permission_cancel, (d, w) -> hits[1]++)
                .create().show();
        AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
        var yes = d.getButton(AlertDialog.BUTTON_POSITIVE);
        var no = d.getButton(AlertDialog.BUTTON_NEGATIVE);
        assertEquals("拨打电话", "" + shadowOf(d).getTitle());
        assertEquals(a.getString(R.string.permission_call_message), "" + shadowOf(d).getMessage());
        assertEquals("继续", "" + yes.getText());
        assertEquals("取消", "" + no.getText());
        yes.performClick();
        ShadowLooper.idleMainLooper();
        assertArrayEquals(new int[]{1, 0}, hits);
        no.performClick();
        ShadowLooper.idleMainLooper();
        assertArrayEquals(new int[]{1, 1}, hits);
    }
}
