/*
 * Side-menu fragment that shows the signed-in driver's round avatar and name, both read from
 * UserConfig, and opens one of four screens when a menu row is tapped. initView looks up the
 * views, loads the photo through Glide with a circle transform and sets the name, and the rows
 * returned by clickableViews are handled by onClick, which starts the matching activity from the
 * host activity.
 */
package cn.belvivo.taxidriver.pages.menu;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.belvivo.taxidriver.BaseFragment;
import cn.belvivo.taxidriver.R;
import cn.belvivo.taxidriver.config.UserConfig;
import cn.belvivo.taxidriver.pages.account.AccountActivity;
import cn.belvivo.taxidriver.pages.messagecenter.MessageCenterActivity;
import cn.belvivo.taxidriver.pages.orders.OrdersActivity;
import cn.belvivo.taxidriver.pages.setting.SettingActivity;
import cn.belvivo.taxidriver.utils.GlideCircle;
import cn.belvivo.taxidriver.utils.ViewUtil;

import com.bumptech.glide.Glide;

public class MenuFragment extends BaseFragment {


    ImageView mIvHead;

    LinearLayout mLlOrderCenter;

    LinearLayout mLlMsgCenter;

    LinearLayout mLlAccountCenter;

    LinearLayout mLlSetting;

    TextView mTvname;

    public MenuFragment() {
    }

    /**
     * Arguments are an empty Bundle, matching handleArguments, which reads nothing.
     */
    public static MenuFragment newInstance() {
        Bundle args = new Bundle();
        MenuFragment fragment = new MenuFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected int layoutRes() {
        return R.layout.fragment_menu;
    }

    @Override
    protected View[] clickableViews() {
        // Only the four menu rows go to onClick, so the avatar and name are not clickable.
        return new View[]{
                mLlOrderCenter,
                mLlMsgCenter,
                mLlAccountCenter,
                mLlSetting
        };
    }

    @Override
    protected void handleArguments(Bundle arguments) {

    }

    @Override
    protected void initField() {

    }

    @Override
    protected void initView() {
        mIvHead = f(R.id.menu_iv_head);
        mTvname = f(R.id.menu_tv_name);

        mLlOrderCenter = f(R.id.menu_ll_order_center);
        mLlMsgCenter = f(R.id.menu_ll_msg_center);
        mLlAccountCenter = f(R.id.menu_ll_account_center);
        mLlSetting = f(R.id.menu_ll_setting);
        // The driver-head drawable stays in place until the user's photo loads, and GlideCircle
        // crops the result to a circle.
        Glide.with(this)
                .load(UserConfig.getUser().getPhoto())
                .placeholder(R.drawable.taxi_icon_driver_head)
                .transform(new GlideCircle(mIvHead.getContext()))
                .into(mIvHead);
        ViewUtil.setText(mTvname, UserConfig.getUser().getName());
    }

    @Override
    protected void getServerData() {

    }

    @Override
    public void onClick(View v) {
        // Any id other than the four rows falls through and nothing happens.
        switch (v.getId()) {
            case R.id.menu_ll_order_center:
                OrdersActivity.launch(getActivity());
                break;
            case R.id.menu_ll_msg_center:
                MessageCenterActivity.launch(getActivity());
                break;
            case R.id.menu_ll_account_center:
                AccountActivity.launch(getActivity());
                break;
            case R.id.menu_ll_setting:
                SettingActivity.launch(getActivity());
                break;

        }
    }

}
