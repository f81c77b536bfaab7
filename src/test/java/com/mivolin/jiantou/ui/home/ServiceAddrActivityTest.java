/*
 * Follows one change of the home address from end to end. The web page first loads the default
 * home page, and its toolbar's right button opens the address screen. That screen rejects an empty
 * or malformed entry with a toast, then trims a valid one, stores it in preferences and finishes.
 * Restarting the web activity loads the stored address, and a new address screen shows it as
 * current, so the preference is the state both screens share.
 */
package com.mivolin.jiantou.ui.home;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import Constants.PreferenceKey;
import android.content.Intent;
import android.webkit.WebView;
import android.widget.*;
import com.mivolin.jiantou.R;
import com.mivolin.jiantou.web.XNWebActivity;
import com.mivolin.ui.Utils.PreferencesUtils;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.*;

/** The home page address, set from the web page's toolbar. */
@RunWith(RobolectricTestRunner.class)
public class ServiceAddrActivityTest {

    @Test
    public void savesTrimmedAddressAndPageOpensIt() {
        ActivityController<XNWebActivity> web = Robolectric.buildActivity(XNWebActivity.class).setup();
        WebView webView = web.get().findViewById(R.id.webview);
        String home = XNWebActivity.getDefaultHomePage();
        assertEquals(home, shadowOf(webView).getLastLoadedUrl());

        web.get().findViewById(com.mivolin.ui.R.id.titlebar_tv_right).performClick();
        Intent intent = shadowOf(web.get()).getNextStartedActivity();
        assertEquals(ServiceAddrActivity.class.getName(), intent.getComponent().getClassName());
        // Paused and stopped rather than destroyed, so it can be restarted later, as when the user
        // comes back from the address screen.
        web.pause().stop();
        ActivityController<ServiceAddrActivity> addr = Robolectric.buildActivity(ServiceAddrActivity.class, intent).setup();
        ServiceAddrActivity screen = addr.get();
        EditText edit = screen.findViewById(R.id.et_servaddr_addr);
        assertEquals(home, ((TextView) screen.findViewById(R.id.tv_cur_servaddr)).getText().toString());
        assertEquals(home, edit.getText().toString());

        save(screen, "");
        assertEquals("首页地址不能为空", ShadowToast.getTextOfLatestToast());
        save(screen, "not an address");
        assertEquals("请输入有效的首页地址", ShadowToast.getTextOfLatestToast());
        assertFalse(screen.isFinishing());
        // Neither rejected entry reaches preferences, and the screen stays open for another try.
        assertNull(PreferencesUtils.get(PreferenceKey.ServiceAddr, null));

        // The surrounding spaces are stripped, so the stored value below has none.
        save(screen, "  https://new.example/home  ");
        assertEquals("保存成功", ShadowToast.getTextOfLatestToast());
        assertEquals("https://new.example/home", PreferencesUtils.get(PreferenceKey.ServiceAddr, null));
        assertTrue(screen.isFinishing());
        addr.pause().stop().destroy();

        // Restarting and resuming makes the page load again, and it picks up the newly saved
        // address instead of the default.
        web.restart().resume();
        assertEquals("https://new.example/home", shadowOf(webView).getLastLoadedUrl());
        web.pause().stop().destroy();

        addr = Robolectric.buildActivity(ServiceAddrActivity.class).setup();
        assertEquals("https://new.example/home",
                ((TextView) addr.get().findViewById(R.id.tv_cur_servaddr)).getText().toString());
        addr.destroy();
    }

    private static void save(ServiceAddrActivity screen, String text) {
        ((EditText) screen.findViewById(R.id.et_servaddr_addr)).setText(text);
        screen.findViewById(R.id.btn_servaddr_save).performClick();
        ShadowLooper.idleMainLooper();
    }
}
