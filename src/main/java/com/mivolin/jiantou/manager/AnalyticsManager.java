/*
 * Wraps Umeng analytics in a lazily created singleton. initUMeng configures the SDK with the app
 * key from metadata and the channel id. reportEvent then sends named events using the context that
 * initUMeng saved.
 */
package com.mivolin.jiantou.manager;

import android.content.Context;

import com.mivolin.core.utils.StringUtils;
import com.mivolin.ui.Utils.AppUtils;
import com.umeng.analytics.MobclickAgent;
import com.umeng.commonsdk.UMConfigure;

public class AnalyticsManager {

    /**
     * Set by initUMeng and read by reportEvent, so initUMeng has to run first; JTApplication calls
     * it in onCreate.
     */
    private Context mContext;

    public static AnalyticsManager getInstance(){
        return UMAnalyticsManagerHolder.INSTANCE;
    }

    public void initUMeng(Context context){
        mContext = context;
        UMConfigure.setLogEnabled(false);
        UMConfigure.setEncryptEnabled(true);
        MobclickAgent.setScenarioType(mContext, MobclickAgent.EScenarioType.E_DUM_NORMAL);
        // Calling ChannelManager here creates that singleton if it does not exist yet, and it
        // reads or saves the channel preferences.
        UMConfigure.init(mContext, AppUtils.getMetaData("UMENG_APPKEY"), ChannelManager.getInstance().getChannelId(), UMConfigure.DEVICE_TYPE_PHONE, null);

    }

    public void reportEvent(String id){
        // Empty event ids are skipped without sending anything.
        if(StringUtils.isEmpty(id)){
            return;
        }
        MobclickAgent.onEvent(mContext, id);
    }
    private AnalyticsManager(){

    }

    private static final class UMAnalyticsManagerHolder{
        private static final AnalyticsManager INSTANCE = new AnalyticsManager();
    }
}
