/*
 * Hosts a home screen whose four buttons are bound by ButterKnife in onCreate; only button1 and
 * button2 get click handlers, and only button2's handler does anything, opening a fixed page in
 * XNWebActivity. The other public methods each exercise one helper: preferences, object
 * serialization to a file, an RxJava login request, and two ways of building a dialog. None of
 * them call one another; each builds its own inputs, runs the helper and logs the outcome. Bound
 * fields are usable only after ButterKnife.bind has run in onCreate.
 */
package com.mivolin.jiantou.ui.home;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.View;
import android.widget.Button;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.mivolin.core.utils.FileUtils;
import com.mivolin.core.utils.LogUtils;
import com.mivolin.core.utils.ObjectUtils;
import com.mivolin.jiantou.R;
import com.mivolin.jiantou.model.Student;
import com.mivolin.jiantou.network.APIService.LoginService;
import com.mivolin.jiantou.network.Base.XNHttpManager;
import com.mivolin.jiantou.network.Base.XNRequestParams;
import com.mivolin.jiantou.network.Base.XNResponse;
import com.mivolin.jiantou.web.XNWebActivity;
import com.mivolin.ui.Utils.AppUtils;
import com.mivolin.ui.Utils.PreferencesUtils;
import com.mivolin.ui.activity.XNActivity;
import com.mivolin.ui.dialog.BaseDialog;
import com.mivolin.ui.dialog.DialogCreator;
import com.mivolin.ui.dialog.XNDialog;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.HashMap;

public class MainActivity extends XNActivity {
    
    @BindView(R.id.button1)
    Button button1;
    @BindView(R.id.button2)
    Button button2;
    @BindView(R.id.button3)
    Button button3;
    @BindView(R.id.button4)
    Button button4;

    /**
     * Launches this screen from the given Context; the Intent carries no extras, so nothing is
     * passed in.
     */
    static public void start(Context c)
    {
        Intent intent = new Intent(c, MainActivity.class);
        c.startActivity(intent);
    }

    /**
     * Tag used by the log lines in testHTTP's observer callbacks.
     */
    public static String TAG = "MainActivity";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_main);
        // The layout must be set before binding, because binding looks up button1 to button4 in
        // the inflated view tree and each lookup is required.
        ButterKnife.bind(this);
        setTitle("首页");
    }

    @OnClick(R.id.button1)
    void testFileBrowser(View button) {
    }

    @OnClick(R.id.button2)
    void testWebView(View button) {
        // The activity itself serves as the Context that starts the web screen.
        XNWebActivity.start(this, "https://www.home-page.example/");
    }

    public void testAppUtils() {
        // Round-trips the app name through preferences: it is stored under the key "hehe", read
        // back with a fallback default, and logged under this class's name.
        String appName = AppUtils.getAppName();
        getPackageName();

        PreferencesUtils.put("hehe", appName);
        // Reads back the value written above, or "位置" if nothing is stored.
        String hehe = PreferencesUtils.get("hehe", "位置");

        Log.d(ObjectUtils.getClassName(this), hehe);
    }

    public void testFileUtils() {
        // The target is student.txt at the external storage root; the plain write with append
        // false replaces any earlier content before serialization writes to the same path.
        String filePath = Environment.getExternalStorageDirectory().getAbsolutePath() + "/student.txt";
        FileUtils.writeFile(filePath, "aa", false);
        Student student = new Student();
        student.name = "testname";
        student.age = "20";
        ObjectUtils.serialization(filePath, student);

        // deserialization returns a plain Object, so this cast throws ClassCastException if the
        // file does not hold a Student.
        Student obj = (Student)ObjectUtils.deserialization(filePath);
        String hehe = "hehe";

        Log.d(ObjectUtils.getClassName(this), hehe);
    }

    public void testHTTP() {
        // The credential map is wrapped by XNRequestParams.reqParams before it is passed to
        // LoginService.login on the service that XNHttpManager creates.
        HashMap<String, Object> params = new HashMap<>();
        params.put("mobile", "13800000000");
        params.put("password", "YOUR_PASSWORD");

        // The request runs on the RxJava io scheduler and every callback arrives on the Android
        // main thread, so the observer may update views; here each callback only logs, and the
        // Disposable handed to onSubscribe is not stored.
        XNHttpManager
                .getInstance()
                .createService(LoginService.class)
                .login(XNRequestParams.reqParams(params))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<XNResponse<Student.UserInfo>>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        Log.d(TAG, "onSubscribe: ");
                    }
                    @Override
                    public void onNext(XNResponse<Student.UserInfo> userInfoXNResponse) {
                        Log.d(TAG, "onNext: ");
                    }
                    @Override
                    public void onError(Throwable e) {
                        Log.d(TAG, "onError: ");
                    }
                    @Override
                    public void onComplete() {
                        Log.d(TAG, "onComplete: ");
                    }
                });
    }

    /**
     * Builds the dialog step by step with a title, a message, negative and neutral buttons, and a
     * listener that logs which button was pressed; no positive button label is set here, although
     * the listener still handles code 0.
     */
    public void testDialog() {

        XNDialog dialog = new XNDialog(this);
        dialog.setTitle("hello");
        dialog.setMessage("你在哪里啊，今天天气不错，还风和日丽的。");

        dialog.setNegativeButton("取消");
        dialog.setNeutralButton("不知道");

        // A button code other than 0, 1 or 2 falls through every branch and logs nothing.
        dialog.setOnButtonClickListener(new BaseDialog.ButtonClickListener() {
            @Override
            public void onButtonClick(int btn) {
                // 1: negative, 2: neutral, 0: positive
                if (btn == 1) {
                    LogUtils.d("取消");
                } else if (btn == 2) {
                    LogUtils.d("不知道");
                } else if (btn == 0) {
                    LogUtils.d("确定");
                }
            }
        });

        dialog.show();
    }

    public void testDialog2() {

        // DialogCreator builds the dialog from a title, a message and one button label in a single
        // call, in place of the separate setters used in testDialog.
        XNDialog dialog = DialogCreator.createDialog("欢迎你", "你在哪里啊，今天天气不错，还风和日丽的。", "确定");
        dialog.setOnButtonClickListener(new BaseDialog.ButtonClickListener() {
            @Override
            public void onButtonClick(int btn) {
                // 1: negative, 2: neutral, 0: positive
                if (btn == 1) {
                    LogUtils.d("取消");
                } else if (btn == 2) {
                    LogUtils.d("不知道");
                } else if (btn == 0) {
                    LogUtils.d("确定");
                }
            }
        });

        dialog.show();
    }
}
