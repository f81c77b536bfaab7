/*
 * Robolectric tests of AnalyticsManager, TouchIDUnlockManager and ChannelManager. A shadow
 * replaces MobclickAgent.onEvent and records event ids, so the analytics test reads what would
 * have been sent. The other tests build fresh manager instances or rerun initChannelInfo to show
 * which values come back from preferences.
 */
package com.mivolin.jiantou.manager;

import static org.junit.Assert.*;

import android.content.Context;
import com.mivolin.ui.Utils.PreferencesUtils;
import com.umeng.analytics.MobclickAgent;
import java.lang.reflect.Constructor;
import java.util.*;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.*;

/** Analytics events and values kept across restarts. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ManagersTest.ShadowMobclickAgent.class)
public class ManagersTest {

    @Implements(MobclickAgent.class)
    public static class ShadowMobclickAgent {
        /**
         * The list is static, so each test that reads it clears it first.
         */
        static final List<String> events = new ArrayList<>();

        @Implementation
        protected static void onEvent(Context context, String id) {
            events.add(id);
        }
    }

    @Test
    public void onlyNonEmptyEventsAreReported() {
        ShadowMobclickAgent.events.clear();
        // Empty and null ids are dropped, and only "share" reaches the agent.
        AnalyticsManager.getInstance().reportEvent("");
        AnalyticsManager.getInstance().reportEvent(null);
        AnalyticsManager.getInstance().reportEvent("share");
        assertEquals(List.of("share"), ShadowMobclickAgent.events);
    }

    @Test
    public void touchIDSettingSurvivesRestart() throws Exception {
        // The private constructor is called by reflection to get a new instance that can know the
        // setting only from storage, as after a restart. The finally block resets the setting to
        // false for other tests.
        Constructor<TouchIDUnlockManager> restart = TouchIDUnlockManager.class.getDeclaredConstructor();
        restart.setAccessible(true);
        try {
            TouchIDUnlockManager.getInstance().setEnabletouchID(true);
            assertTrue(restart.newInstance().isEnabletouchID());
            TouchIDUnlockManager.getInstance().setEnabletouchID(false);
            assertFalse(restart.newInstance().isEnabletouchID());
        } finally {
            TouchIDUnlockManager.getInstance().setEnabletouchID(false);
        }
    }

    @Test
    public void channelStoredWinsElseParsedAndKept() {
        ChannelManager channel = ChannelManager.getInstance();
        // An empty stored id counts as absent: initChannelInfo falls back to test and internal and
        // writes both back. A non-empty stored id and name are used as they are. The last lines
        // store an empty id again so later tests start from the fallback.
        PreferencesUtils.put(ChannelManager.KEY_CHANNEL_ID, "");
        channel.initChannelInfo();
        assertEquals("test", channel.getChannelId());
        assertEquals("internal", channel.getChannelName());
        assertEquals("test", PreferencesUtils.get(ChannelManager.KEY_CHANNEL_ID, null));
        assertEquals("internal", PreferencesUtils.get(ChannelManager.KEY_CHANNEL_NAME, null));

        PreferencesUtils.put(ChannelManager.KEY_CHANNEL_ID, "huawei");
        PreferencesUtils.put(ChannelManager.KEY_CHANNEL_NAME, "store");
        channel.initChannelInfo();
        assertEquals("huawei", channel.getChannelId());
        assertEquals("store", channel.getChannelName());
        PreferencesUtils.put(ChannelManager.KEY_CHANNEL_ID, "");
        channel.initChannelInfo();
    }
}
