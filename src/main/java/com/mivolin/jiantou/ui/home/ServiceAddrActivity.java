/*
 * Lets the user view and change the stored home page address. onCreate shows the saved value, or
 * the web activity's default when none is stored, in both a label and an edit box. onSave checks
 * the edited text against a URL pattern and only then writes it to preferences under
 * PreferenceKey.ServiceAddr and closes the screen.
 */
package com.mivolin.jiantou.ui.home;

import Constants.PreferenceKey;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.mivolin.core.utils.StringUtils;
import com.mivolin.jiantou.R;
import com.mivolin.jiantou.web.XNWebActivity;
import com.mivolin.ui.Utils.PreferencesUtils;
import com.mivolin.ui.activity.XNActivity;

import java.util.regex.Pattern;

public class ServiceAddrActivity extends XNActivity {

    @BindView(R.id.tv_cur_servaddr_title)
    TextView curAddrTitleView;
    @BindView(R.id.tv_cur_servaddr)
    TextView curAddrView;
    @BindView(R.id.tv_servaddr_title)
    TextView addrTitleView;
    @BindView(R.id.et_servaddr_addr)
    EditText addrEditText;
    @BindView(R.id.btn_servaddr_save)
    Button saveBtn;

    public static void start(Context c)
    {
        Intent intent = new Intent(c, ServiceAddrActivity.class);
        c.startActivity(intent);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_service_addr);
        ButterKnife.bind(this);
        setTitle("设置首页地址");

        String addrString = PreferencesUtils.get(PreferenceKey.ServiceAddr, null);
        // A null or empty stored value both fall back to the default home page.
        if (StringUtils.isEmpty(addrString)) {
            addrString = XNWebActivity.getDefaultHomePage();
        }

        curAddrView.setText(addrString);
        addrEditText.setText(addrString);
    }

    @OnClick(R.id.btn_servaddr_save)
    void onSave(View view) {
        String addr = addrEditText.getText().toString();
        // Emptiness is checked before trimming, so input made only of spaces passes here, becomes
        // an empty string, and then fails the pattern.
        if (StringUtils.isEmpty(addr)) {
            showToast("首页地址不能为空");
            return;
        }

        addr = addr.trim();
        String urlRegex = "((http[s]{0,1}|ftp)://[a-zA-Z0-9\\-.]+(?::(\\d+))?(?:(?:/[a-zA-Z0-9\\-._?,'+\\&%$=~*!():@\\\\]*)+)?)|(www.[a-zA-Z0-9\\.\\-]+\\.([a-zA-Z]{2,4})(:\\d+)?(/[a-zA-Z0-9\\.\\-~!@#$%^&*+?:_/=<>]*)?)";
        boolean ok = Pattern.matches(urlRegex, addr);
        if (!ok) {
            showToast("请输入有效的首页地址");
        } else {
            // Only a matching address is saved and the screen closed; a failing one keeps the
            // screen open with the user's text intact.
            PreferencesUtils.put(PreferenceKey.ServiceAddr, addr);
            showToast("保存成功");
            finish();
        }
    }
}
