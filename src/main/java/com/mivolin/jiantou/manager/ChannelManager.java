/*
 * Works out the install channel id and name once and keeps them in preferences. The singleton's
 * constructor runs initChannelInfo, which loads any saved values. If no id is stored, it splits
 * the built-in channel string and saves both parts so later launches reuse them.
 */
package com.mivolin.jiantou.manager;

import android.content.Context;

import com.mivolin.core.utils.StringUtils;
import com.mivolin.jiantou.BuildConfig;
import com.mivolin.ui.Utils.PreferencesUtils;
import com.mivolin.ui.activity.base.XNActivityManager;

public class ChannelManager {

    private String channelId;
    private String channelName;

    private Context mContext = XNActivityManager.getInstance().getAppInstance();
    public static final String KEY_CHANNEL_ID = "key_channel_id";
    public static final String KEY_CHANNEL_NAME = "key_channel_name";


    public static ChannelManager getInstance(){
        return ChannelManagerHolder.INSTANCE;
    }

    private ChannelManager(){
        initChannelInfo();
    }

    public void initChannelInfo(){
        //保证只获取一次
        channelId = PreferencesUtils.get(KEY_CHANNEL_ID, null);
        channelName = PreferencesUtils.get(KEY_CHANNEL_NAME, null);
        if(!StringUtils.isEmpty(channelId)){
            return;
        }

        //获取渠道名称
        String channelStr = BuildConfig.CHANNEL_TEST;
        if(StringUtils.isEmpty(channelStr)){
            return;
        }

        // For example, "test_internal" splits into id "test" and name "internal". The string needs
        // at least one underscore so that index 1 exists.
        String[] infoArr = channelStr.split("_");
        this.channelId = infoArr[0];
        this.channelName = infoArr[1];

        // Both parts are saved so that later calls take the early return above.
        PreferencesUtils.put(KEY_CHANNEL_ID, channelId);
        PreferencesUtils.put(KEY_CHANNEL_NAME, channelName);
    }


    public String getChannelId() {
        return channelId;
    }

    public String getChannelName() {
        return channelName;
    }

    private static final class ChannelManagerHolder{
        private static final ChannelManager INSTANCE = new ChannelManager();
    }

}
