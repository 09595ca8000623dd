/*
 * Signs a driver in with a phone number and SMS code, then routes by account state. Text watchers
 * set isPhoneNumValid when the phone field has exactly 11 characters and isSmsCodeValid when the
 * code field has exactly 4. The login button is enabled only while both flags hold together with
 * isAgreed, which starts true and is flipped by the agreement icon or label. The code button
 * requests an SMS code and starts a 60-second countdown. Login chains the login request into a
 * driver-info request, saves the user in UserConfig, and then opens either a registration web page
 * or MainActivity.
 */
package cn.belvivo.taxidriver.pages.login;

import android.content.Context;
import android.content.Intent;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import belvivo.cn.lib_base.sql.EditTextUtil;

import cn.belvivo.taxidriver.BaseActivity;
import cn.belvivo.taxidriver.R;
import cn.belvivo.taxidriver.config.UserConfig;
import cn.belvivo.taxidriver.h5.ActWebView;
import cn.belvivo.taxidriver.http.Server;
import cn.belvivo.taxidriver.http.TaxiDialogSubscriber;
import cn.belvivo.taxidriver.http.dto.LoginDTO;
import cn.belvivo.taxidriver.http.dto.UserDTO;
import cn.belvivo.taxidriver.pages.main.MainActivity;
import cn.belvivo.taxidriver.utils.ToastUtil;
import cn.belvivo.taxidriver.utils.ViewUtil;
import cn.belvivo.taxidriver.widget.CountDownTimer;

import com.belvivo.rxretrofit.BaseEntity;
import com.belvivo.rxretrofit.RxRetrofitClient;
import com.belvivo.rxretrofit.util.NetGateVerification;

import rx.Observable;
import rx.functions.Func1;

public class LoginActivity extends BaseActivity {

    EditText etPhoneNum;
    EditText etValidateCode;
    TextView tvCodeCounter;
    TextView tvLogin;
    private ImageView ivAgree;
    private TextView tvAgree;
    private TextView tvProtocol;

    /**
     * These three flags are combined only in tryEnableSubmit. Every path that makes one of them
     * false calls disableSubmit at once, so the login button does not stay enabled on stale state.
     */
    private boolean isPhoneNumValid = false;
    private boolean isSmsCodeValid = false;
    private boolean isAgreed;
    /**
     * True from startCountDown until the timer's onFinish. While it is set, the phone watcher does
     * not re-enable the code button.
     */
    private boolean isCountDown;
    private CountDownTimer mCountDownTimer;

    public static void launch(Context context) {
        if (context != null) {
            Intent intent = new Intent(context, LoginActivity.class);
            context.startActivity(intent);
        }
    }

    @Override
    protected void initField() {
        isAgreed = true;
    }

    @Override
    protected void getServerData() {
        getCapTimeOffset();
    }

    private void getCapTimeOffset() {
    }

    @Override
    protected View[] clickableViews() {
        return new View[]{tvLogin, tvCodeCounter, ivAgree, tvProtocol, tvAgree};
    }

    @Override
    protected void initView() {
        etPhoneNum = f(R.id.login_et_phone);
        etValidateCode = f(R.id.login_et_code);
        tvCodeCounter = f(R.id.login_tv_codecounter);
        tvLogin = f(R.id.login_tv_login);
        ivAgree = f(R.id.login_iv_agree);
        tvAgree = f(R.id.login_tv_agree);
        tvProtocol = f(R.id.login_tv_protocol);
    }

    @Override
    protected void addActionListener() {
        super.addActionListener();
        etPhoneNum.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Only the length is checked here. The leading "1" is checked later in getSmsCode,
                // before any request is sent.
                if (s.toString().length() == 11) {
                    isPhoneNumValid = true;
                    tryEnableSubmit();
                    // During a countdown the code button stays disabled even when the number
                    // becomes valid again, so editing the number cannot bypass the 60-second wait.
                    if (!isCountDown) {
                        ViewUtil.enable(tvCodeCounter);
                    }
                } else {
                    isPhoneNumValid = false;
                    disableSubmit();
                    ViewUtil.disable(tvCodeCounter);
                }
            }
        });

        etValidateCode.addTextChangedListener(new TextWatcher() {

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Exactly 4 characters are required. For example, typing a fifth digit sets
                // isSmsCodeValid to false and disables the button again.
                if(s.toString().length() == 4) {
                    isSmsCodeValid = true;
                    tryEnableSubmit();
                } else {
                    isSmsCodeValid = false;
                    disableSubmit();
                }
            }
        });
    }

    private void disableSubmit() {
        ViewUtil.disable(tvLogin);
    }

    private void tryEnableSubmit() {
        // Enables the button only when all three flags are true. It never disables it; that is
        // left to disableSubmit.
        if (isSmsCodeValid && isAgreed && isPhoneNumValid) {
            ViewUtil.enable(tvLogin);
        }
    }

    @Override
    protected int title() {
        return 0;
    }

    @Override
    protected int layoutRes() {
        return R.layout.activity_login;
    }

    @Override
    protected void handleIntent(Intent intent) {

    }

    @Override
    public void onClick(View v) {
        if (v == tvLogin) {
            login();
        } else if (v == tvCodeCounter) {
            getSmsCode();
        } else if (v == tvProtocol) {
            showProtocol();
        } else if (v == ivAgree || v == tvAgree) {
            toggleAgreeStatus();
        }
    }

    private void toggleAgreeStatus() {
        // Unchecking disables the button at once. Checking again re-enables it only if the phone
        // and code flags are still true.
        isAgreed = !isAgreed;
        if (isAgreed) {
            tryEnableSubmit();
            ivAgree.setImageResource(R.drawable.b01_icon_checked2);
        } else {
            disableSubmit();
            ivAgree.setImageResource(R.drawable.b01_icon_checked1);
        }
    }

    private void showProtocol() {
        ActWebView.launch(mActivity, Server.getAgreementH5(),false, false);
    }

    @Override
    protected boolean hideStatusBar() {
        return true;
    }


    private void getSmsCode() {
        // The checks run in order: empty, then not 11 characters, then not starting with "1". Each
        // failure shakes the field, shows its own toast and sends nothing. For "23456789012" the
        // length check passes, and the prefix check rejects the number and moves focus back to the
        // field.
        final String phoneNumber = ViewUtil.value(etPhoneNum);
        if (TextUtils.isEmpty(phoneNumber)) {
            EditTextUtil.shakeView(etPhoneNum);
            ToastUtil.showMessage(getString(R.string.please_input_phone));
            return;
        } else if (phoneNumber.length() != 11) {
            EditTextUtil.shakeView(etPhoneNum);
            ToastUtil.showMessage(getString(R.string.phone_number_on_fit));
            return;
        } else if (!phoneNumber.startsWith("1")) {
            EditTextUtil.shakeView(etPhoneNum);
            ToastUtil.showMessage(getString(R.string.pls_input_valid_phonenum));
            etPhoneNum.requestFocus();
            return;
        } else {
            Server.getSmsCode(phoneNumber).bind(this).subscribe(new TaxiDialogSubscriber<String>(mActivity, true) {
                @Override
                public void onStart() {
                    super.onStart();
                }

                @Override
                protected void onCCSuccess(String s) {
                    // The countdown starts only from this callback, not when the button is tapped.
                    startCountDown();
                    ToastUtil.showMessage(getString(R.string.sms_sended));
                    etValidateCode.requestFocus();
                }

                @Override
                protected void onFinish() {
                    super.onFinish();
                }
            });
        }
    }

    private void startCountDown() {
        isCountDown = true;
        // The timer runs 60 * 1000 ms in 1000 ms steps. onTick shows whole seconds left, so 59000
        // ms is shown as "59s".
        mCountDownTimer = new CountDownTimer(60 * 1000, 1000) {
            @Override
            public void onTick(long timeLeft) {
                ViewUtil.setText(tvCodeCounter, timeLeft / 1000 + "s");
            }

            @Override
            public void onFinish() {
                ViewUtil.enable(tvCodeCounter);
                ViewUtil.setText(tvCodeCounter, getString(R.string.re_get_sms_code));
                isCountDown = false;
            }
        };
        mCountDownTimer.start();
        // The button is disabled right after the timer starts, so it cannot be tapped again until
        // onFinish enables it with the re-send text.
        ViewUtil.disable(tvCodeCounter);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The timer is stopped and cleared so that no countdown outlives the screen.
        if (mCountDownTimer != null) {
            mCountDownTimer.stop();
            mCountDownTimer = null;
        }
    }

    private void login() {
        String phoneNum = ViewUtil.value(etPhoneNum);
        String code = ViewUtil.value(etValidateCode);

        // Only emptiness is checked here. The length rules live in the watchers, which decide
        // whether the login button is enabled.
        if (TextUtils.isEmpty(phoneNum)) {
            ToastUtil.showMessage(getString(R.string.phonenum_cannt_empty));
            return;
        }
        if (TextUtils.isEmpty(code)) {
            ToastUtil.showMessage(getString(R.string.smssoce_cannt_empty));
            return;
        }

        Server.login(phoneNum, code).bind(this).flatMap(new Func1<BaseEntity<LoginDTO>, Observable<BaseEntity<UserDTO>>>() {
            @Override
            public Observable<BaseEntity<UserDTO>> call(BaseEntity<LoginDTO> loginDTOBaseEntity) {
                // Returns the driver-info request only when the login answer has code 0 and both
                // uid and token are non-empty. A non-zero code first shows the server's message.
                // In every other case the method returns null.
                Observable<BaseEntity<UserDTO>> observable = null;
                if (loginDTOBaseEntity != null) {
                    if (loginDTOBaseEntity.code != 0) {
                        ToastUtil.showMessage(loginDTOBaseEntity.message);
                    } else {
                        LoginDTO res = loginDTOBaseEntity.data;
                        if (res != null && !TextUtils.isEmpty(res.getUid()) && !TextUtils.isEmpty(res.getToken())) {

                            //修改cap的value
                            NetGateVerification.CapParams capParams = RxRetrofitClient.getInstance().getCapInterceptor().getCapParams();
                            // The uid and token are written into the client's shared cap
                            // parameters before the driver-info request is built. onCCSuccess
                            // later reads the token back from the same object and puts it on the
                            // user.
                            capParams.uid = res.getUid();
                            capParams.token = res.getToken();
                            // origin() is used because the flatMap must return
                            // Observable<BaseEntity<UserDTO>>.
                            observable = Server.getDriverInfo(res.getUid(), res.getToken()).origin();
                        }
                    }
                }
                return observable;
            }
        }).subscribe(new TaxiDialogSubscriber<UserDTO>(mActivity, true) {
            @Override
            protected void onCCSuccess(UserDTO user) {
                if (user == null) {
                    return;
                }
                // The city code and the user are saved before routing, so both are in UserConfig
                // whichever page opens next.
                UserConfig.setCityCode(user.getCityCode());
                user.setToken(RxRetrofitClient.getInstance().getCapInterceptor().getCapParams().token);
                UserConfig.setUser(user);
                // A statusOperate of 0 routes by status to a registration web page and leaves this
                // screen open without setting the logged-in flag. Any other value marks the user
                // logged in and opens the main screen. For example, with statusOperate 0, status 2
                // opens the certificate page, status 6 opens nothing, and an unlisted status such
                // as 9 falls back to the base registration page.
                if (user.getStatusOperate() == 0) {
                    switch (user.getStatus()) {
                        case 1:
                            ActWebView.launch(mActivity, Server.getRegisterBaseH5(), false, false);
                            break;
                        case 2:
                            ActWebView.launch(mActivity, Server.getRegisterCertificateH5(), false, false);
                            break;
                        case 3:
                        case 4:
                            // 提交审核 未审核
                            ActWebView.launch(mActivity, Server.getRegisterCheckingH5(), false, false);
                            break;
                        case 5:
                            // 审核不通过
                            ActWebView.launch(mActivity, Server.getRegisterCheckFailedH5(), false, false);
                            break;
                        case 6:
                            // 审核通过
                            break;
                        default:
                            ActWebView.launch(mActivity, Server.getRegisterBaseH5(), false, false);
                    }
                } else {
                    // The logged-in flag is set only on this branch. LauncherActivity reads it to
                    // decide whether to skip this screen.
                    UserConfig.setLogined(true);
                    MainActivity.launch(mActivity);
                    overridePendingTransition(R.anim.push_right_in, R.anim.finish_anim);
                    // The timer is stopped here before finish as well. The null check in onDestroy
                    // then skips it because the field is already cleared.
                    if (mCountDownTimer != null) {
                        mCountDownTimer.stop();
                        mCountDownTimer = null;
                    }
                    finish();
                }
            }
        });
    }
}
