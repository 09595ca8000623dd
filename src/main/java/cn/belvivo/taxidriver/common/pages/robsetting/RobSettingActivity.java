/*
 * Lets a driver choose which kinds of orders to grab (real-time, booked or both) with two
 * switches, and saves that choice to the server. initListener fetches the current setting, and
 * applyConfig maps it onto the switches. The submit button turns the switch states back into a
 * type code in computeTypeOrder, posts it, and closes the screen on success. Both switch listeners
 * stop the user from turning both switches off, so a submit normally carries one of the three
 * known codes.
 */
package cn.belvivo.taxidriver.common.pages.robsetting;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.TextView;

import cn.belvivo.taxidriver.R;
import cn.belvivo.taxidriver.common.BaseActivity;
import cn.belvivo.taxidriver.utils.ToastUtil;
import cn.belvivo.taxidriver.http.TaxiDialogSubscriber;
import cn.belvivo.taxidriver.http.Server;
import cn.belvivo.taxidriver.http.dto.DriverConfigDTO;
import cn.belvivo.taxidriver.widget.SwitchButton;

public class RobSettingActivity extends BaseActivity {

    private SwitchButton bookSwitch, realtimeSwitch;
    private TextView submitText;

    public static void start(Activity activity) {
        if (activity != null) {
            activity.startActivity(new Intent(activity, RobSettingActivity.class));
        }
    }


    @Override
    protected void initData() {

    }

    @Override
    protected void initListener() {
        Server.queryDriverConfig().bind(this).subscribe(new TaxiDialogSubscriber<DriverConfigDTO>(activity, true) {

            @Override
            protected void onCCSuccess(DriverConfigDTO data) {
                // Runs only when the request succeeds, so on a failed fetch both switches keep
                // their layout state.
                applyConfig(data);
            }

            protected void applyConfig(DriverConfigDTO data) {
                if (data != null) {
                    // The call is qualified with RobSettingActivity.this because an unqualified
                    // applyConfig here would resolve to this same inner method and call itself
                    // forever.
                    RobSettingActivity.this.applyConfig(data);
                }
            }
        });
    }

    // typeOrder: 1 = 实时和预约, 2 = 预约, 3 = 实时
    private void applyConfig(DriverConfigDTO data) {
        // Only setChecked(true) is called, so each case adds to what the layout already shows; a
        // code outside the three constants leaves both switches unchanged.
        switch (data.typeOrder) {
            default:
                break;
            case DriverConfigDTO.TYPE_ALL:
                // setChecked(true) fires the change listeners with isChecked true, so their
                // both-off guard does nothing during this load.
                realtimeSwitch.setChecked(true);
                bookSwitch.setChecked(true);
                break;
            case DriverConfigDTO.TYPE_BOOK:
                bookSwitch.setChecked(true);
                break;
            case DriverConfigDTO.TYPE_REALTIME:
                realtimeSwitch.setChecked(true);
                break;
        }
    }

    @Override
    protected View[] getClickableViews() {
        return new View[]{submitText};
    }

    @Override
    protected void initWidgets() {
        bookSwitch = findView(R.id.robsetting_iv_book);
        realtimeSwitch = findView(R.id.robsetting_iv_realtime);
        submitText = findView(R.id.robsetting_tv_submit);
        backImageView.setImageResource(R.drawable.a01_icon_close);
    }


    @Override
    protected void initClickListeners() {
        super.initClickListeners();
        // If real-time is switched off while booking is already off, it is switched straight back
        // on and a warning is shown. The re-check fires this listener again with isChecked true,
        // which passes through without looping.
        realtimeSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (!isChecked && !bookSwitch.isChecked()) {
                    realtimeSwitch.setChecked(true);
                    showBothOffWarning();
                }
            }
        });
        // Mirror of the real-time guard: for example, with real-time off, turning booking off
        // snaps booking back on and shows the same toast.
        bookSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (!isChecked && !realtimeSwitch.isChecked()) {
                    bookSwitch.setChecked(true);
                    showBothOffWarning();
                }
            }
        });
    }

    @Override
    protected int getCenterMessageResId() {
        return 0;
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_rob_setting;
    }

    @Override
    protected void handleIntent(Intent intent) {

    }

    @Override
    public void onClick(View v) {
        if (v == submitText) {
            submit();
        }
    }

    private void submit() {

        // The screen closes only on success, so after a failed save the switches stay as set and
        // the user can submit again.
        Server.saveDriverConfig(computeTypeOrder()).bind(RobSettingActivity.this).subscribe(new TaxiDialogSubscriber(activity, true) {
            @Override
            protected void onCCSuccess(Object data) {
                ToastUtil.showMessage("保存成功");
                finish();
            }
        });
    }

    private int computeTypeOrder() {
        // Example: booking on and real-time off gives TYPE_BOOK, and both on gives TYPE_ALL. The
        // value 0 comes only from both switches off, which the change listeners block.
        return bookSwitch.isChecked() ? (realtimeSwitch.isChecked() ? DriverConfigDTO.TYPE_ALL : DriverConfigDTO.TYPE_BOOK)
                : (realtimeSwitch.isChecked() ? DriverConfigDTO.TYPE_REALTIME : 0);
    }

    private void showBothOffWarning() {
        ToastUtil.showMessage(getString(R.string.rob_switch_cannt_both_turnoff));
    }
}
