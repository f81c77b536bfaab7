/*
 * Application subclass that runs startup setup and tracks whether any activity is visible.
 * onCreate calls the base class first and then commonInit, which registers the lifecycle listener
 * before starting analytics, location, the ZXing library and toast placement. The listener keeps a
 * started-activity counter and tells TouchIDUnlockManager the app is in front each time that
 * counter leaves zero.
 */
package com.mivolin.jiantou;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;

import com.facebook.stetho.Stetho;
import com.mivolin.core.Permission.location.LocationService;
import com.mivolin.jiantou.manager.AnalyticsManager;
import com.mivolin.jiantou.manager.TouchIDUnlockManager;
import com.mivolin.ui.Toast.XNToast;
import com.mivolin.ui.activity.base.XNBaseApplication;
import com.uuzuche.lib_zxing.activity.ZXingLibrary;

public class JTApplication extends XNBaseApplication{

    /**
     * Number of activities between onActivityStarted and onActivityStopped, so 0 means none is
     * visible; it is changed only from the lifecycle callbacks below.
     */
    private int count=0;
    public static boolean tbsLoadSuccess = false;

    @Override
    public void onCreate() {
        super.onCreate();
        commonInit();

    }

    private void commonInit(){
        // Registered before the other setup so that every activity started afterwards is counted.
        registerCallback();
        //初始化Stetho,用于调试网络
        if (BuildConfig.ENABLE_STETHO == 1) {
            Stetho.initializeWithDefaults(this);
        }
        //友盟初始化
        AnalyticsManager.getInstance().initUMeng(this);
        // The service gets the application context through setup before start is called, so
        // location starts at launch rather than on demand.
        LocationService.getInstance().setup(this);
        LocationService.getInstance().start();
        ZXingLibrary.initDisplayOpinion(this);
        XNToast.getInstance().setGravity(Gravity.CENTER);

    }

    /**
     * 初始化回调监听
     */
    private void registerCallback() {
        ActivityLifecycleCallbacks activityLifecycleCallbacks = new ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle bundle) {
                Log.v("viclee", activity+"onActivityCreated");
            }

            @Override
            public void onActivityStarted(Activity activity) {
                Log.v("viclee", activity+"onActivityStarted");
                // Opening the first activity or returning from the background moves count from 0
                // to 1 and sets status 0, meaning in front.
                if(count == 0) {
                    Log.v("viclee",">>>>>>>>>>>>>>>>>>>切到前台  lifecycle");
                    TouchIDUnlockManager.getInstance().setAppStatus(0);

                }
                count++;
            }

            @Override
            public void onActivityResumed(Activity activity) {
                Log.v("viclee", activity+"onActivityResumed");
            }

            @Override
            public void onActivityPaused(Activity activity) {
                Log.v("viclee", activity+"onActivityPaused");
            }

            @Override
            public void onActivityStopped(Activity activity) {
                Log.v("viclee", activity+"onActivityStopped");
                // Android starts the next activity before it stops the previous one, so switching
                // from A to B goes 1, 2, 1 and never reaches 0 here; only leaving every activity
                // does.
                count--;
                //说明应用切到了后台
                if (count == 0){
                    Log.v("viclee",">>>>>>>>>>>>>>>>>>>切到后台  lifecycle");

                }
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle bundle) {
                Log.v("viclee", activity+"onActivitySaveInstanceState");
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
                Log.v("viclee", activity+"onActivityDestroyed");
            }
        };
        registerActivityLifecycleCallbacks(activityLifecycleCallbacks);
    }
}
