/*
 * Maps permission group codes 0 to 6 to their manifest permissions and to the matching app op
 * names, and maps each op name back to one manifest permission. Parallel static arrays are loaded
 * into three hash maps once, when the class loads, and every lookup is a plain map get that
 * returns null for an unknown key. The permission checker uses the group lookups to check runtime
 * grants and app ops. It then uses the reverse lookup to report which permission an op denial
 * belongs to.
 */
package com.mivolin.core.Permission;

import android.Manifest;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;
import java.util.HashMap;

/**
 * Constant names for each permission.
 */
public class PermissionOptions {

    /**
     * Must equal the number of group codes and the length of both group tables. The static block
     * indexes both tables with it, so a larger value throws at class load and a smaller one leaves
     * the last groups unmapped.
     */
    private static final int NUM_PERM = 7;

    /**
     * Group codes are row positions in opPermsGroup and opStrGroup. Adding a group means appending
     * to both tables in the same slot and raising NUM_PERM.
     */
    public static final int EXTERNAL_STORAGE = 0;
    public static final int LOCATION = 1;
    public static final int CONTACTS = 2;
    public static final int CALL_LOG = 3;
    public static final int SMS = 4;
    public static final int INSTALL_PACKAGES = 5;
    public static final int CALL_PHONE = 6;


    /**
     * Source-only marker for ints that should be one of the group codes above. Nothing enforces it
     * at runtime.
     */
    @Retention(RetentionPolicy.SOURCE)
    @Target({ElementType.PARAMETER, ElementType.LOCAL_VARIABLE})
    public @interface Permission {

    }

    private static final String[] PERMS_GROUP_EXTERNAL_STORAGE = {
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_EXTERNAL_STORAGE
    };

    /**
     * Entry i here pairs with entry i of OPSTR_GROUP_LOCATION, so the two arrays must keep the
     * same length and order.
     */
    private static final String[] PERMS_GROUP_LOCATION = {
            Manifest.permission.ACCESS_COARSE_LOCATION,
            Manifest.permission.ACCESS_FINE_LOCATION,
            Manifest.permission.ACCESS_WIFI_STATE,
            Manifest.permission.ACCESS_NETWORK_STATE,
            Manifest.permission.CHANGE_WIFI_STATE,
            Manifest.permission.READ_PHONE_STATE,
            Manifest.permission.MOUNT_UNMOUNT_FILESYSTEMS
    };

    private static final String[] PERMS_GROUP_CONTACTS = {
            Manifest.permission.READ_CONTACTS,
            Manifest.permission.WRITE_CONTACTS
    };

    private static final String[] PERMS_GROUP_CALL_LOG = {
            Manifest.permission.READ_CALL_LOG,
            Manifest.permission.WRITE_CALL_LOG
    };

    private static final String[] PERMS_GROUP_SMS = {
            Manifest.permission.READ_SMS,
            Manifest.permission.SEND_SMS,
            Manifest.permission.RECEIVE_SMS
    };
    private static final String[] PERMS_GROUP_INSTALL_PACKAGES = {
            Manifest.permission.INSTALL_PACKAGES
    };
    private static final String[] PERMS_GROUP_CALL_PHONE = {
            Manifest.permission.CALL_PHONE
    };



    private static final String[] OPSTR_GROUP_EXTERNAL_STORAGE = {
            OpsFieldName.OP_WRITE_EXTERNAL_STORAGE,
            OpsFieldName.OP_READ_EXTERNAL_STORAGE
    };

    // null marks a permission without a matching app op
    private static final String[] OPSTR_GROUP_LOCATION = {
            OpsFieldName.OP_COARSE_LOCATION,
            OpsFieldName.OP_FINE_LOCATION,
            OpsFieldName.OP_WIFI_SCAN,
            null,
            null,
            OpsFieldName.OP_READ_PHONE_STATE,
            null
    };

    private static final String[] OPSTR_GROUP_CONTACTS = {
            OpsFieldName.OP_READ_CONTACTS,
            OpsFieldName.OP_WRITE_CONTACTS
    };

    public static final String[] OPSTR_GROUP_CALL_LOG = {
            OpsFieldName.OP_READ_CALL_LOG,
            OpsFieldName.OP_WRITE_CALL_LOG
    };

    public static final String[] OPSTR_GROUP_SMS = {
            OpsFieldName.OP_READ_SMS,
            OpsFieldName.OP_SEND_SMS,
            OpsFieldName.OP_RECEIVE_SMS
    };

    public static final String[] OPSTR_GROUP_INSTALL_PACKAGES = {
            OpsFieldName.OP_REQUEST_INSTALL_PACKAGES
    };

    public static final String[] OPSTR_GROUP_CALL_PHONE = {
            OpsFieldName.OP_CALL_PHONE
    };

    /**
     * Row order must follow the group codes. For example, row 1 is the location group because
     * LOCATION is 1.
     */
    private static final String[][] opPermsGroup = {
            PERMS_GROUP_EXTERNAL_STORAGE,
            PERMS_GROUP_LOCATION,
            PERMS_GROUP_CONTACTS,
            PERMS_GROUP_CALL_LOG,
            PERMS_GROUP_SMS,
            PERMS_GROUP_INSTALL_PACKAGES,
            PERMS_GROUP_CALL_PHONE
    };

    private static final String[][] opStrGroup = {
            OPSTR_GROUP_EXTERNAL_STORAGE,
            OPSTR_GROUP_LOCATION,
            OPSTR_GROUP_CONTACTS,
            OPSTR_GROUP_CALL_LOG,
            OPSTR_GROUP_SMS,
            OPSTR_GROUP_INSTALL_PACKAGES,
            OPSTR_GROUP_CALL_PHONE
    };

    /**
     * PERMS and OPSTR are parallel, so entry i of one pairs with entry i of the other. The loop
     * runs to PERMS.length and throws if OPSTR is shorter.
     */
    private static final String[] PERMS = {
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.ACCESS_COARSE_LOCATION,
            Manifest.permission.ACCESS_FINE_LOCATION,
            Manifest.permission.ACCESS_WIFI_STATE,
            Manifest.permission.ACCESS_NETWORK_STATE,
            Manifest.permission.CHANGE_WIFI_STATE,
            Manifest.permission.READ_PHONE_STATE,
            Manifest.permission.MOUNT_UNMOUNT_FILESYSTEMS,
            Manifest.permission.READ_CONTACTS,
            Manifest.permission.WRITE_CONTACTS,
            Manifest.permission.READ_CALL_LOG,
            Manifest.permission.WRITE_CALL_LOG,
            Manifest.permission.READ_SMS,
            Manifest.permission.SEND_SMS,
            Manifest.permission.RECEIVE_SMS,
            Manifest.permission.INSTALL_PACKAGES,
            Manifest.permission.CALL_PHONE
    };

    /**
     * The null entries all become the same HashMap key, which HashMap allows, and each later put
     * overwrites the earlier one. As a result, null maps to MOUNT_UNMOUNT_FILESYSTEMS, the last
     * permission paired with null. A duplicated op name would likewise keep only its last
     * permission.
     */
    private static final String[] OPSTR = {
            OpsFieldName.OP_WRITE_EXTERNAL_STORAGE,
            OpsFieldName.OP_READ_EXTERNAL_STORAGE,
            OpsFieldName.OP_COARSE_LOCATION,
            OpsFieldName.OP_FINE_LOCATION,
            OpsFieldName.OP_WIFI_SCAN,
            null,
            null,
            OpsFieldName.OP_READ_PHONE_STATE,
            null,
            OpsFieldName.OP_READ_CONTACTS,
            OpsFieldName.OP_WRITE_CONTACTS,
            OpsFieldName.OP_READ_CALL_LOG,
            OpsFieldName.OP_WRITE_CALL_LOG,
            OpsFieldName.OP_READ_SMS,
            OpsFieldName.OP_SEND_SMS,
            OpsFieldName.OP_RECEIVE_SMS,
            OpsFieldName.OP_REQUEST_INSTALL_PACKAGES,
            OpsFieldName.OP_CALL_PHONE
    };
    /**
     * Filled once by the static block and only read afterwards. The arrays handed out are the
     * table arrays themselves, not copies.
     */
    private static HashMap<Integer, String[]> permGroupToPerm = new HashMap<>();
    private static HashMap<Integer, String[]> opsToPerm = new HashMap<>();
    private static HashMap<String, String> opstrToPerms = new HashMap<>();

    static {
        // For example, i = 1 maps key 1 to the seven location permissions and to the seven
        // location op names, nulls included.
        for (int i = 0; i < NUM_PERM; i++) {
            permGroupToPerm.put(i, opPermsGroup[i]);
            opsToPerm.put(i, opStrGroup[i]);
        }

        for (int i = 0; i < PERMS.length; i++) {
            opstrToPerms.put(OPSTR[i], PERMS[i]);
        }
    }

    /**
     * Returns null for any code outside 0 to 6, and PermissionUtils iterates the result directly,
     * so callers must pass a defined group code.
     */
    public static String[] findPermGroupByPerm(@Permission int permission) {

        return permGroupToPerm.get(permission);
    }

    public static String[] findOpsByPerm(@Permission int permission) {
        return opsToPerm.get(permission);
    }

    /**
     * For example, a denial of OP_WIFI_SCAN returns ACCESS_WIFI_STATE because both sit at index 4
     * of their arrays. A name that is not in OPSTR returns null.
     */
    public static String findPermByOps(String opsFieldName) {
        return opstrToPerms.get(opsFieldName);
    }

}
