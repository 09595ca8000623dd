/*
 * Shows the signed-in driver's profile: avatar, name, masked phone and ID number, company and
 * plate. Every value is read from UserConfig.getUser() once, inside initWidgets, so the screen
 * does not refresh if the user changes while it is open. The lifecycle hooks, click handling and
 * intent handling are left empty, and no view is returned as clickable.
 */
package cn.belvivo.taxidriver.common.pages.personal;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.belvivo.taxidriver.R;
import cn.belvivo.taxidriver.common.BaseActivity;
import cn.belvivo.taxidriver.config.UserConfig;
import cn.belvivo.taxidriver.utils.GlideCircle;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;

public class PersonalActivity extends BaseActivity {

    ImageView headView;
    TextView nameView;
    TextView phoneView;

    TextView cardNumView;
    TextView companyView;
    TextView carNumView;

    /**
     * Launches the screen with a plain intent and no extras. A null activity is ignored.
     */
    public static void start(Activity activity) {
        if (activity != null) {
            activity.startActivity(new Intent(activity, PersonalActivity.class));
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    protected void initData() {

    }

    @Override
    protected void initListener() {

    }

    @Override
    protected View[] getClickableViews() {
        return new View[0];
    }

    @Override
    protected void initWidgets() {
        headView = findView(R.id.personal_iv_head);
        nameView = findView(R.id.personal_tv_name);
        phoneView = findView(R.id.personal_tv_phone);
        cardNumView = findView(R.id.personal_tv_card_num);
        companyView = findView(R.id.personal_tv_company);
        carNumView = findView(R.id.personal_tv_car_num);
        // The avatar comes from the user's photo and shows the default avatar until it arrives. It
        // is drawn through GlideCircle into headView, so headView must be found before this call.
        Glide.with(this)
                .load(UserConfig.getUser().getPhoto())
                .placeholder(R.drawable.common_img_avatar_default)
                .transform(new BitmapTransformation[]{new GlideCircle(headView.getContext())})
                .into(headView);

        // Each line below reads UserConfig.getUser() once, at widget setup. The phone masking
        // needs a non-null phone of at least 4 characters, e.g. 13812345678 shows as 138****5678.
        // Fewer characters make substring throw.
        nameView.setText(UserConfig.getUser().getName());
        // only the first three and last four digits of the phone number are shown
        phoneView.setText(UserConfig.getUser().getPhone().substring(0, 3) + "****" + UserConfig.getUser().getPhone().substring(UserConfig.getUser().getPhone().length() - 4, UserConfig.getUser().getPhone().length()));
        // The ID number shows only its first and last characters around sixteen asterisks,
        // whatever its length; for example, A123B becomes A****************B. It must be non-null
        // and non-empty or substring throws, and a one-character value appears at both ends.
        cardNumView.setText(UserConfig.getUser().getIdNo().substring(0, 1) + "****************" + UserConfig.getUser().getIdNo().substring(UserConfig.getUser().getIdNo().length() - 1, UserConfig.getUser().getIdNo().length()));
        companyView.setText(UserConfig.getUser().getLabName());
        carNumView.setText(UserConfig.getUser().getPlateNo());
    }

    @Override
    protected int getCenterMessageResId() {
        return R.string.personal;
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_personal;
    }

    @Override
    protected void handleIntent(Intent intent) {

    }

    @Override
    public void onClick(View v) {

    }
}
