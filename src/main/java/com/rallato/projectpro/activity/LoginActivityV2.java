/*
 * Runs the login screen: it restores saved credentials, ties the login button's colour to a
 * privacy-agreement checkbox whose state is kept in shared preferences, validates input and hands
 * off to the inherited doLogin. QQ and Weibo authorisations come back through loginListener and
 * onActivityResult and end in doThirdpartyLogin. The experience path fetches an environment config
 * in the background, writes it into static LaunchConf fields, then fetches experience users and
 * routes by how many came back and how long ago expPrefs.startTime was. The AndroidAnnotations
 * @Background and @UiThread methods pass results between threads by calling each other in
 * sequence.
 */
package com.rallato.projectpro.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ClickableSpan;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fasterxml.jackson.databind.JsonNode;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;
import com.rallato.projectpro.MyApplication;
import com.rallato.projectpro.R;
import com.rallato.projectpro.conf.LaunchConf;
import com.rallato.projectpro.conf.ReportConf;
import com.rallato.projectpro.conf.option.HostPath;
import com.rallato.projectpro.custom.comm.okhttp.HttpPost;
import com.rallato.projectpro.custom.model.CommonMethod;
import com.rallato.projectpro.custom.utils.LogUtils;
import com.rallato.projectpro.custom.utils.StatusBarUtils;
import com.rallato.projectpro.model.MemberExp;
import com.rallato.projectpro.preference.QQLoginPrefs_;
import com.rallato.projectpro.preference.WBLoginPrefs_;
import com.rallato.projectpro.ttopen.TTUtils;
import com.rallato.projectpro.utils.CacheUtils;
import com.rallato.projectpro.utils.FNTools;
import com.rallato.projectpro.utils.Utils;
import com.rallato.projectpro.view.DialogTipEx;
import com.rallato.projectpro.view.MsgResultCallback;
import com.rallato.projectpro.wbsdk.WBAuthActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.TextChange;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;
import org.androidannotations.annotations.sharedpreferences.Pref;

@EActivity(R.layout.activity_login1)
public class LoginActivityV2 extends BaseLoginActivity {
    /**
     * Chooses in afterViews between the fullscreen flag with a plain background resource and the
     * measured, cropped background built by initTintLoginBg; while it is true, initTintLoginBg is
     * never called.
     */
    private boolean isFullScreen = true;
    /**
     * Set in onCreate and read by the Handler and the checkbox listener, so it must be assigned
     * before the delayed privacy message arrives 500 ms after afterViews.
     */
    Context current_context;
    int my_blue = Color.parseColor("#0856A0");     //登录按钮颜色，协议字体颜色
    @ViewById
    ImageView imgLoginBg, imgLoginIcon;
    @ViewById
    Button btnLogin;
    @ViewById
    EditText edtUserName, edtPassword;
    @ViewById
    CheckBox iagree;                //是否同意隐私策略
    @ViewById
    TextView txtReportLogs;        //上报日志
    @ViewById
    TextView hasnoaccount;            //没有账号
    @ViewById
    TextView policy,                //协议文本
            txtForgetPwd;
    @Pref
    QQLoginPrefs_ qqLoginPrefs;
    @Pref
    WBLoginPrefs_ wbLoginPrefs;
    /**
     * Serves as both the request code and the expected result code; onActivityResult needs both to
     * match before it treats the Weibo authorisation as done.
     */
    private static final int REQ_WB_LOGIN = 54;
    /**
     * Passed to doThirdpartyLogin only as a label shown in the alert.
     */
    private static final String LOGIN_TAG_WEIBO = "WeiBo";
    private static final String LOGIN_TAG_QQ = "QQ";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        current_context = this;
    }


    /**
     * Runs on every return to this screen, so any experience mode set by onTryNowClicked is
     * cleared both in LaunchConf and in the stored preference.
     */
    @Override
    protected void onResume() {
        super.onResume();
        LaunchConf.exitExperience();
        expPrefs.isExperience().put(false);
    }

    @Override
    protected void onDestroy() {
        // Unregisters from the application's activity list before the framework tears the activity
        // down.
        MyApplication.getInstance().removeActivity(this);
        super.onDestroy();
    }

    /**
     * Defers the work until the first layout pass, because the crop needs imgLoginBg.getHeight().
     * Example: screen width 1080, view height 1800, status bar 72 gives a 1080x1800 crop, a
     * 1080x1728 body slice starting at y=72, and a 1080x72 strip for the status bar.
     */
    private void initTintLoginBg() {
        imgLoginBg.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // Removes itself first so later layout passes do not decode and slice the bitmap
                // again.
                imgLoginBg.getViewTreeObserver().removeOnGlobalLayoutListener(this);

                // 未拉伸前背景图尺寸
                Bitmap bmp = BitmapFactory.decodeResource(getResources(), R.drawable.bg_login_pp);
                bmp = Bitmap.createBitmap(bmp);

                // 拉伸放大后背景图尺寸
                LogUtils.showI("【imgLoginBg】orig: " + bmp.getWidth() + "x" + bmp.getHeight());
                // The factor from getRatioByFullWidth is applied to both axes, so the aspect ratio
                // is kept while the width is fitted to the screen.
                float f = CommonMethod.getRatioByFullWidth(bmp, getScreenWidth());
                bmp = CommonMethod.zoom(bmp, f, f);
                LogUtils.showI("【imgLoginBg】zoom: " + bmp.getWidth() + "x" + bmp.getHeight());

                // 从左上角裁剪到屏幕宽度和背景控件高度
                bmp = Bitmap.createBitmap(bmp, 0, 0, getScreenWidth(), imgLoginBg.getHeight());
                LogUtils.showI("【imgLoginBg】crop: " + bmp.getWidth() + "x" + bmp.getHeight());

                // 设置除了状态栏的背景图
                Bitmap bmpBg = Bitmap.createBitmap(bmp, 0, getStatusBarHeight(), bmp.getWidth(), bmp.getHeight() - getStatusBarHeight());
                imgLoginBg.setImageBitmap(bmpBg);

                // 设置透明状态栏背景图
                Bitmap bmpNative = Bitmap.createBitmap(bmp, 0, 0, bmp.getWidth(), getStatusBarHeight());
                initTranslucentStatus(new BitmapDrawable(getResources(), bmpNative));
                StatusBarUtils.StatusBarLightMode(LoginActivityV2.this);

                // Only the intermediate crop is recycled, after both slices have been cut from it.
                bmp.recycle();
            }
        });
    }

    @AfterViews
    void afterViews() {
        if (isFullScreen) {
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
            imgLoginBg.setBackgroundResource(R.drawable.bg_login_pp);
        } else {
            initTintLoginBg();
        }

        // Base-class flag that beforeGetExpMemberList reads when deciding whether to show the
        // progress dialog.
        isAutoLogin = false;

        LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) imgLoginIcon.getLayoutParams();
        // Integer division happens before the multiply, so width 1080 gives 216*3 = 648 and width
        // 1084 still gives 648.
        lp.width = getScreenWidth() / 5 * 3;
        imgLoginIcon.setLayoutParams(lp);

        String userName = loginPrefs.userName().get();
        String password = loginPrefs.password().get();
        boolean isRememberPwd = loginPrefs.isRemenberPwd().get();

        edtUserName.setText(userName);
        // The username is always restored; the password is restored only when the remember flag is
        // set.
        if (isRememberPwd) {
            edtPassword.setText(password);
        }

        setIAgreeText(policy);

        //// 如果勾选了同意协议，登录按钮显示为可用颜色，否则显示为灰色
        boolean flag = FNTools.loadSpBoolean(this, "agreement");
        iagree.setChecked(flag);
        // The button is left enabled whatever the agreement state; the flag only changes its
        // colour, and onClickLogin enforces the agreement by reading the stored preference.
        btnLogin.setEnabled(true);
        loginButtonEnable(flag);

        ////设置勾选监听
        iagree.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                loginButtonEnable(isChecked);
                FNTools.save2sp(current_context, "agreement", isChecked);
            }
        });

        //// 如果没有勾选，弹出对话框隐私说明。如果已经是true，则不展示
        if (!FNTools.loadSpBoolean(this, "hinted") && !flag) {
            mHander.sendEmptyMessageDelayed(1,500);
        }
        txtReportLogs.setVisibility(View.GONE);
    }
    /**
     * Bound to the looper of the thread that creates the activity; handleMessage ignores the
     * message's contents, so any message shows the dialog.
     */
    private Handler mHander=new Handler(){
        @Override
        public void handleMessage(Message msg) {
            String str = current_context.getString(R.string.private_hint);
            SpannableStringBuilder ssb = new SpannableStringBuilder();
            ssb.append(str);
            ////给书名号内的隐私政策文字加蓝色和点击事件
            ssb.setSpan(new ClickableSpan() {
                @Override
                public void onClick(View widget) {
                    onPrivateClicked();
                }

                @Override
                public void updateDrawState(TextPaint ds) {
                    super.updateDrawState(ds);
                    ds.setColor(my_blue);
                    ds.setUnderlineText(false);
                }
            }, str.indexOf("《"), str.indexOf("》") + 1, 0);


            //// 添加提示弹窗
            new DialogTipEx.Builder()
                    .setContext(current_context)
                    .message(ssb)
                    .yesButtonText("同意 ")
                    .noButtonText("不同意 ")
                    .titleText("隐私政策")
                    .hide(DialogTipEx.CLOSE)
                    .cancelable(false)
                    .width(getScreenWidth() / 3 * 2)
                    .outputPushClose(false)
                    .foregroundColor(Color.parseColor("#333333"), DialogTipEx.TITLE)
                    .foregroundColor(Color.parseColor("#999999"), DialogTipEx.MESSAGE | DialogTipEx.NO)
                    .foregroundColor(my_blue, DialogTipEx.YES)    //登录按钮颜色，协议字体颜色
                    .textSizeSP(16, DialogTipEx.YES | DialogTipEx.NO)
                    .textSizeSP(20, DialogTipEx.TITLE)
                    .textSizeSP(14, DialogTipEx.MESSAGE)
                    .setCallback(new MsgResultCallback() {
                        @Override
                        public void OnResult(String msg, Object data) {
                            // A "yes" result checks the box, which fires the listener above to
                            // save the preference and recolour the button; any other result
                            // unchecks it.
                            iagree.setChecked(msg.equalsIgnoreCase("yes"));
                        }
                    })
                    .build().show();
        }
    };

    void loginButtonEnable(boolean flag) {
        // The flag only picks the fill colour, my_blue or a lighter blue; the enabled state is not
        // touched here.
        FNTools.setViewBackground(btnLogin, 0, 0, new int[]{FNTools.dipToPixels(this, 5)}, new int[]{flag ? my_blue : Color.parseColor("#9ac3ef")}, 0);
    }

    /**
     * The span runs from 《 to the end of the string, so the closing bracket is included.
     * LinkMovementMethod is what lets the ClickableSpan receive taps, and the transparent
     * highlight removes the pressed tint.
     */
    void setIAgreeText(TextView tv) {
        String str = "我已阅读并同意《示例隐私政策》";
        SpannableStringBuilder ssb = new SpannableStringBuilder();
        ssb.append(str);
        int start = str.indexOf("《");

        ssb.setSpan(new ClickableSpan() {

            @Override
            public void onClick(View widget) {
                onPrivateClicked();
            }

            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);
                ds.setColor(my_blue);  //登录按钮颜色，协议字体颜色
                ds.setUnderlineText(false);
            }
        }, start, str.length(), 0);

        tv.setMovementMethod(LinkMovementMethod.getInstance());
        tv.setText(ssb, TextView.BufferType.SPANNABLE);
        tv.setHighlightColor(Color.TRANSPARENT);
    }

    @Click(R.id.txt_report_logs)
    void onReportLogsClicked() {
        // txtReportLogs is hidden in afterViews, so this handler fires only if that view is made
        // visible again.
        File file = new File(ReportConf.FILE_PATH + "/" + "yop_report.txt");
        if (file.exists()) {
            uploadReport(file);
        } else {
            showToast("日志文件不存在");
        }
    }

    /**
     * Runs on a background thread; any exception leaves json null, which afterUploadReport reports
     * as a failure.
     */
    @Background
    void uploadReport(File file) {
        String json = null;
        try {
            String url = "http://monitor.example:9084/monitor_srv/report/upload";

            HashMap<String, String> paramMap = new HashMap<>();
            paramMap.put("clientType", "Android");
            paramMap.put("userId", loginPrefs.uid().get());
            paramMap.put("tenantId", loginPrefs.currentCompanyId().get());
            paramMap.put("appCode", getResources().getString(R.string.app_name));
            paramMap.put("appVersion", Utils.getVersionName(this) + "");

            HashMap<String, String> fileMap = new HashMap<>();
            fileMap.put("file", file.getAbsolutePath());

            json = HttpPost.getInstance().getResponseString(url, paramMap, fileMap);
        } catch (Exception e) {
            e.printStackTrace();
        }

        afterUploadReport(json);
    }

    @UiThread
    void afterUploadReport(String json) {
        // Success needs a non-empty response, a parsed root and a true "succeed" field. The log
        // file is deleted only in that case, so a failed upload keeps it for another try.
        if (isNotNil(json)) {
            JsonNode rootNode = Utils.readTree(json);
            if (rootNode != null && rootNode.get("succeed").asBoolean()) {
                showToast("日志上报成功");
                File file = new File(ReportConf.FILE_PATH + "/" + "yop_report.txt");
                if (file.exists()) {
                    file.delete();
                }
                return;
            }
        }

        showToast("日志上报失败");
    }

    /**
     * Checks run in order: the stored agreement flag, then username, then password, and the first
     * failure shows its toast. The stored flag stays in step with the checkbox through its
     * listener.
     */
    @Click(R.id.btn_login)
    public void onClickLogin(View v) {
        String username = getText(edtUserName);
        String password = getText(edtPassword);
        if (!FNTools.loadSpBoolean(this, "agreement")) {
            Utils.showToastShort(this, "请先阅读并同意《示例项目隐私政策》！");
        } else if (TextUtils.isEmpty(username)) {
            Utils.showToastShort(this, "请输入用户名！");
        } else if (TextUtils.isEmpty(password)) {
            Utils.showToastShort(this, "请输入密码！");
        } else {
            if (isExperience()) {
                LaunchConf.exitExperience();
                expPrefs.isExperience().put(false);
            }
            // Marks that a login was attempted, so afterViews stops scheduling the privacy dialog.
            FNTools.save2sp(this, "hinted", true);
            CacheUtils.init(this);
            // The handler given to setOnErrHandler re-enables the button when it receives a
            // message. The button is disabled just before doLogin so taps cannot start overlapping
            // requests.
            setOnErrHandler(new Handler(this.getMainLooper()) {
                @Override
                public void handleMessage(Message msg) {
                    super.handleMessage(msg);
                    btnLogin.setEnabled(true);

                }
            });
            btnLogin.setEnabled(false);
            doLogin(username, password);
        }
    }

    @Click(R.id.txt_forget_pwd)
    void onForgetPwdClicked() {
        ForgetPwdActivity_.intent(this).start();
    }

    @Click({R.id.policy})
    void onPrivateClicked() {
        H5NewActivityV3NoTitle_.intent(this).url("https://m.app.example/privacyPolicy/app.html").start();
    }

    /**
     * Enables the button only when both fields are non-empty; it is bound to both fields, so this
     * can override the setEnabled(true) in afterViews.
     */
    @TextChange({R.id.edt_user_name, R.id.edt_password})
    void onTextChange() {
        if (TextUtils.isEmpty(edtUserName.getText().toString()) || TextUtils.isEmpty(edtPassword.getText().toString())) {
                btnLogin.setEnabled(false);
        } else {
                btnLogin.setEnabled(true);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // 11101：QQ 登录授权的请求码
        if (requestCode == 11101) {
            // The Tencent SDK unpacks the result and calls loginListener's onComplete, onCancel or
            // onError.
            Tencent.handleResultData(data, loginListener);
        } else if (requestCode == REQ_WB_LOGIN && resultCode == REQ_WB_LOGIN) {
            doThirdpartyLogin(wbLoginPrefs.openid().get(), LOGIN_TAG_WEIBO);
        }

        // Called after the branches for every request code, so the base class still sees results
        // that are handled here.
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Click({R.id.img_wblogin_pp})
    void onImgWeiboLoginClicked() {
        callActivityForResult(this, WBAuthActivity.class, null, REQ_WB_LOGIN);
    }

    @Click({R.id.hasnoaccount})
    void onHasNoAccountClicked() {
        // Both spans cover the text from the first "400" up to, but not including, "咨询客", so the
        // trailing space falls inside the tappable, enlarged range.
        String str = "如果您还没有账号，请联系您所属企业的系统管理员帮您开通，也可以拨打 400-000-0000 咨询客服人员!\n";
        SpannableStringBuilder ssb = new SpannableStringBuilder();
        ssb.append(str);

        ssb.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                // ACTION_DIAL only opens the dialer with the number filled in; it does not place
                // the call.
                startActivity(new Intent(Intent.ACTION_DIAL, Uri.parse("tel:4000000000")));
            }

            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);
                ds.setColor(Color.BLACK);
                ds.setUnderlineText(false);
            }
        }, str.indexOf("400"), str.indexOf("咨询客"), 0);

        // SPAN_INCLUSIVE_EXCLUSIVE lets text inserted at the start take the size, but not text
        // inserted at the end.
        ssb.setSpan(new AbsoluteSizeSpan(FNTools.sp2px(this, 16)), str.indexOf("400"), str.indexOf("咨询客"), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);

        new DialogTipEx.Builder()
                .setContext(this)
                .message(ssb)
                .yesButtonText("确定 ")
                .titleText("温馨提示")
                .hide(DialogTipEx.CLOSE)
                .cancelable(false)
                .outputPushClose(false)
                .width(getScreenWidth() / 3 * 2)
                .foregroundColor(Color.parseColor("#646464"), DialogTipEx.TITLE | DialogTipEx.MESSAGE)
                .foregroundColor(Color.parseColor("#3d8ee9"), DialogTipEx.YES)
                .textSizeSP(16, DialogTipEx.YES)
                .textSizeSP(19, DialogTipEx.TITLE)
                .textSizeSP(13, DialogTipEx.MESSAGE)
                .build().show();
    }

    /**
     * Any parse failure is swallowed, so the empty or zero defaults are still stored and
     * doThirdpartyLogin still runs.
     */
    private IUiListener loginListener = new IUiListener() {
        @Override
        public void onComplete(Object value) {
            showToast("QQ授权成功");

            // 处理授权信息
            LogUtils.showI("QQ授权成功，返回：" + value);

            String openid = "";
            String access_token = "";
            long expires_in = 0;

            try {
                JsonNode rootNode = Utils.readTree(value.toString());
                openid = rootNode.get("openid").asText();
                access_token = rootNode.get("access_token").asText();
                // Converts the relative lifetime in seconds into an absolute epoch time in
                // milliseconds; 7776000 s becomes now + 7,776,000,000 ms.
                expires_in = System.currentTimeMillis() + rootNode.get("expires_in").asLong() * 1000;
            } catch (Exception e) {}

            qqLoginPrefs.openid().put(openid);
            qqLoginPrefs.access_token().put(access_token);
            qqLoginPrefs.expires_in().put(expires_in);

            doThirdpartyLogin(openid, LOGIN_TAG_QQ);
        }

        @Override
        public void onCancel() {
            showToast("QQ授权取消");
        }

        @Override
        public void onError(UiError error) {
            showToast("QQ授权出错");
        }
    };

    @Click({R.id.img_qqlogin_pp})
    void onImgQQLoginClicked() {
        String openid = qqLoginPrefs.openid().get();
        String access_token = qqLoginPrefs.access_token().get();

        //计算过期时间与当前时间的差值，单位再由毫秒转秒（除以1000）
        long expires_in = (qqLoginPrefs.expires_in().get() - System.currentTimeMillis()) / 1000L;

        TTUtils ttUtils = new TTUtils(this, openid, access_token, expires_in);
        ttUtils.login(this, loginListener);
    }

    private void doThirdpartyLogin(String openid, String tag) {
        // The tag and openid are shown joined by "\n\r".
        showAlert("第三方授权登陆成功", "登录标识：" + tag + "\n\r" + "openid：" + openid);
    }

    /**
     * Sets experience mode in both LaunchConf and the preference before the config request;
     * onResume clears both again if the user comes back here.
     */
    @Click(R.id.txt_exp_now)
    void onTryNowClicked() {
        LaunchConf.setExperience();
        expPrefs.isExperience().put(true);
        getExpEnvConf();
    }

    /**
     * The config is written into static LaunchConf fields, and enterExp runs only when "succeed"
     * is true and "data" is present. A missing field makes get return null, so the dereference
     * throws and is caught by the toast branch.
     */
    @Background
    void getExpEnvConf() {
        String json = null;
        try {
            String url = "http://ty.service.example/app/client/device/getEnvConf";
            HashMap<String, String> paramMap = new HashMap<>();
            json = HttpPost.getInstance().getResponseString(url, paramMap);
        } catch (Exception e) {
            e.printStackTrace();
            showToast("网络连接错误！");
        }
        if (!TextUtils.isEmpty(json)) {
            try {
                JsonNode rootNode = Utils.readTree(json);
                if (rootNode.get("succeed").asBoolean()) {
                    LogUtils.showI("获取环境配置成功");
                    JsonNode dataNode = rootNode.get("data");
                    if (dataNode != null) {
                        //上传文件接口地址
                        LaunchConf.UPLOAD_URL = dataNode.get("uploadUrl").asText();
                        // A true bool_https selects "https"; any other value selects "http".
                        LaunchConf.HTTP_REQ_TYPE = dataNode.get("bool_https").asBoolean() ? "https" : "http";

                        //默认推送渠道
                        LaunchConf.PUSH_CHANNEL = dataNode.get("pushChannel").asInt();
                        //推送环境域
                        LaunchConf.PUSH_ENV_DOMAIN = dataNode.get("envDomain").asText();

                        LogUtils.showI("上传文件接口地址===" + LaunchConf.UPLOAD_URL);
                        LogUtils.showI("网络协议===" + LaunchConf.HTTP_REQ_TYPE);
                        LogUtils.showI("推送渠道===" + LaunchConf.PUSH_CHANNEL);
                        LogUtils.showI("推送环境===" + LaunchConf.PUSH_ENV_DOMAIN);

                        enterExp();
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
                showToast("网络连接错误！");
            }
        } else {
            showToast("网络连接错误！");
        }
    }

    @UiThread
    void enterExp() {
        getExpMemberList();
    }

    @UiThread
    void beforeGetExpMemberList() {
        // 1000*60*60*7 is 25,200,000 ms, or seven hours, and fits in an int. The dialog appears
        // only outside auto-login and within seven hours of expPrefs.startTime.
        if (!isAutoLogin && System.currentTimeMillis() - expPrefs.startTime().get() <= 1000 * 60 * 60 * 7) {
            showProgressDialog("", "正在登陆...");
        }
    }

    @Background
    void getExpMemberList() {
        // Because this method is @UiThread, the call only posts the dialog, and the request below
        // starts without waiting for it.
        beforeGetExpMemberList();
        String json = null;
        try {
            // A failed request is swallowed and leaves json null, so afterGetUserList ends in
            // onError.
            json = HttpPost.getInstance().getResponseString(HostPath.getYopHost() + "/explore/getExploreManagerUser?accessToken=YOUR_EXPLORE_ACCESS_TOKEN");
        } catch (Exception e) {
        }
        afterGetUserList(json);
    }

    /**
     * Routing order matters. No users goes to onError, and more than seven hours since startTime
     * opens ExperienceNowActivity before the count is checked. Otherwise one user logs in directly
     * and several open the selection screen, then this activity finishes. Example: three users two
     * hours in go to the selection screen.
     */
    @UiThread
    void afterGetUserList(String json) {
        ArrayList<MemberExp> memberExps = new ArrayList<>();
        try {
            if (isNotNil(json)) {
                JsonNode rootNode = Utils.readTree(json);
                if (rootNode != null) {
                    JsonNode dataNode = rootNode.get("data");
                    if (dataNode != null) {
                        // Jackson iterates array elements, or the field values when "data" is an
                        // object.
                        for (JsonNode userNode : dataNode) {
                            MemberExp memberExp = new MemberExp();
                            memberExp.code = getString(userNode.get("code"));
                            memberExp.pass = getString(userNode.get("pass"));
                            memberExp.icon = getString(userNode.get("icon"));
                            memberExp.name = getString(userNode.get("name"));
                            memberExp.departName = getString(userNode.get("departName"));
                            memberExp.roleType = getString(userNode.get("roleType"));
                            memberExp.checked = false;
                            memberExps.add(memberExp);
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (memberExps.size() == 0) {
            onError("未获取到体验用户信息，请重试！");
        } else if (System.currentTimeMillis() - expPrefs.startTime().get() > 1000 * 60 * 60 * 7) {
            ExperienceNowActivity_.intent(this).memberExps(memberExps).start();
        } else if (memberExps.size() == 1) {
            MemberExp memberExp = memberExps.get(0);
            doLogin(memberExp.code, memberExp.pass);
        } else {
            ExperienceSelectMemberActivity_.intent(this).memberExps(memberExps).start();
            finish();
        }
    }

    private String getString(JsonNode node) {
        // Only a missing key gives ""; an explicit JSON null is a NullNode, whose asText is
        // "null".
        return node != null ? node.asText() : "";
    }

    /**
     * A stand-alone activity that shows one image resource, top-aligned on a light grey
     * background, under an action-bar title; actionLoginDetail builds its intent from the two
     * extras.
     */
    public static class LoginDetailActivity extends AppCompatActivity {
        public static final String EXTRA_TITLE = "title";
        public static final String EXTRA_IMAGE = "image";

        public static void actionLoginDetail(Context context, String title, int imageResId) {
            Intent intent = new Intent(context, LoginDetailActivity.class);
            intent.putExtra(EXTRA_TITLE, title);
            intent.putExtra(EXTRA_IMAGE, imageResId);
            context.startActivity(intent);
        }

        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            FrameLayout view = new FrameLayout(this);
            view.setBackgroundColor(Color.parseColor("#f5f5f5"));
            ImageView iv = new ImageView(this);
            iv.setScaleType(ImageView.ScaleType.FIT_START);
            // A missing image extra falls back to resource id 0.
            iv.setImageResource(getIntent().getIntExtra(EXTRA_IMAGE, 0));
            view.addView(iv);
            setContentView(view);

            setupBar(getIntent().getStringExtra(EXTRA_TITLE));
        }

        void setupBar(String title) {
            ActionBar bar = getSupportActionBar();
            bar.setTitle(title);
            // XOR flips the up-arrow bit relative to the current options, and the mask limits the
            // change to that bit. Example: options with only DISPLAY_SHOW_TITLE set have the bit
            // off, so the up arrow is turned on.
            int flag = bar.getDisplayOptions() ^ ActionBar.DISPLAY_HOME_AS_UP;
            bar.setDisplayOptions(flag, ActionBar.DISPLAY_HOME_AS_UP);
        }

        @Override
        public boolean onSupportNavigateUp() {
            // Pressing the up arrow closes this screen and returns to the one that started it.
            finish();
            return true;
        }
    }
}
