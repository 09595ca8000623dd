/*
 * Collects the new password twice in one grid input and reports through the host listener. The
 * first valid entry is stored and the labels switch to the confirm step. A matching second entry
 * calls onNext, while a mismatch clears the input. The host must implement OnFrgShowDialogListener
 * or attaching throws.
 */
package cn.belvivo.taxidriver.pages.setpwd;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import belvivo.cn.lib_base.utils.NullUtil;

import cn.belvivo.taxidriver.common.BaseActivity;
import cn.belvivo.taxidriver.BaseFragment;
import cn.belvivo.taxidriver.R;
import cn.belvivo.taxidriver.utils.ToastUtil;
import cn.belvivo.taxidriver.widget.GridPasswordView.GridPasswordView;

public class SetPwdFragment extends BaseFragment {


    /**
     * "0" marks that no first entry is stored yet. Entries shorter than six characters are
     * rejected, so a real password never equals it.
     */
    private String firstPwd = "0";

    TextView mTvRemark;
    GridPasswordView mEtCode;
    TextView mBtnNext;

    private OnFrgShowDialogListener mListener;

    public boolean isFirstPwd() {
        return firstPwd.equals("0");
    }

    public String getPwd() {
        return firstPwd;
    }

    public static SetPwdFragment newInstance() {
        Bundle args = new Bundle();
        SetPwdFragment fragment = new SetPwdFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected int layoutRes() {
        return R.layout.fragment_set_pwd;
    }

    @Override
    protected View[] clickableViews() {
        return new View[]{mBtnNext};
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
    public void onAttach(Context context) {
        super.onAttach(context);
        // Takes the host activity as the listener here, before any click can reach it.
        if (context instanceof OnFrgShowDialogListener) {
            mListener = (OnFrgShowDialogListener) context;
        } else {
            throw new RuntimeException(context.toString()
                    + " must implement OnFragmentInteractionListener");
        }
    }

    @Override
    protected void initView() {
        mTvRemark = f(R.id.set_pwd_tv_remark);
        mEtCode = f(R.id.set_pwd_etCode);
        mBtnNext = f(R.id.set_pwd_btn_next);

        mTvRemark.setText(getString(R.string.set_pwd_first));
        setData(true);
        ((BaseActivity) getActivity()).showInput(mEtCode);
    }

    /**
     * Always clears the input. Passing true also forgets the first entry, while false keeps it for
     * the comparison.
     */
    public void setData(boolean isFirst) {
        mEtCode.clearPassword();
        if (isFirst) {
            firstPwd = "0";
            mTvRemark.setText(getString(R.string.set_pwd_first));
            mBtnNext.setText("下一步");
        } else {
            mTvRemark.setText(getString(R.string.set_pwd_second));
            mBtnNext.setText("提交绑定");
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.set_pwd_btn_next:
                // Rejects empty input or fewer than six characters before either step.
                if (NullUtil.isEmpty(mEtCode.getPassWord()) || mEtCode.getPassWord().length() < 6) {
                    ToastUtil.showMessage("请输入密码");
                    return;
                }

                // A stored first entry means this is the confirm step. A match hands off to the
                // host; a mismatch clears only the input and keeps the first entry.
                if (!firstPwd.equals("0")) {
                    if (firstPwd.equals(mEtCode.getPassWord())) {
                        mListener.onNext();
                    } else {
                        ToastUtil.showMessage("两次输入密码不一致");
                        mEtCode.clearPassword();
                    }
                } else {
                    firstPwd = mEtCode.getPassWord();
                    mListener.changeTitle();
                    setData(false);
                }
                break;
        }
    }
}
