/*
 * SMS-code login screen for drivers. Text watchers keep phoneFilled and codeFilled up to date. The
 * login button is enabled only when the phone is non-empty and the code is exactly four
 * characters. The send-code button is enabled only while the phone is non-empty and no countdown
 * runs. doLogin requires the agreement box, logs in, writes uid and token into the shared
 * RxRetrofit auth info, fetches driver info, then either routes by registration status or enters
 * the main screen. A global-layout listener on the decor view detects the keyboard from the
 * visible frame height and slides shadowLayout between originalY and a raised position. Ten logo
 * taps in a non-production environment open the environment switcher.
 */
package cn.belvivo.taxidriver.common.pages.login;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Build;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import belvivo.cn.lib_base.config.LibBaseConfig;
import belvivo.cn.lib_base.config.LibBaseInit;
import belvivo.cn.lib_base.sql.InputHelper;

import cn.belvivo.taxidriver.R;
import cn.belvivo.taxidriver.common.BaseActivity;
import cn.belvivo.taxidriver.config.EnvConfig;
import cn.belvivo.taxidriver.config.UserConfig;
import cn.belvivo.taxidriver.utils.GpsAndNetWorkUtils;
import cn.belvivo.taxidriver.utils.ToastUtil;
import cn.belvivo.taxidriver.utils.ViewUtil;
import cn.belvivo.taxidriver.common.h5.ActWebView;
import cn.belvivo.taxidriver.http.TaxiDialogSubscriber;
import cn.belvivo.taxidriver.http.Server;
import cn.belvivo.taxidriver.http.dto.LoginDTO;
import cn.belvivo.taxidriver.http.dto.UserDTO;
import cn.belvivo.taxidriver.common.pages.envchange.EnvModifyActivity;
import cn.belvivo.taxidriver.pages.main.MainActivity;
import cn.belvivo.taxidriver.common.widget.ShadowLayout;
import cn.belvivo.taxidriver.common.widget.SmsCountDownTimer;

import com.belvivo.rxretrofit.BaseEntity;

import rx.Observable;

public class LoginActivity extends BaseActivity {

    /**
     * 手机号码输入框
     */
    EditText phoneEdit;

    /**
     * 验证码输入框
     */
    EditText codeEdit;

    /**
     * 发送验证码按钮
     */
    TextView codeCounterView;

    /**
     * 登录按钮
     */
    TextView loginButton;

    /**
     * 是否已发送验证码
     */
    private boolean smsSending;

    /**
     * 倒计时对象
     */
    private SmsCountDownTimer smsTimer;

    /**
     * 用户协议按钮
     */
    private TextView protocolView;

    /**
     * 是否已点击同意
     */
    private boolean agreed;

    private ImageView agreeIcon;

    private TextView agreeText;
    private TextView privacyProtocolView;

    /**
     * A null context starts nothing.
     */
    public static void start(Context context) {
        if (context != null) {
            Intent intent = new Intent(context, LoginActivity.class);
            context.startActivity(intent);
        }
    }

    @Override
    protected void initData() {
        // Reset here, so the box has to be ticked again each time the screen is set up.
        agreed = false;
        this.layoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
            // Starts at 0, so the first layout that is actually handled always counts as a height
            // change.
            public int previousHeight;

            @Override
            public void onGlobalLayout() {
                // layoutChangeCount is a field and is never reset, so only the first two callbacks
                // in the activity's life are skipped.
                if (layoutChangeCount <= 1) { //跳过前两次的回调处理
                    layoutChangeCount++;
                } else {
                    Rect r = new Rect();
                    if (getWindow() == null) {
                        return;
                    }
                    getWindow().getDecorView().getWindowVisibleDisplayFrame(r);
                    int height = r.height();

                    // Repeated layouts at the same visible height are ignored, so one keyboard
                    // show triggers one animation.
                    if (height != previousHeight) {
                        previousHeight = r.height();
                        // Keyboard counts as open when the visible height is below two thirds of
                        // the screen. For example, on a 1920-pixel screen the threshold is 1280,
                        // so a visible height of 1100 calls animateUp with r.bottom.
                        if (r.height() < LibBaseInit.getScreenHeight() * 2 / 3) {
                            animateUp(r.bottom);
                        } else {
                            // 键盘关闭了
                            animateDown();
                        }
                    }
                }

            }
        };
        // Permission request runs last, after the keyboard listener object exists.
        requestLocationPermission();
    }

    private void animateDown() {
        LibBaseConfig.log("LoginActivity", "movedown :" + originalY);
        // Animates from wherever the layout currently is back to originalY over 300 ms.
        ObjectAnimator scrollDownAnimator = ObjectAnimator
                .ofFloat(shadowLayout, "y", shadowLayout.getY(),
                        originalY);
        scrollDownAnimator.setDuration(300).start();
    }

    /**
     * 键盘弹起
     *
     * @param bottom 显示区域Y坐标
     */
    private void animateUp(int bottom) {
        LibBaseConfig.log("LoginActivity", "moveup bottom:" + bottom + "," + originalY);
        if (focusedView == codeEdit) { //验证码输入框，需要矫正按钮坐标
            bottom += ViewUtil.dp2px(45.0F);
        }
        // The rise equals screenHeight minus bottom, always measured from originalY. With a 1920
        // screen and bottom 1100 the layout moves up 820 pixels; when codeEdit is focused, bottom
        // first grows by 45 dp in pixels, so the layout rises less by that amount.
        ObjectAnimator scrollUpAnimator = ObjectAnimator
                .ofFloat(shadowLayout, "y", originalY,
                        originalY - (LibBaseInit.getScreenHeight() - bottom));
        scrollUpAnimator.setDuration(300).start();
    }

    @Override
    protected void initListener() {
        onDataReady();
    }

    private void onDataReady() {

    }

    @Override
    protected View[] getClickableViews() {
        // Handed to the base class as its click targets; onClick compares against these same
        // fields.
        return new View[]{loginButton, codeCounterView, agreeIcon, protocolView, agreeText, privacyProtocolView};
    }

    @Override
    protected void initWidgets() {
        // Translucent status is set only from KitKat on, the level where the flag exists.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            Window window = getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }

        phoneEdit = findView(R.id.login_et_phone);
        codeEdit = findView(R.id.login_et_code);
        codeCounterView = findView(R.id.login_tv_codecounter);
        loginButton = findView(R.id.login_tv_login);
        agreeIcon = findView(R.id.login_iv_agree);
        agreeText = findView(R.id.login_tv_agree);
        protocolView = findView(R.id.login_tv_protocol);
        privacyProtocolView = findView(R.id.login_tv_privaccy_protocol);
        shadowLayout = findView(R.id.login_shadowlayout);

        // One-shot listener that removes itself first, so originalY is read once, after the first
        // layout, when getY reflects the real position.
        shadowLayout.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                shadowLayout.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                originalY = shadowLayout.getY();
            }
        });
    }

    @Override
    protected void initClickListeners() {
        // Base setup runs first, then the keyboard listener built in initData is attached to the
        // decor view. That listener must already exist here, and onDestroy removes it.
        super.initClickListeners();
        getWindow().getDecorView().getViewTreeObserver().addOnGlobalLayoutListener(layoutListener);
        phoneEdit.addTextChangedListener(new TextWatcher() {
            @Override public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override public void afterTextChanged(Editable s) {
                if (s.toString().length() > 0) {
                    phoneFilled = true;
                    showLoginButtonIfReady();
                    // While a countdown runs the send button stays disabled, even as the phone
                    // text changes.
                    if (!smsSending) {
                        ViewUtil.enable(codeCounterView);
                    }
                } else {
                    // Clearing the phone disables both login and send-code, even during a
                    // countdown.
                    phoneFilled = false;
                    hideLoginButton();
                    ViewUtil.disable(codeCounterView);
                }
            }
        });

        codeEdit.addTextChangedListener(new TextWatcher() {
            @Override public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override public void afterTextChanged(Editable s) {
                // Only exactly four characters count, so both 3 and 5 characters disable login.
                if (s.toString().length() == 4) {
                    codeFilled = true;
                    showLoginButtonIfReady();
                } else {
                    codeFilled = false;
                    hideLoginButton();
                }
            }
        });

        // Records which field was last touched on finger-up, so animateUp can adjust for codeEdit.
        // Returning false lets normal focus and cursor handling go on.
        View.OnTouchListener touchListener = new View.OnTouchListener() {
            @Override public boolean onTouch(View view, MotionEvent motionEvent) {
                if (motionEvent.getAction() == MotionEvent.ACTION_UP) {
                    focusedView = view;
                }
                return false;
            }
        };

        phoneEdit.setOnTouchListener(touchListener);
        codeEdit.setOnTouchListener(touchListener);

    }

    private ShadowLayout shadowLayout;
    private int logoClickCount;
    private int layoutChangeCount = 0;

    /**
     * 键盘是否显示的回调
     */
    private ViewTreeObserver.OnGlobalLayoutListener layoutListener;
    /** 手机号码输入框是否已有输入 */
    private boolean phoneFilled = false;
    /** 验证码输入框是否已输入4位 */
    private boolean codeFilled = false;
    private float originalY;
    /**
     * 当前焦点控件
     */
    private View focusedView;

    private void hideLoginButton() {
        ViewUtil.disable(loginButton);
    }

    /**
     * Only enables the button; disabling is done by hideLoginButton whenever either field stops
     * qualifying.
     */
    private void showLoginButtonIfReady() {
        if (codeFilled && phoneFilled) {
            ViewUtil.enable(loginButton);
        }
    }

    @Override
    protected int getCenterMessageResId() {
        return 0;
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_login2;
    }

    @Override
    protected void handleIntent(Intent intent) {

    }

    @Override
    public void onClick(View v) {
        if (v == loginButton) {
            doLogin();
        } else if (v == codeCounterView) {
            requestSmsCode();
        } else if (v == protocolView) {
            openUserProtocol();
        } else if (v == privacyProtocolView) {
            openPrivacyProtocol();
        } else if (v == agreeIcon || v == agreeText) {
            toggleAgree();
        }else if(v == phoneEdit){
            focusedView = phoneEdit;
        }else if (v == codeEdit){
            focusedView = codeEdit;
        }
    }

    public void onLogoClicked(View view) {
        // Codes below 1000 (1, 33, 44, 55, 100) count taps; code 1000 never does.
        if (EnvConfig.getEnv() < 1000) { //非线上环境
            logoClickCount++;
            // The tenth tap opens the switcher and resets the count, so another ten taps are
            // needed to open it again.
            if (logoClickCount >= 10) {
                EnvModifyActivity.start(this);
                logoClickCount = 0;
            }
        }
    }

    private void toggleAgree() {
        // The checked2 image marks agreed and checked1 marks not agreed.
        agreed = !agreed;
        if (agreed) {
            agreeIcon.setImageResource(R.drawable.a01_icon_checked2);
        } else {
            agreeIcon.setImageResource(R.drawable.a01_icon_checked1);
        }
    }

    private void openUserProtocol() {
        ActWebView.startWebView(activity, Server.getAgreementH5(), false, false);
    }

    private void openPrivacyProtocol() {
        ActWebView.startWebView(activity, Server.getPrivacyProtocolH5(), false, false);
    }

    @Override
    protected boolean isFullScreen() {
        return true;
    }

    private void requestSmsCode() {
        String phone = ViewUtil.value(phoneEdit);
        // An empty phone hides the keyboard and shows a toast without sending any request.
        if (TextUtils.isEmpty(phone)) {
            InputHelper.hideKeyboard(phoneEdit);
            ToastUtil.showMessage(this.getString(R.string.please_input_phone));
            return;
        }

        Server.getSmsCode(phone)
        .bind(this)
        .subscribe(new TaxiDialogSubscriber(activity, true) {
            @Override protected void onCCSuccess(Object o) {
                // The success payload is cast to String; onSmsSent does not use its value.
                onSmsSent((String) o);
            }

            @Override
            public void onStart() {
                super.onStart();
            }

            protected void onSmsSent(String response) {
                // The countdown starts and focus moves to the code field only after the server
                // reports success.
                startSmsCountdown();
                ToastUtil.showMessage(LoginActivity.this.getString(R.string.sms_sended));
                codeEdit.requestFocus();
            }

            @Override
            protected void onFinish() {
                super.onFinish();
            }
        });
    }

    private void startSmsCountdown() {
        smsSending = true;
        // Runs 60 000 ms with 1000 ms ticks, and the label shows whole seconds by integer
        // division, so 59 500 ms shows "59s". onFinish re-enables the button, sets the retry text
        // and clears smsSending.
        smsTimer = new SmsCountDownTimer(60000L, 1000L) {
            @Override
            public void onTick(long millisUntilFinished) {
                ViewUtil.setText(codeCounterView, millisUntilFinished / 1000 + "s");
            }

            @Override
            public void onFinish() {
                ViewUtil.enable(codeCounterView);
                ViewUtil.setText(codeCounterView, LoginActivity.this.getString(R.string.re_get_sms_code));
                smsSending = false;
            }
        };
        smsTimer.start();
        // Disabled right after start, so the button cannot be tapped again until onFinish runs.
        ViewUtil.disable(codeCounterView);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removes the keyboard listener and cancels the timer, so neither calls back into a
        // destroyed screen.
        getWindow().getDecorView().getViewTreeObserver().removeOnGlobalLayoutListener(layoutListener);

        if (smsTimer != null) {
            smsTimer.cancel();
            smsTimer = null;
        }
    }

    private void doLogin() {
        // The agreement check comes before the field checks, so an unticked box is reported even
        // when the fields are empty.
        if (!agreed) {
            ToastUtil.showMessage(getString(R.string.pls_agree_the_protocol_below));
            return;
        }
        String phone = ViewUtil.value(phoneEdit);
        String sms = ViewUtil.value(codeEdit);

        if (TextUtils.isEmpty(phone)) {
            ToastUtil.showMessage(getString(R.string.phonenum_cannt_empty));
            return;
        }

        if (TextUtils.isEmpty(sms)) {
            ToastUtil.showMessage(getString(R.string.smssoce_cannt_empty));
            return;
        }

        // flatMap chains the login response into the driver-info request, and the subscriber
        // receives the driver info.
        Server.login(phone, sms).bind(this).flatMap(new rx.functions.Func1() {
            @Override
            public Object call(Object o) {
                return parseLogin((BaseEntity<LoginDTO>) o);
            }

            public Observable<BaseEntity<UserDTO>> parseLogin(BaseEntity<LoginDTO> data) {
                if (data == null) {
                    return null;
                }

                // A non-zero code shows the server's message.
                if (data.code != 0) {
                    ToastUtil.showMessage(data.message);
                    return null;
                }

                LoginDTO loginDto = data.data;
                if (loginDto == null) {
                    return null;
                }
                // Both uid and token must be non-empty before the auth info is touched.
                if (TextUtils.isEmpty(loginDto.getUid()) || TextUtils.isEmpty(loginDto.getToken())) {
                    return null;
                }
                // uid and token are written into the shared client auth info before the
                // driver-info request; onLoginSuccess later reads the token back from there.
                com.belvivo.rxretrofit.config.ClientConfig.AuthInfo authInfo =
                        com.belvivo.rxretrofit.RxRetrofitClient.getInstance().getConfig().getAuthInfo();
                authInfo.uid = loginDto.getUid();
                authInfo.token = loginDto.getToken();

                return Server.getDriverInfo(loginDto.getUid(), loginDto.getToken()).origin();
            }
        }).subscribe(new TaxiDialogSubscriber(activity, true) {
            @Override
            protected void onCCSuccess(Object o) {
                onLoginSuccess((UserDTO) o);
            }

            protected void onLoginSuccess(UserDTO response) {
                if (response == null) return;
                UserConfig.setCityCode(response.getCityCode());
                // The token from the auth info is copied onto the user before saving, so the
                // stored user carries it.
                response.setToken(com.belvivo.rxretrofit.RxRetrofitClient.getInstance().getConfig().getAuthInfo().token);
                UserConfig.setUser(response);
                // statusOperate 0 takes the registration path. Any other value marks the user
                // logged in and opens the main screen.
                if (0 == response.getStatusOperate()) {
                    // The camera permission is checked first, then storage. Status routing happens
                    // only when both are already held; otherwise only the first missing one is
                    // requested.
                    if (!GpsAndNetWorkUtils.hasPermission(LoginActivity.this, 26)) {
                        LoginActivity.this.requestCameraPermissionWithWarning(
                                true,
                                LoginActivity.this.getString(R.string.permission_warning_camera_register)
                        );
                    }
                    else if (!GpsAndNetWorkUtils.hasPermission(LoginActivity.this, 60)) {
                        LoginActivity.this.requestStoragePermissionWithWarning(
                                true,
                                LoginActivity.this.getString(R.string.permission_warning_storage)
                        );
                    }
                    else {
                        // Status 1 and any unknown value open the basic registration page, 2 the
                        // certificate page, 3 and 4 the checking page, 5 the failed page, and 6
                        // opens nothing. This branch does not finish the activity.
                        switch (response.getStatus()) {
                            case 1:
                                ActWebView.startWebView(LoginActivity.this.activity, Server.getRegisterBaseH5(), false, false);
                                break;
                            case 2:
                                ActWebView.startWebView(LoginActivity.this.activity, Server.getRegisterCertificateH5(), false, false);
                                break;
                            case 3:
                            case 4:
                                ActWebView.startWebView(LoginActivity.this.activity, Server.getRegisterCheckingH5(), false, false);
                                break;
                            case 5:
                                ActWebView.startWebView(LoginActivity.this.activity, Server.getRegisterCheckFailedH5(), false, false);
                                break;
                            case 6:
                                break;
                            default:
                                ActWebView.startWebView(LoginActivity.this.activity, Server.getRegisterBaseH5(), false, false);
                                break;
                        }
                    }
                } else {
                    // Logged-in is set before leaving, so LauncherActivity sends the user straight
                    // to the main screen on later starts.
                    UserConfig.setLogined(true);
                    MainActivity.launch(LoginActivity.this.activity);
                    LoginActivity.this
                            .overridePendingTransition(R.anim.push_right_in, R.anim.finish_anim);

                    // The countdown is cancelled before finish, as onDestroy does as well.
                    if (smsTimer != null) {
                        smsTimer.cancel();
                        smsTimer = null;
                    }

                    LoginActivity.this.finish();
                }
            }

        });
    }
}
