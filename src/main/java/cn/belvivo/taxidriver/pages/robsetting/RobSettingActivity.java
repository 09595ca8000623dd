/*
 * Lets a driver choose which order kinds to take, booked and real-time, through two switches. On
 * load it queries the driver's config and checks the switches that match its typeOrder. The submit
 * view maps the switch states back to one type and saves it, showing a toast and closing on
 * success. Listeners on both switches re-check a switch that the user turns off while the other is
 * already off, so a user toggle can't leave both off.
 */
package cn.belvivo.taxidriver.pages.robsetting;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.TextView;

import cn.belvivo.taxidriver.BaseActivity;
import cn.belvivo.taxidriver.R;
import cn.belvivo.taxidriver.http.Server;
import cn.belvivo.taxidriver.http.TaxiDialogSubscriber;
import cn.belvivo.taxidriver.http.dto.DriverConfigDTO;
import cn.belvivo.taxidriver.utils.ToastUtil;
import cn.belvivo.taxidriver.widget.SwitchButton;

/**
 * 抢单设置界面
 */

public class RobSettingActivity extends BaseActivity {

    private SwitchButton mBook;
    private SwitchButton mRealtime;
    private TextView mTvSubmit;

    /**
     * Does nothing when given a null activity.
     */
    public static void launch(Activity activity) {
        if (activity != null) {
            activity.startActivity(new Intent(activity, RobSettingActivity.class));
        }
    }

    @Override
    protected void initField() {

    }

    @Override
    protected void getServerData() {
        Server.queryDriverConfig()
                .bind(this)
                .subscribe(new TaxiDialogSubscriber<DriverConfigDTO>(mActivity, true) {
                    @Override
                    protected void onCCSuccess(DriverConfigDTO data) {
                        if (data != null) {
                            // A null config leaves both switches as the layout set them.
                            fillData(data);
                        }
                    }
                });
    }

    private void fillData(DriverConfigDTO data) {
        // Only ever checks switches, never unchecks them, so a typeOrder that matches none of the
        // three constants leaves the switches unchanged. Checking a switch fires its listener with
        // isChecked true, which takes no action.
        switch (data.typeOrder) {
            case DriverConfigDTO.TYPE_ALL:
                mRealtime.setChecked(true);
                mBook.setChecked(true);
                break;
            case DriverConfigDTO.TYPE_BOOK:
                mBook.setChecked(true);
                break;
            case DriverConfigDTO.TYPE_REALTIME:
                mRealtime.setChecked(true);
                break;
        }
    }

    @Override
    protected View[] clickableViews() {
        return new View[]{mTvSubmit};
    }

    @Override
    protected void initView() {
        mBook = f(R.id.robsetting_iv_book);
        mRealtime = f(R.id.robsetting_iv_realtime);
        mTvSubmit = f(R.id.robsetting_tv_submit);
        ivBack.setImageResource(R.drawable.a02_icon_close);
    }

    @Override
    protected void addActionListener() {
        // Calls the base version first so its listener wiring is kept before the switch listeners
        // are added.
        super.addActionListener();
        mRealtime.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Turning this switch off while the other is off is undone at once. The re-check
                // fires this listener again with isChecked true, which fails the guard, so it does
                // not loop.
                if (!isChecked && !mBook.isChecked()) {
                    mRealtime.setChecked(true);
                    warn();
                }
            }
        });
        mBook.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (!isChecked && !mRealtime.isChecked()) {
                    mBook.setChecked(true);
                    warn();
                }
            }
        });
    }

    @Override
    protected int title() {
        return 0;
    }

    @Override
    protected int layoutRes() {
        return R.layout.activity_rob_setting;
    }

    @Override
    protected void handleIntent(Intent intent) {

    }

    @Override
    public void onClick(View v) {
        if (v == mTvSubmit) {
            submit();
        }
    }

    private void submit() {
        //提交
        Server.saveDriverConfig(getType())
                .bind(this)
                .subscribe(new TaxiDialogSubscriber(mActivity, true) {
                    @Override
                    protected void onCCSuccess(Object data) {
                        ToastUtil.showMessage("保存成功");
                        finish();
                    }
                });
    }

    /**
     * Maps the two switches back to one type: both on gives TYPE_ALL, only book gives TYPE_BOOK,
     * only real-time gives TYPE_REALTIME, and both off gives 0.
     */
    private int getType() {
        if (mBook.isChecked()) {
            return mRealtime.isChecked() ? DriverConfigDTO.TYPE_ALL : DriverConfigDTO.TYPE_BOOK;
        }
        return mRealtime.isChecked() ? DriverConfigDTO.TYPE_REALTIME : 0;
    }

    private void warn() {
        ToastUtil.showMessage(getString(R.string.rob_switch_cannt_both_turnoff));
    }
}
