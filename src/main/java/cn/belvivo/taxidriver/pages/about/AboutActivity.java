/*
 * Shows an about screen whose only filled-in content is the version text: initView puts a fixed
 * version label plus the company_name string into about_tv_version, and launch starts it from a
 * non-null activity. The other BaseActivity hooks are left empty, and no views are registered as
 * clickable.
 */
package cn.belvivo.taxidriver.pages.about;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import cn.belvivo.taxidriver.BaseActivity;
import cn.belvivo.taxidriver.R;

public class AboutActivity extends BaseActivity {

    TextView mTvVersion;

    /**
     * A null activity is silently ignored, so callers need no null check of their own.
     */
    public static void launch(Activity activity) {
        if (activity != null) {
            Intent intent = new Intent(activity, AboutActivity.class);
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
        mTvVersion = f(R.id.about_tv_version);
        // The version number is a literal in this string, not read from the package, so it changes
        // only when this line is edited.
        mTvVersion.setText("版本号：2.0.0\n" + getResources().getString(R.string.company_name));
    }

    @Override
    public void onClick(View v) {
    }

    @Override
    protected int title() {
        return R.string.about;
    }

    @Override
    protected int layoutRes() {
        return R.layout.activity_about;
    }

    @Override
    protected void handleIntent(Intent i) {

    }
}
