/*
 * Singleton that tracks live activities in a stack ordered by creation: XNBaseActivity pushes
 * itself in onCreate and removes itself in onDestroy, so the top is the newest registered
 * activity. The finish helpers find targets by instance or by exact class and call finish. That
 * later triggers onDestroy and removeActivity again, which leaves the stack unchanged once the
 * entry is gone. It also stores the Application instance set by XNBaseApplication.
 */
package com.mivolin.ui.activity.base;

import android.app.Activity;

import java.util.Iterator;
import java.util.Stack;

/**
 * Activity管理器
 */
public class XNActivityManager {
    private static final String TAG = "XNActivityManager";

    /**
     * Holder class: JVM class initialisation creates the instance once, on the first getInstance
     * call.
     */
    private static class XNActivityManagerHolder{
        static final  XNActivityManager INSTANCE = new XNActivityManager();
    }

    public static XNActivityManager getInstance(){
        return XNActivityManagerHolder.INSTANCE;
    }

    private XNBaseApplication appInstance = null;
    /**
     * Bottom is the oldest entry and the top the newest; iteration runs from bottom to top.
     */
    private Stack<Activity> mStack = null;

    private XNActivityManager() {
        mStack = new Stack<Activity>();
    }

    public void setAppInstance(XNBaseApplication appInstance) {
        this.appInstance = appInstance;
    }

    public XNBaseApplication getAppInstance() {
        return this.appInstance;
    }

    /**
     * 添加Activity到堆栈
     *
     * @param activity 带添加的activity
     */
    public void addActivity(Activity activity) {
        if (activity != null) {
            // No duplicate check; an activity pushed twice appears twice, and remove drops only
            // its first occurrence.
            mStack.push(activity);
        }
    }

    /**
     * 移除Activity
     *
     * @param activity 待移除的activity
     */
    public void removeActivity(Activity activity) {
        if (activity != null) {
            mStack.remove(activity);
        }
    }

    /**
     * 获取栈顶的Activity
     *
     * @return activity
     */
    public Activity getActivity() {
        if (mStack.isEmpty()) {
            return null;
        }
        // The most recently added activity still registered.
        return mStack.peek();
    }

    /**
     * 结束指定的Activity(重载)
     */
    public void finishActivity(Activity activity) {
        // With an empty stack nothing is finished, even for a non-null activity.
        if (mStack.isEmpty()) {
            return;
        }
        try {
            mStack.remove(activity);
        } catch (Exception e) {
            // 移除失败时仍然结束该Activity
        } finally {
            if (activity != null) {
                // Finishing sits in finally, so it happens even if removal throws.
                activity.finish();
            }
        }
    }

    /**
     * 查找堆栈,根据传入Clazz获取该Class的所有activity并finish
     *
     * @param cls
     */
    public void finishAllActivity(Class<?> cls) {
        Iterator<Activity> iterator = mStack.iterator();
        while (iterator.hasNext()) {
            Activity activity = iterator.next();
            if (activity == null) {
                continue;
            }
            if (activity.getClass().equals(cls)) {
                // Removes through the iterator, because removing from the stack directly during
                // the loop would throw ConcurrentModificationException; matching uses the exact
                // class, so subclasses are not matched.
                iterator.remove();
                activity.finish();
            }
        }
    }

    /**
     * 查找堆栈,根据传入Class获取距离最近同一个class的activity,并finish
     */
    public void finishLastActivity(Class<?> cls) {
        Activity lastActivity = null;
        Iterator<Activity> iterator = mStack.iterator();
        while (iterator.hasNext()) {
            Activity activity = iterator.next();
            if (activity == null) {
                continue;
            }
            if (activity.getClass().equals(cls)) {
                // Iteration runs oldest to newest, so the last match kept is the newest: for [A1,
                // B, A2] and class A it is A2.
                lastActivity = activity;
            }
        }
        if (lastActivity != null) {
            finishActivity(lastActivity);
        }
    }

    /**
     * 将指定Activity后面的Activity全部结束,注意:如果传入的Activity 不在堆栈中,该函数将无效
     *
     * @param targetActivity
     */
    public void finishAfterActivity(Activity targetActivity) {
        // A target not in the stack returns with nothing finished; a null target passes this check
        // and finishes entries until a null top or an empty stack.
        if (targetActivity != null && mStack.search(targetActivity) == -1) {
            return;
        }
        // Example: [A, B, C, D] with target B finishes D and C, pops B and pushes it back, leaving
        // [A, B].
        while (!mStack.isEmpty() && mStack.peek() != null) {
            Activity activity = mStack.pop();
            if (activity != null && activity.equals(targetActivity)) {
                mStack.push(activity);
                break;
            } else if (activity != null) {
                activity.finish();
            }
        }
    }

    /***
     * 将指定Class后面的Activity全部结束
     *
     * @param cls
     */
    public void finishAfterActivity(Class<?> cls) {
        Activity clsActivity = null;
        boolean isFinish = true;
        Iterator<Activity> iterator = mStack.iterator();
        while (iterator.hasNext()) {
            Activity activity = iterator.next();
            if (activity == null) {
                continue;
            }
            // The first match found is the oldest instance: [A, B1, C, B2] with class B targets
            // B1, so C and B2 are finished.
            if (activity.getClass().equals(cls)) {
                isFinish = false;
                clsActivity = activity;
                break;
            }
        }
        if (isFinish) {
            return;
        }
        finishAfterActivity(clsActivity);
    }
}
