/*
 * Shows the bound phone with its middle masked and offers two actions. The SMS verify button asks
 * the host activity, which must implement OnFrgShowDialogListener, to show the code dialog. The
 * phone button opens a dialog saying the phone can't be changed online. That dialog's left-button
 * callback opens a second dialog with the service number, which dials it on its right button.
 */
package cn.belvivo.taxidriver.pages.setpwd;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import cn.belvivo.taxidriver.BaseFragment;
import cn.belvivo.taxidriver.R;
import cn.belvivo.taxidriver.config.UserConfig;
import cn.belvivo.taxidriver.utils.DeviceUtil;
import cn.belvivo.taxidriver.utils.DialogUtil;

public class SetPwdSuccFragment extends BaseFragment {


    TextView mTvPhone;
    TextView mBtnSmsVerify;
    TextView mBtnPhoneEnable;

    private OnFrgShowDialogListener mListener;

    public static SetPwdSuccFragment newInstance() {
        Bundle args = new Bundle();
        SetPwdSuccFragment fragment = new SetPwdSuccFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Attaching to a host without the listener throws, so clicks never meet a null listener.
        if (context instanceof OnFrgShowDialogListener) {
            mListener = (OnFrgShowDialogListener) context;
        } else {
            throw new RuntimeException(context.toString()
                    + " must implement OnFragmentInteractionListener");
        }
    }

    @Override
    protected int layoutRes() {
        return R.layout.fragment_set_pwd_succ;
    }

    @Override
    protected View[] clickableViews() {
        return new View[]{mBtnSmsVerify, mBtnPhoneEnable};
    }


    @Override
    protected void initField() {

    }

    @Override
    protected void getServerData() {

    }

    @Override
    protected void handleArguments(Bundle arguments) {

    }

    @Override
    protected void initView() {
        mTvPhone = f(R.id.set_pwd_tv_phone);
        mBtnSmsVerify = f(R.id.set_pwd_btn_sms_verify);
        mBtnPhoneEnable = f(R.id.set_pwd_btn_phone_enable);

        // Uses the same masking as the code dialog: first three characters, four asterisks, then
        // the last four. The phone needs at least four characters.
        mTvPhone.setText("已绑定手机号：" + UserConfig.getUser().getPhone().substring(0, 3) + "****" + (UserConfig.getUser().getPhone().substring(UserConfig.getUser().getPhone().length() - 4, UserConfig.getUser().getPhone().length())));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.set_pwd_btn_sms_verify:
                // The host decides what happens once the code is entered.
                mListener.showDialog();
                break;
            case R.id.set_pwd_btn_phone_enable:

                DialogUtil.show(getActivity(), "很抱歉，目前暂不支持在线修改手机号，如您有需求，请联系客服修改。","联系客服", "好的", new DialogUtil.ClickListener() {
                    @Override
                    public void onRightClicked() {

                    }

                    @Override
                    public void onLeftClicked() {
                        super.onLeftClicked();
                        // Runs in the first dialog's left callback. The nested dialog's right
                        // callback places the call through DeviceUtil with the service_phone
                        // string.
                        DialogUtil.show(getActivity(), getActivity().getString(R.string.service_phone), "拨打", new DialogUtil.ClickListener() {
                            @Override
                            public void onRightClicked() {
                                DeviceUtil.call(getActivity(), getActivity().getString(R.string.service_phone));
                            }
                        }
                        );
                    }
                }
                );
                break;
        }
    }
}
