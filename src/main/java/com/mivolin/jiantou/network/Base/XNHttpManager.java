/*
 * Singleton HTTP manager that gives its base class the server base URL from ServerConstants and an
 * HTTPS certificate stream read from the app's assets.
 */
package com.mivolin.jiantou.network.Base;

import com.mivolin.core.network.BaseHttpManager;
import com.mivolin.jiantou.network.Constants.ServerConstants;
import com.mivolin.ui.activity.base.XNActivityManager;

import java.io.InputStream;

public class XNHttpManager extends BaseHttpManager{

    public static XNHttpManager getInstance(){
        return XNHttpManagerHolder.INSTANCE;
    }



    @Override
    protected String baseURL() {
        return ServerConstants.defaultBaseURL();
    }

    @Override
    protected InputStream httpsCertificate() {
        // Stays null if opening the asset throws, so the base class receives null instead of an
        // exception.
        InputStream inStream = null;
        try {
            inStream = XNActivityManager.getInstance().getAppInstance().getAssets().open("app_https.cer");
        } catch (Exception e) {
            e.printStackTrace();

        }
        return inStream;
    }

    private static class XNHttpManagerHolder{
        final static XNHttpManager INSTANCE = new XNHttpManager();
    }
}
