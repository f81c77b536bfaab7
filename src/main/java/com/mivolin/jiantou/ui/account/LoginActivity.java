/*
 * Shows a mobile/password login screen and hands the actual login off over EventBus. A valid
 * submit posts a LoginRequestEvent and shows loading. A LoginResponseEvent arriving in onEvent
 * hides loading, then either closes the screen or shows the message. The callback string given to
 * start travels unchanged into the request event. Registration in onCreate and unregistration in
 * onDestroy bound the time in which responses can arrive.
 */
package com.mivolin.jiantou.ui.account;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.mivolin.core.utils.LogUtils;
import com.mivolin.core.utils.StringUtils;
import com.mivolin.jiantou.R;
import com.mivolin.ui.activity.XNActivity;
import com.mivolin.ui.keyboard.AndroidBug5497Workaround;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class LoginActivity extends XNActivity {
    private static final String Extra_Callback = "callback";

    private String mLoginCallback;

    /**
     * The callback string is opaque here; it is only stored and copied into
     * LoginRequestEvent.callback.
     */
    public static void start(Context context, String callback) {
        final Intent intent = new Intent(context, LoginActivity.class);
        intent.putExtra(Extra_Callback, callback);
        context.startActivity(intent);
    }

    @BindView(R.id.myback) ImageButton myBackButton;
    @BindView(R.id.mobile) CommonEditText mobileEditText;
    @BindView(R.id.password) CommonEditText passwordEditText;
    @BindView(R.id.login) Button loginButton;
    @BindView(R.id.forgetPwd) TextView forgetPwdButton;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        ButterKnife.bind(this);

        if (contentView != null) {
            contentView.setFocusable(true);
            contentView.setFocusableInTouchMode(true);
            // A touch that reaches the content view takes focus from a focused EditText and hides
            // the keyboard; returning false leaves the touch to any other handler.
            contentView.setOnTouchListener((v, event) -> {
                View view = getCurrentFocus();
                if (view instanceof EditText) {
                    view.clearFocus();
                    InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
                }
                return false;
            });
        }

        mToolBar.setVisibility(View.GONE);

        AndroidBug5497Workaround.assistActivity(this);
        // Registration lets onEvent receive LoginResponseEvent; it is undone in onDestroy.
        registerEventBus();

        mLoginCallback = getIntent().getStringExtra(Extra_Callback);

        setTitle("登录");
        mobileEditText.setTextColor(Color.WHITE);
        passwordEditText.setTextColor(Color.WHITE);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unRegisterEventBus();

    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @OnClick(R.id.myback)
    void onMyBack(View view) {
        finish();
    }

    @OnClick(R.id.login)
    void onLogin(View view) {
        String mobile = mobileEditText.getText();
        String password = passwordEditText.getText();

        // Only the mobile number is logged; the password is not.
        LogUtils.d("mobile = " + mobile);

        // Mobile is checked before password, so with both empty only the mobile prompt shows, and
        // nothing is posted until both are non-empty.
        if (StringUtils.isEmpty(mobile)) {
            showToast("请输入手机号");
        } else if (StringUtils.isEmpty(password)) {
            showToast("请输入密码");
        } else {
            LoginRequestEvent event = new LoginRequestEvent();
            event.mobile = mobile;
            event.password = password;
            event.callback = mLoginCallback;
            EventBus.getDefault().post(event);

            // Loading stays visible until a LoginResponseEvent arrives, because only onEvent hides
            // it.
            showLoading(true);
        }
    }

    @OnClick(R.id.forgetPwd)
    void onForgetPwd(View view) {

    }

    /**
     * With no thread mode, EventBus calls this on the posting thread, so the response must be
     * posted on the main thread, since this shows toasts and changes loading.
     */
    @Subscribe
    public void onEvent(LoginResponseEvent event) {
        showLoading(false);

        // Code "0" is success and closes the screen; code must not be null, and any other value
        // shows msg and leaves the form open for another try.
        if (event.code.equals("0")) {
            showToast("登陆成功");
            finish();
        } else {
            showToast(event.msg);
        }
    }

    /**
     * Reply to a login request: code "0" means success, otherwise msg is shown to the user.
     */
    public static class LoginResponseEvent {
        public String code;
        public String msg;
    }

    /**
     * Posted once per valid submit; callback is the string given to start, and it is null when the
     * intent carried no such extra.
     */
    public static class LoginRequestEvent {
        public String mobile;
        public String password;
        public String callback;
    }

}
