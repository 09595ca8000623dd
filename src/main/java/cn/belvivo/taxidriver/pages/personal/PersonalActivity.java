/*
 * Shows the profile of the user returned by UserConfig.getUser(): a round avatar loaded with
 * Glide, the name, the company, the plate number, and the phone and ID numbers with most of their
 * characters masked. All of the work happens in initView. The screen has no clickable views, makes
 * no server request and reads nothing from the intent.
 */
package cn.belvivo.taxidriver.pages.personal;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.belvivo.taxidriver.BaseActivity;
import cn.belvivo.taxidriver.R;
import cn.belvivo.taxidriver.config.UserConfig;
import cn.belvivo.taxidriver.utils.GlideCircle;

import com.bumptech.glide.Glide;

public class PersonalActivity extends BaseActivity {

    ImageView mIvHead;
    TextView mTvName;
    TextView mTvPhone;
    TextView mTvCardNum;
    TextView mTvCompany;
    TextView mTvCarNum;

    /**
     * Does nothing when activity is null. No extras are passed, because every value shown comes
     * from UserConfig.
     */
    public static void launch(Activity activity){
        if(activity != null){
            Intent intent = new Intent(activity,PersonalActivity.class);
            activity.startActivity(intent);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void initField() {

    }

    @Override
    protected void getServerData() {

    }

    @Override
    protected View[] clickableViews() {
        return new View[0];
    }

    @Override
    protected void initView() {
        mIvHead = f(R.id.personal_iv_head);
        mTvName = f(R.id.personal_tv_name);
        mTvPhone = f(R.id.personal_tv_phone);
        mTvCardNum = f(R.id.personal_tv_card_num);
        mTvCompany = f(R.id.personal_tv_company);
        mTvCarNum = f(R.id.personal_tv_car_num);

        // The default avatar drawable shows while the photo loads. GlideCircle transforms the
        // loaded image before it is set on the head view.
        Glide.with(this).load(UserConfig.getUser().getPhoto()).placeholder(R.drawable.common_img_avatar_default)
                .transform(new GlideCircle(mIvHead.getContext())).into(mIvHead);
        mTvName.setText(UserConfig.getUser().getName());
        // Keeps the first 3 and last 4 characters of the phone around four asterisks, so
        // 12345678901 shows as 123****8901. A phone shorter than 4 characters makes substring
        // throw.
        mTvPhone.setText(UserConfig.getUser().getPhone().substring(0,3) + "****" + UserConfig.getUser().getPhone()
                .substring(UserConfig.getUser().getPhone().length() - 4,UserConfig.getUser().getPhone().length()));
        // Keeps only the first and last characters of the ID number, with sixteen asterisks
        // between them, so an 18-character number keeps its length. An empty ID number makes
        // substring throw.
        mTvCardNum.setText(UserConfig.getUser().getIdNo().substring(0,1) + "****************" + UserConfig.getUser().getIdNo()
                .substring(UserConfig.getUser().getIdNo().length() - 1,UserConfig.getUser().getIdNo().length()));
        mTvCompany.setText(UserConfig.getUser().getLabName());
        mTvCarNum.setText(UserConfig.getUser().getPlateNo());
    }

    @Override
    protected int title() {
        return R.string.personal;
    }

    @Override
    protected int layoutRes() {
        return R.layout.activity_personal;
    }

    @Override
    protected void handleIntent(Intent intent) {

    }

    @Override
    public void onClick(View v) {

    }
}
