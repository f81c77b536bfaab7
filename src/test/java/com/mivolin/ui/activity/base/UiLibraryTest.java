/*
 * Checks the shared UI base classes through real app activities and two small subclasses declared
 * here. Probe collects what reaches an XNActivity in one list: broadcast actions, EventBus strings
 * and codes of messages from fragments. Frag sets a title, sends its host a message and listens
 * for a broadcast. The tests cover the activity stack kept by XNActivityManager, intent data
 * across recreation, receivers and EventBus before and after unregistering, the toolbar, loading
 * view, toasts, back key and status bar, and a fragment talking to its host.
 */
package com.mivolin.ui.activity.base;

import static org.junit.Assert.*;

import android.app.Activity;
import android.content.*;
import android.graphics.Color;
import android.os.Message;
import android.support.v4.content.LocalBroadcastManager;
import android.view.*;
import android.widget.TextView;
import com.mivolin.jiantou.ui.home.*;
import com.mivolin.ui.R;
import com.mivolin.ui.activity.*;
import java.util.*;
import org.greenrobot.eventbus.*;
import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.shadows.*;

/** Activity stack, XNBaseActivity, XNActivity/XNToolBar and XNFragment. */
@RunWith(RobolectricTestRunner.class)
public class UiLibraryTest {

    public static class Probe extends XNActivity {
        final List<Object> got = new ArrayList<>();
        @Override protected void onReceive(Context c, Intent i) { got.add(i.getAction()); }
        @Subscribe public void onEvent(String s) { got.add(s); }
        @Override protected void onHandleMessageFromFragment(Message m) { got.add(m.what); }
    }

    public static class Frag extends XNFragment {
        @Override protected View setContentView(LayoutInflater i, ViewGroup c) { return new View(i.getContext()); }
        @Override protected void initView() { setTitle("片段"); }
        /**
         * The message with what 7 reaches the host's onHandleMessageFromFragment; onReceive casts
         * activity to Probe, so Frag must be hosted by a Probe.
         */
        @Override protected void initData() { sendMessageToActivity(Message.obtain(null, 7)); registerReceiver("frag"); }
        @Override protected void onReceive(Context c, Intent i) { ((Probe) activity).got.add("f:" + i.getAction()); }
    }

    /**
     * Only create is run; the stack test shows that this is enough to put the activity on the
     * manager's stack.
     */
    private static Activity main() { return Robolectric.buildActivity(MainActivity.class).create().get(); }
    private static Activity addr() { return Robolectric.buildActivity(ServiceAddrActivity.class).create().get(); }

    @Test
    public void activityManagerFinishesByActivityAndClass() {
        var m = XNActivityManager.getInstance();
        // The manager is a singleton, and finishing after null at the start clears anything
        // earlier tests left; the same call at the end empties the stack.
        m.finishAfterActivity((Activity) null);
        // Stack from bottom to top: a1, b1, a2, b2, a3, and getActivity returns the top.
        Activity a1 = main(), b1 = addr(), a2 = main(), b2 = addr(), a3 = main();
        assertSame(a3, m.getActivity());
        m.finishActivity(a3);
        assertTrue(a3.isFinishing());
        assertSame(b2, m.getActivity());
        // By class, only the most recent ServiceAddrActivity, b2, is finished and b1 stays;
        // finished activities leave the stack, so a2 is now on top.
        m.finishLastActivity(ServiceAddrActivity.class);
        assertTrue(b2.isFinishing() && !b1.isFinishing());
        assertSame(a2, m.getActivity());

        Activity b3 = addr();
        // Every instance of the class is finished, b1 and the new b3, which leaves a1 and a2.
        m.finishAllActivity(ServiceAddrActivity.class);
        assertTrue(b1.isFinishing() && b3.isFinishing());
        assertSame(a2, m.getActivity());

        Activity b4 = addr(), a4 = main();
        // The instance form finishes everything above a2 but keeps a2.
        m.finishAfterActivity(a2);
        assertTrue(b4.isFinishing() && a4.isFinishing() && !a2.isFinishing());
        assertSame(a2, m.getActivity());

        // With a1 and a2 left, the class form finishes a2 and keeps a1, so unlike the instance
        // form it also finishes the matched activity.
        m.finishAfterActivity(MainActivity.class);
        assertTrue(a2.isFinishing() && !a1.isFinishing());
        assertSame(a1, m.getActivity());
        m.finishAfterActivity((Activity) null);
        assertNull(m.getActivity());
    }

    @Test
    public void intentDataSurvivesRecreateAndReceiversAndEventBusDeliver() {
        Intent in = new Intent(Intent.ACTION_VIEW).putExtra("k", "v");
        var c = Robolectric.buildActivity(MainActivity.class, in).setup();
        assertEquals("v", c.get().getIntentData().getString("k"));
        c.get().getIntentData().putString("s", "kept");
        // Values put into getIntentData after launch survive recreate.
        c.recreate();
        assertEquals("kept", c.get().getIntentData().getString("s"));

        var pc = Robolectric.buildActivity(Probe.class).setup();
        Probe p = pc.get();
        p.registerReceiver("local");
        p.sendLocalBroadcast("local");
        // Local broadcasts are delivered through the main looper, so the test idles before
        // checking the list.
        ShadowLooper.idleMainLooper();
        p.registerEventBus();
        EventBus.getDefault().post("event");
        assertEquals(List.of("local", "event"), p.got);
        p.unRegisterEventBus();
        pc.destroy();
        // After unregistering from EventBus and destroying the activity, neither a direct
        // broadcast nor a post adds anything, so destroy also removes the local receiver.
        LocalBroadcastManager.getInstance(p).sendBroadcast(new Intent("local"));
        EventBus.getDefault().post("event");
        ShadowLooper.idleMainLooper();
        assertEquals(2, p.got.size());
    }

    @Test
    public void xnActivityToolbarLoadingToastsBackAndStatusBar() {
        XNActivity a = (XNActivity) main();
        TextView title = a.findViewById(R.id.titlebar_tv_center);
        a.setTitle(com.mivolin.jiantou.R.string.app_name);
        assertEquals("JianTou", "" + title.getText());
        View spin = a.findViewById(R.id.spin_kit);
        a.showLoading(true);
        assertEquals(View.VISIBLE, spin.getVisibility());
        a.showLoading(false);
        assertEquals(View.GONE, spin.getVisibility());
        a.showToast("提示");
        assertEquals("提示", ShadowToast.getTextOfLatestToast());
        // Back on the task root shows the press-again toast and keeps the activity; on an activity
        // that is not the task root, back finishes it.
        assertTrue(a.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        assertEquals("再按一次退出程序", ShadowToast.getTextOfLatestToast());
        assertFalse(a.isFinishing());
        Activity second = addr();
        Shadows.shadowOf(second).setIsTaskRoot(false);
        assertTrue(second.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        assertTrue(second.isFinishing());
        int bg = a.getColor(R.color.titlebar_bg);
        assertEquals(bg, a.getTitleBackgroundColor());
        // The status bar starts with the toolbar's background colour.
        assertEquals(bg, a.getWindow().getStatusBarColor());
        View decor = a.getWindow().getDecorView();
        // A dark colour leaves the light-status-bar flag clear, and white sets it, so the icons
        // stay readable on either background.
        a.setStatusBarColor(Color.BLACK);
        assertEquals(0, decor.getSystemUiVisibility() & View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        a.setStatusBarColor(Color.WHITE);
        assertNotEquals(0, decor.getSystemUiVisibility() & View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);

        // The title's grandparent is the toolbar, and this cast depends on that view nesting.
        XNToolBar bar = (XNToolBar) title.getParent().getParent();
        TextView left = a.findViewById(R.id.titlebar_tv_left), right = a.findViewById(R.id.titlebar_tv_right);
        bar.setLeftBtnText("左");
        bar.setRightBtnText("右");
        assertEquals("左", "" + left.getText());
        assertEquals("右", "" + right.getText());
        assertEquals(View.VISIBLE, right.getVisibility());
        // Icons go in each button's left compound-drawable slot.
        bar.setLeftBtnTextIcon(R.drawable.ic_back);
        bar.setRightBtnTextIcon(R.drawable.ic_back);
        assertNotNull(left.getCompoundDrawables()[0]);
        assertNotNull(right.getCompoundDrawables()[0]);
        bar.setRightBtnOnClickListener(v -> a.setTitle("右击"));
        right.performClick();
        assertEquals("右击", "" + title.getText());
        // With no listener set, the left button finishes the activity.
        left.performClick();
        assertTrue(a.isFinishing());

        // A CTitleText attribute becomes the title text when the toolbar is built from attributes.
        var attrs = Robolectric.buildAttributeSet().addAttribute(R.attr.CTitleText, "布局").build();
        assertEquals("布局", "" + new XNToolBar(a, attrs).getTitleView().getText());
    }

    @Test
    public void fragmentSetsTitleMessagesActivityAndReceivesBroadcasts() {
        var pc = Robolectric.buildActivity(Probe.class).setup();
        Probe p = pc.get();
        // commitNow runs the fragment's setup at once: initView sets the host's title, and
        // initData sends message 7 and registers for frag.
        p.getSupportFragmentManager().beginTransaction().add(R.id.base_content, new Frag()).commitNow();
        assertEquals("片段", "" + ((TextView) p.findViewById(R.id.titlebar_tv_center)).getText());
        p.sendBroadcast(new Intent("frag"));
        ShadowLooper.idleMainLooper();
        // The message arrives before the broadcast, and the fragment's receiver handles frag while
        // Probe's own does not.
        assertEquals(List.of(7, "f:frag"), p.got);
        pc.destroy();
    }
}
