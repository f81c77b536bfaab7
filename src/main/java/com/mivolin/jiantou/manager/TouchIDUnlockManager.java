/*
 * Singleton holding the app's foreground status and the Touch ID unlock switch. The switch is read
 * from preferences once, when the singleton is created, and every change is written back to
 * preferences.
 */
package com.mivolin.jiantou.manager;

import Constants.PreferenceKey;

import com.mivolin.ui.Utils.PreferencesUtils;

public class TouchIDUnlockManager {
    /**
     * 0 前台
     */
    private int appStatus = 0;

    private boolean enabletouchID;

    public static TouchIDUnlockManager getInstance(){
        return TouchIDUnlockManagerHolder.INSTANCE;
    }

    private TouchIDUnlockManager(){
        // Defaults to false when no preference has been saved.
        enabletouchID = getcachedEnableTouchID();

    }

    public int getAppStatus() {
        return appStatus;
    }

    public void setAppStatus(int appStatus) {
        this.appStatus = appStatus;
    }

    public boolean isEnabletouchID() {
        return enabletouchID;
    }

    public void setEnabletouchID(boolean enabletouchID) {
        // The preference is written before the field, so the stored value and the in-memory copy
        // match after the call.
        cacheEnableTouchID(enabletouchID);
        this.enabletouchID = enabletouchID;
    }

    private void cacheEnableTouchID(boolean enable){
        PreferencesUtils.putBoolValue(PreferenceKey.EnableTouchID, enable);
    }

    private boolean getcachedEnableTouchID(){
        return PreferencesUtils.getBoolValue(PreferenceKey.EnableTouchID, false);
    }

    private static final class TouchIDUnlockManagerHolder{
        private static final TouchIDUnlockManager INSTANCE = new TouchIDUnlockManager();
    }
}
