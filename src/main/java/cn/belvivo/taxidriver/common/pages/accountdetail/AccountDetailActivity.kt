/*
 * Shows a driver's account breakdown as four groups: income, balance, unsettled and withdrawn.
 * Each group has a total plus fare and reward parts. `initListener` fetches the data once through
 * `Server.getAccountDetail`, and a non-null result goes to `bindDetail`. `bindDetail` writes every
 * figure into views it finds through the `getView` cache. Every amount is an integer passed
 * through `fen2yuan` and then `convert` with 2 decimals. Only the sub-item amounts get the
 * currency symbol appended.
 */
package cn.belvivo.taxidriver.common.pages.accountdetail

import android.app.Activity
import android.content.Intent
import android.view.View
import android.widget.TextView

import cn.belvivo.taxidriver.R
import cn.belvivo.taxidriver.common.BaseActivity
import cn.belvivo.taxidriver.utils.NumberFormatUtil
import cn.belvivo.taxidriver.utils.NumberUtils
import cn.belvivo.taxidriver.utils.ViewUtil
import cn.belvivo.taxidriver.http.TaxiDialogSubscriber
import cn.belvivo.taxidriver.http.Server
import cn.belvivo.taxidriver.common.http.dto.AccountDetailDTO

import java.util.HashMap

class AccountDetailActivity : BaseActivity() {

    /**
     * Read from resources in `initData`, so sub-item text carries the symbol only if `initData`
     * ran before the account data is bound.
     */
    private var moneySymbol: String = ""
    override fun onClick(v: View?) {

    }

    override fun initData() {
        moneySymbol = getString(R.string.money_symbol)
    }

    override fun initListener() {
        // The request is bound to this activity through `bind(this)`. A null payload is ignored,
        // so the views keep their layout defaults.
        Server.getAccountDetail().bind(this).subscribe(object : TaxiDialogSubscriber<AccountDetailDTO?>(activity, true) {
            override fun onCCSuccess(data: AccountDetailDTO?) {
                if (data != null) {
                    bindDetail(data)
                }
            }
        })
    }

    private fun bindDetail(dto: AccountDetailDTO) {
        // Totals go through the same `fen2yuan` and two-decimal conversion as `formatAmount`, but
        // get no symbol appended.
        ViewUtil.setText(getView(R.id.accountdetail_tv_total_income) as TextView, NumberUtils.convert(NumberFormatUtil.fen2yuan(dto.totalIncomeAmount), 2))
        ViewUtil.setText(getView(R.id.accountdetail_tv_reward_income) as TextView, dto.rewardIncomeAmount.formatAmount())
        ViewUtil.setText(getView(R.id.accountdetail_tv_fare_income) as TextView, dto.fareIncomeAmount.formatAmount())

        ViewUtil.setText(getView(R.id.accountdetail_tv_total_balance) as TextView, NumberUtils.convert(NumberFormatUtil.fen2yuan(dto.totalBalanceAmount), 2))
        ViewUtil.setText(getView(R.id.accountdetail_tv_reward_balance) as TextView, dto.rewardBalanceAmount.formatAmount())
        ViewUtil.setText(getView(R.id.accountdetail_tv_fare_balance) as TextView, dto.fareBalanceAmount.formatAmount())

        ViewUtil.setText(getView(R.id.accountdetail_tv_total_unsettled) as TextView, NumberUtils.convert(NumberFormatUtil.fen2yuan(dto.totalUnsettledAmount), 2))
        ViewUtil.setText(getView(R.id.accountdetail_tv_unsettled_fare) as TextView, dto.fareUnsettledAmount.formatAmount())
        ViewUtil.setText(getView(R.id.accountdetail_tv_unsettled_reward) as TextView, dto.rewardUnsettledAmount.formatAmount())

        ViewUtil.setText(getView(R.id.accountdetail_tv_total_outcome) as TextView, NumberUtils.convert(NumberFormatUtil.fen2yuan(dto.totalOutcomeAmount), 2))
        ViewUtil.setText(getView(R.id.accountdetail_tv_withdrawn_fare) as TextView, dto.fareOutcomeAmount.formatAmount())
        ViewUtil.setText(getView(R.id.accountdetail_tv_withdrawn_reward) as TextView, dto.rewardOutcomeAmount.formatAmount())

        // Only the four total views get the special typeface. Each cast needs the id to exist in
        // the layout, because casting a null view to `TextView` throws.
        ViewUtil.setTypeface(*arrayOf(getView(R.id.accountdetail_tv_total_outcome) as TextView, getView(R.id.accountdetail_tv_total_unsettled) as TextView, getView(R.id.accountdetail_tv_total_balance) as TextView, getView(R.id.accountdetail_tv_total_income) as TextView))
    }

    /**
     * The currency symbol is appended after the number, so the sub-item amounts show the symbol
     * while the four totals, which are formatted directly, do not.
     */
    private fun Int.formatAmount(): String {
        return "${NumberUtils.convert(NumberFormatUtil.fen2yuan(this), 2)}$moneySymbol"
    }


    override fun handleIntent(intent: Intent) {
    }

    /**
     * An empty array means no view is treated as clickable, which is why `onClick` does nothing.
     */
    override fun getClickableViews() = arrayOf<View>()

    override fun initWidgets() {

    }

    override fun getCenterMessageResId() = R.string.account_detail
    override fun getLayoutResId() = R.layout.activity_account_detail

    /**
     * Created lazily on the first `getView` call and kept for the activity's lifetime.
     */
    private var viewCache: HashMap<Int, View?>? = null

    // Looks up a view by id once and caches it for later calls
    fun getView(id: Int): View? {
        if (viewCache == null)
            viewCache = HashMap()
        var view = viewCache!![id]
        // A null entry triggers a fresh lookup on every call. This includes an id that
        // `findViewById` did not find.
        if (view == null) {
            view = findViewById(id)
            viewCache!![id] = view
        }
        return view
    }

    companion object {
        /**
         * The screen needs no extras, so a bare intent is enough.
         */
        fun start(activity: Activity) {
            activity.startActivity(Intent(activity, AccountDetailActivity::class.java))
        }
    }
}
