/*
 * Shows an about screen with the app version and company name. BaseActivity calls the overridden
 * hooks for layout, title and widget setup; the data, listener, intent and click hooks do nothing
 * and no views are clickable. Other screens open it through start().
 */
package cn.belvivo.taxidriver.common.pages.about

import android.app.Activity
import android.content.Intent
import android.view.View
import android.widget.TextView
import cn.belvivo.taxidriver.R
import cn.belvivo.taxidriver.common.BaseActivity

class AboutActivity : BaseActivity() {

    override fun initData() {
    }

    override fun initWidgets() {
        val tvVersion = findViewById<TextView>(R.id.about_tv_version)!!     // 版本信息
        // Version text is a fixed literal with the company name on a second line, e.g. "版本号：2.3.2"
        // then the name.
        tvVersion.setText("版本号：" + "2.3.2" + "\n" + resources.getString(R.string.company_name))
    }

    override fun getCenterMessageResId(): Int {
        return R.string.about
    }

    override fun getLayoutResId(): Int {
        return R.layout.activity_about
    }

    override fun initListener() {
    }

    override fun handleIntent(intent: Intent) {
    }

    override fun getClickableViews(): Array<View> {
        return arrayOf()
    }

    override fun onClick(v: View) {
    }

    companion object {
        fun start(activity : Activity?) {
            // A null activity just returns without starting anything.
            if(null == activity ) {
                return
            }
            activity.startActivity(Intent(activity, AboutActivity::class.java))
        }
    }
}
