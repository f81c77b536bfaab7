/*
 * Lowest base activity: it registers with XNActivityManager in onCreate and unregisters in
 * onDestroy. It also keeps a Bundle of launch parameters that survives recreation and offers
 * helpers for EventBus and in-app local broadcasts. The bundle comes from intent extras on first
 * creation and from saved state after the system recreates the activity, and onSaveInstanceState
 * writes it back under a fixed key. A single lazily created receiver forwards local broadcasts to
 * onReceive for subclasses.
 */
package com.mivolin.ui.activity.base;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.app.AppCompatActivity;

import org.greenrobot.eventbus.EventBus;

/**
 * 应用所有的Activity都需继承此类
 */
public class XNBaseActivity extends AppCompatActivity {
    /**
     * Key used both when saving the bundle and when reading it back in initBundle.
     */
    private static final String SAVE_BUNDLE = "savedBundle";
    /**
     * getIntentData returns this instance, so values a subclass adds to it are included when state
     * is saved.
     */
    private Bundle mSaveBundle;     // Activity传递的参数

    private BroadcastReceiver mReceiver = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initBundle(savedInstanceState);
        // Pushed after the bundle is ready; XNActivity's initLayout runs only after this whole
        // method returns.
        XNActivityManager.getInstance().addActivity(this);
    }

    private void initBundle(Bundle bundle) {
        if (bundle == null) {
            // getExtras gives null when the intent carries no extras; that case is handled below.
            mSaveBundle = getIntent().getExtras();
        } else {
            // 当Activity被系统销毁时，系统会存储当前Activity的数据，以便恢复时使用
            mSaveBundle = bundle.getBundle(SAVE_BUNDLE);
        }

        // Also covers saved state without the nested bundle, so mSaveBundle is non-null from here
        // on.
        if (mSaveBundle == null) {
            mSaveBundle = new Bundle();
        }
    }

    /**
     * 当系统决定回收当前Activity时，就会调用这个方法。将要存储的数据通过第一个参数 bundle来存储。
     * 当之后手机又有足够的资源，将这个Activity 恢复的时候，onCreate和
     * onRestoreInstanceState方法中都可以拿回之前存储的数据——在onCreate的Bundle
     * 中根据键值对来拿回存储的数据；在onRestoreInstanceState中直接拿其 中Bundle的数据就可以
     */
    protected void onSaveInstanceState(Bundle outState) {
        // 将自己需要的参数，变量保存在bundle中
        outState.putBundle(SAVE_BUNDLE, mSaveBundle);
        super.onSaveInstanceState(outState);
    }

    /**
     * 与onSaveInstanceState中对应,只有系统在存在被系统销毁的Activity现需要恢复的时候，才调用的回调方法
     * 是在onSaveInstanceState方法中存储的Bundle传进来， 我们再从其中拿数据
     **/
    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        // Nothing extra happens here; the bundle was already restored in onCreate through
        // initBundle.
        super.onRestoreInstanceState(savedInstanceState);
    }

    /**
     * 获取参数 （主要针对从Intent带过来的参数）
     *
     * @return mSaveBundle
     */
    protected Bundle getIntentData() {
        // This fallback matters only if called before onCreate.
        if (mSaveBundle == null) {
            mSaveBundle = new Bundle();
        }
        return mSaveBundle;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unRegisterReceiver();
        XNActivityManager.getInstance().removeActivity(this);
        // Runs after removal, so the manager's top reflects the remaining activities.
        XNBaseApplication.checkApplicationDestroy();
    }

    /**
     * 注册事件
     */
    public void registerEventBus() {
        // EventBus throws if the subclass has no @Subscribe methods; onDestroy does not unregister
        // it, so callers must call unRegisterEventBus themselves.
        EventBus.getDefault().register(this);
    }

    /**
     * 移除事件注册
     */
    public void unRegisterEventBus() {
        EventBus.getDefault().unregister(this);
    }

    // ================ 应用内广播的使用 ================
    /**
     * 注册广播
     *
     * @param recAction 需要注册广播中接收的Action
     */
    public void registerReceiver(String recAction) {
        // One receiver is reused; each call registers it with another filter, and a single
        // unregister removes all of them.
        if (mReceiver == null) {
            mReceiver = new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    // LocalBroadcastManager delivers on the main thread, so subclass onReceive
                    // runs there.
                    XNBaseActivity.this.onReceive(context, intent);
                }
            };
        }
        IntentFilter filter = new IntentFilter(recAction);

        // LocalBroadcastManager是只在应用内部发送广播，而Context.sendBroadcast是发送全局广播
        LocalBroadcastManager.getInstance(this).registerReceiver(mReceiver, filter);
    }

    /**
     * 移除广播注册
     */
    public void unRegisterReceiver() {
        // Does nothing if nothing was registered; the receiver object is kept, so registering
        // again reuses it.
        if (mReceiver != null) {
            // LocalBroadcastManager是只在应用内部发送广播，而Context.sendBroadcast是发送全局广播
            LocalBroadcastManager.getInstance(this).unregisterReceiver(mReceiver);
        }
    }

    /**
     * 发送广播
     *
     * @param sendAction 需要发送广播的Action
     */
    protected final void sendLocalBroadcast(String sendAction) {
        // The intent carries only the action, with no extras.
        Intent intent = new Intent(sendAction);
        // LocalBroadcastManager是只在应用内部发送广播，而Context.sendBroadcast是发送全局广播
        LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
    }

    /**
     * 接收到广播后的回调,子类需要处理各自的回调逻辑
     */
    protected void onReceive(Context context, Intent intent) {
    }
}
