/*
 * Names app operations as strings that exactly match field names declared on Android's
 * AppOpsManager, so other code can find each op's numeric code by reflection instead of by
 * hard-coded numbers. The permission tables in PermissionOptions take their op names from these
 * constants. PermissionUtils resolves each name with getDeclaredField on AppOpsManager and then
 * calls checkOpNoThrow with the value it reads. A name that has no matching field on the running
 * platform makes that lookup throw NoSuchFieldException, and the op is skipped rather than counted
 * as denied.
 */
package com.mivolin.core.Permission;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

public interface OpsFieldName {

    /**
     * Each value is identical to its constant's name because the value itself is the reflective
     * field name. Changing a value's text breaks the lookup, even though every constant reference
     * still compiles.
     */
    String OP_GPS = "OP_GPS";
    String OP_FINE_LOCATION = "OP_FINE_LOCATION";
    String OP_COARSE_LOCATION = "OP_COARSE_LOCATION";
    String OP_VIBRATE = "OP_VIBRATE";
    String OP_READ_CONTACTS = "OP_READ_CONTACTS";
    String OP_WRITE_CONTACTS = "OP_WRITE_CONTACTS";
    String OP_READ_CALL_LOG = "OP_READ_CALL_LOG";
    String OP_WRITE_CALL_LOG = "OP_WRITE_CALL_LOG";
    String OP_READ_CALENDAR = "OP_READ_CALENDAR";
    String OP_WRITE_CALENDAR = "OP_WRITE_CALENDAR";
    String OP_WIFI_SCAN = "OP_WIFI_SCAN";
    String OP_READ_PHONE_STATE = "OP_READ_PHONE_STATE";
    String OP_POST_NOTIFICATION = "OP_POST_NOTIFICATION";
    String OP_NEIGHBORING_CELLS = "OP_NEIGHBORING_CELLS";
    String OP_CALL_PHONE = "OP_CALL_PHONE";
    String OP_READ_SMS = "OP_READ_SMS";
    String OP_WRITE_SMS = "OP_WRITE_SMS";
    String OP_RECEIVE_SMS = "OP_RECEIVE_SMS";
    String OP_RECEIVE_EMERGECY_SMS = "OP_RECEIVE_EMERGECY_SMS";
    String OP_RECEIVE_MMS = "OP_RECEIVE_MMS";
    String OP_RECEIVE_WAP_PUSH = "OP_RECEIVE_WAP_PUSH";
    String OP_SEND_SMS = "OP_SEND_SMS";
    String OP_READ_ICC_SMS = "OP_READ_ICC_SMS";
    String OP_WRITE_ICC_SMS = "OP_WRITE_ICC_SMS";
    String OP_WRITE_SETTINGS = "OP_WRITE_SETTINGS";
    String OP_SYSTEM_ALERT_WINDOW = "OP_SYSTEM_ALERT_WINDOW";
    String OP_ACCESS_NOTIFICATIONS = "OP_ACCESS_NOTIFICATIONS";
    String OP_CAMERA = "OP_CAMERA";
    String OP_RECORD_AUDIO = "OP_RECORD_AUDIO";
    String OP_PLAY_AUDIO = "OP_PLAY_AUDIO";
    String OP_READ_CLIPBOARD = "OP_READ_CLIPBOARD";
    String OP_WRITE_CLIPBOARD = "OP_WRITE_CLIPBOARD";
    String OP_TAKE_MEDIA_BUTTONS = "OP_TAKE_MEDIA_BUTTONS";
    String OP_TAKE_AUDIO_FOCUS = "OP_TAKE_AUDIO_FOCUS";
    String OP_AUDIO_MASTER_VOLUME = "OP_AUDIO_MASTER_VOLUME";
    String OP_AUDIO_VOICE_VOLUME = "OP_AUDIO_VOICE_VOLUME";
    String OP_AUDIO_RING_VOLUME = "OP_AUDIO_RING_VOLUME";
    String OP_AUDIO_MEDIA_VOLUME = "OP_AUDIO_MEDIA_VOLUME";
    String OP_AUDIO_ALARM_VOLUME = "OP_AUDIO_ALARM_VOLUME";
    String OP_AUDIO_NOTIFICATION_VOLUME = "OP_AUDIO_NOTIFICATION_VOLUME";
    String OP_AUDIO_BLUETOOTH_VOLUME = "OP_AUDIO_BLUETOOTH_VOLUME";
    String OP_WAKE_LOCK = "OP_WAKE_LOCK";
    String OP_MONITOR_LOCATION = "OP_MONITOR_LOCATION";
    String OP_MONITOR_HIGH_POWER_LOCATION = "OP_MONITOR_HIGH_POWER_LOCATION";
    String OP_GET_USAGE_STATS = "OP_GET_USAGE_STATS";
    String OP_MUTE_MICROPHONE = "OP_MUTE_MICROPHONE";
    String OP_TOAST_WINDOW = "OP_TOAST_WINDOW";
    String OP_PROJECT_MEDIA = "OP_PROJECT_MEDIA";
    String OP_ACTIVATE_VPN = "OP_ACTIVATE_VPN";
    String OP_WRITE_WALLPAPER = "OP_WRITE_WALLPAPER";
    String OP_ASSIST_STRUCTURE = "OP_ASSIST_STRUCTURE";
    String OP_ASSIST_SCREENSHOT = "OP_ASSIST_SCREENSHOT";
    String OP_READ_PHONE_NUMBERS = "OP_READ_PHONE_NUMBERS";
    String OP_REQUEST_INSTALL_PACKAGES = "OP_REQUEST_INSTALL_PACKAGES";
    String OP_PICTURE_IN_PICTURE = "OP_PICTURE_IN_PICTURE";
    String OP_INSTANT_APP_START_FOREGROUND = "OP_INSTANT_APP_START_FOREGROUND";
    String OP_ANSWER_PHONE_CALLS = "OP_ANSWER_PHONE_CALLS";
    String OP_RUN_IN_BACKGROUND = "OP_RUN_IN_BACKGROUND";
    String OP_READ_CELL_BROADCASTS = "OP_READ_CELL_BROADCASTS";
    String OP_USE_FINGERPRINT = "OP_USE_FINGERPRINT";
    String OP_BODY_SENSORS = "OP_BODY_SENSORS";
    String OP_ADD_VOICEMAIL = "OP_ADD_VOICEMAIL";
    String OP_READ_EXTERNAL_STORAGE = "OP_READ_EXTERNAL_STORAGE";
    String OP_WRITE_EXTERNAL_STORAGE = "OP_WRITE_EXTERNAL_STORAGE";
    String OP_TURN_SCREEN_ON = "OP_TURN_SCREEN_ON";
    String OP_GET_ACCOUNTS = "OP_GET_ACCOUNTS";
    String OP_USE_SIP = "OP_USE_SIP";
    String OP_PROCESS_OUTGOING_CALLS = "OP_PROCESS_OUTGOING_CALLS";
    String OP_MOCK_LOCATION = "OP_MOCK_LOCATION";
    String OP_AUDIO_ACCESSIBILITY_VOLUME = "OP_AUDIO_ACCESSIBILITY_VOLUME";

    /**
     * Source-only marker for parameters that should carry one of the names above. The compiler
     * discards it, so nothing checks it at runtime.
     */
    @Retention(RetentionPolicy.SOURCE)
    @Target({ElementType.PARAMETER})
    public @interface OpsFieldStr {

    }
}
