/*
 * Shows the fare breakdown for one order and lets the driver confirm a cash payment or leave.
 * `handleIntent` reads the order number and origin from the launch intent. `initListener` fetches
 * the fee detail, and `bindFeeDetail` clears and rebuilds the add and minus item lists. It then
 * picks the waiting-for-payment or paid layout from the order status. The same fetch reruns when
 * an EventBus `PayMessageEvent` names this order, and when the error container's confirm button is
 * tapped. The origin decides whether the screen shows a go-on button and ignores Back, or shows a
 * back arrow.
 */
package cn.belvivo.taxidriver.common.pages.feedetail

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import cn.belvivo.taxidriver.R
import cn.belvivo.taxidriver.common.BaseActivity
import cn.belvivo.taxidriver.config.UserConfig
import cn.belvivo.taxidriver.dto.RequestOnLineEvent
import cn.belvivo.taxidriver.utils.DialogUtil
import cn.belvivo.taxidriver.utils.NumberFormatUtil
import cn.belvivo.taxidriver.utils.NumberUtils
import cn.belvivo.taxidriver.utils.ViewUtil
import cn.belvivo.taxidriver.http.TaxiDialogSubscriber
import cn.belvivo.taxidriver.http.Server
import cn.belvivo.taxidriver.http.TaxiSubscriber
import cn.belvivo.taxidriver.http.dto.OrderDetailDTO
import cn.belvivo.taxidriver.http.dto.OrderFundDTO
import cn.belvivo.taxidriver.common.http.dto.FeeDetailDTO
import cn.belvivo.taxidriver.socket.dto.PayMessageEvent
import cn.belvivo.taxidriver.common.widget.KeyValueView

import java.util.HashMap

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class FeeDetailActivity : BaseActivity() {

    /**
     * Set in `handleIntent`; when the extra is missing it falls back to `ORIGIN_ROB`.
     */
    private var origin: Int = 0
    private var orderNo = ""

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: PayMessageEvent) {
        // Events for other orders are ignored. A match refetches the whole fee detail, and because
        // `bindFeeDetail` clears the item containers first, rows do not pile up.
        if (orderNo == event.orderNo) {
            initListener()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Registering here and unregistering in `onDestroy` ties the event subscription to the
        // activity's lifetime.
        EventBus.getDefault().register(this)
    }

    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
    }

    override fun initData() {

    }

    override fun initListener() {
        Server.getFeeDetail(orderNo)
                .bind(this)
                .subscribe(object : TaxiSubscriber<FeeDetailDTO?>() {
                    override fun onCCSuccess(data: FeeDetailDTO?) {
                        // A null payload closes the screen rather than showing an empty breakdown.
                        if (data == null) {
                            this@FeeDetailActivity.finish()
                        } else {
                            bindFeeDetail(data)
                        }
                    }

                    override fun onFailed(code: Int, message: String?) {
                        super.onFailed(code, message)
                        // The error container stays visible until its confirm button hides it and
                        // retries the fetch.
                        ViewUtil.visible(getView(R.id.common_error_container) as LinearLayout)
                    }
                })
    }

    private fun bindFeeDetail(dto: FeeDetailDTO) {
        // Clearing first keeps repeated fetches from stacking duplicate rows.
        clearFeeItems()
        ViewUtil.visible(getView(R.id.fee_detail_ll_plusinfo) as LinearLayout)
        when (dto.orderStatus) {
            // The switch-to-cash button appears only when `useCash` is 0; otherwise only the
            // waiting message is set.
            OrderDetailDTO.STATUS_BILLING -> showWaitingReceipt(dto.useCash == 0)
            OrderDetailDTO.STATUS_BILLED, OrderDetailDTO.STATUS_APPRAISED -> showPayResult(dto)
            else -> {
                finish()
                return
            }
        }
        bindFeeItems(dto)
    }

    private fun clearFeeItems() {
        (getView(R.id.fee_detail_ll_items_add) as LinearLayout).removeAllViews()
        (getView(R.id.fee_detail_ll_items_minus) as LinearLayout).removeAllViews()
    }

    private fun bindFeeItems(dto: FeeDetailDTO) {
        val addList = dto.addList
        val totalAmount = dto.totalAmount
        addList?.forEach {
            // Zero-valued entries are skipped. Add-list rows pass 0 as the last `KeyValueView`
            // argument, while minus-list rows pass 1.
            if (it.fieldValue != 0) {
                (getView(R.id.fee_detail_ll_items_add) as LinearLayout).addView(KeyValueView(context, it.fieldName, it.fieldValue, 0))
            }
        }
        ViewUtil.setText((getView(R.id.fee_detail_tv_totalfee_name) as TextView), totalAmount?.fieldName)
        // Requires a non-null `totalAmount`; a missing one throws a NullPointerException at the
        // `!!`.
        ViewUtil.setText((getView(R.id.fee_detail_tv_totalfee_value) as TextView), NumberUtils.convert(NumberFormatUtil.fen2yuan(totalAmount?.fieldValue!!), 2))
        ViewUtil.setTypeface(*arrayOf(getView(R.id.fee_detail_tv_incomefee_value) as TextView,
                getView(R.id.fee_detail_tv_totalfee_value) as TextView))
        ViewUtil.setText(getView(R.id.fee_detail_tv_activity_award) as TextView, dto.activityMessage)
        val activityList = dto.minusList
        val summary = dto.settleAmount

        activityList?.forEach {
            if (it.fieldValue != 0) {
                (getView(R.id.fee_detail_ll_items_minus) as LinearLayout).addView(KeyValueView(context, it.fieldName, it.fieldValue, 1))
            }
        }
        ViewUtil.setText((getView(R.id.fee_detail_tv_incomefee_name) as TextView), summary?.fieldName)
        // `settleAmount` is required the same way; a missing one throws at the `!!`.
        ViewUtil.setText((getView(R.id.fee_detail_tv_incomefee_value) as TextView), NumberUtils.convert(NumberFormatUtil.fen2yuan(summary?.fieldValue!!), 2))
    }

    override fun getClickableViews(): Array<View> {
        // These are the three ids that `onClick` tells apart.
        val common_error_confirm = getView(R.id.common_error_confirm) as Button
        val tv_go_on = (getView(R.id.feedetail_tv_go_on) as TextView)
        val tv_cash_change = (getView(R.id.feedetail_tv_change_cash_pay) as TextView)
        return arrayOf(common_error_confirm, tv_go_on, tv_cash_change)
    }

    override fun initWidgets() {
        // `ORIGIN_ROB` shows the go-on button and hides the back arrow; any other origin does the
        // reverse.
        when (origin) {
            ORIGIN_ROB -> showGoOnState()
            else -> showBackState()
        }
    }

    private fun showGoOnState() {
        ViewUtil.visible(getView(R.id.feedetail_tv_go_on) as TextView)
        ViewUtil.gone(getView(R.id.ivback) as ImageView)
    }

    private fun showBackState() {
        ViewUtil.visible(getView(R.id.ivback) as ImageView)
        ViewUtil.gone(getView(R.id.feedetail_tv_go_on) as TextView)
    }

    override fun getCenterMessageResId() = 0

    override fun getLayoutResId(): Int {
        return R.layout.activity_fee_detail
    }

    override fun handleIntent(intent: Intent) {
        // The order number extra is required, and a missing one throws through `!!`.
        orderNo = intent.getStringExtra(PARAM_ORDER_NO)!!
        origin = intent.getIntExtra(ORIGIN, ORIGIN_ROB)
    }

    override fun onClick(v: View) {
        when (v.id) {
            R.id.feedetail_tv_go_on -> {
                // Clears the online and in-service flags and posts `RequestOnLineEvent` for
                // another subscriber before closing the screen.
                UserConfig.setOnLine(false)
                UserConfig.setInService(false)
                EventBus.getDefault().post(RequestOnLineEvent())
                finish()
            }
            R.id.feedetail_tv_change_cash_pay -> showCashPayDialog()
            R.id.common_error_confirm -> {
                ViewUtil.gone(getView(R.id.common_error_container) as LinearLayout)
                initListener()
            }
        }
    }

    private fun showCashPayDialog() {
        DialogUtil.show(activity,
                getString(R.string.receipt_confirm_cash_payed),
                getString(R.string.dialog_cancel),
                getString(R.string.dialog_confirm),
                object : DialogUtil.ClickListener() {
                    override fun onRightClicked() {
                        // Only the right-hand confirm button starts the cash-payment request;
                        // cancel just closes the dialog.
                        confirmCashPayment()
                    }
                })
    }

    private fun confirmCashPayment() {
        Server.changeCashPay(orderNo)
                .bind(this)
                .subscribe(object : TaxiDialogSubscriber<Any>(activity, true) {
                    override fun onCCSuccess(data: Any) {
                        // On success, only the header and the switch button change; the fee list
                        // is not refetched.
                        showCashReceived()
                    }
                })
    }

    private fun showCashReceived() {
        ViewUtil.setTextRes(centerMessageView, R.string.receipt_cash_received)
        ViewUtil.gone(getView(R.id.feedetail_tv_change_cash_pay) as TextView)
    }

    private fun showOnlineReceived() {
        ViewUtil.setTextRes(centerMessageView, R.string.receipt_online_received)
        // Online payment also reveals the minus-info section, which the cash path leaves as laid
        // out.
        ViewUtil.visible(getView(R.id.fee_detail_ll_minusinfo) as LinearLayout)
        ViewUtil.gone(getView(R.id.feedetail_tv_change_cash_pay) as TextView)
    }

    private fun showPayResult(dto: FeeDetailDTO) {
        // Any `payMethod` other than `TYPE_CASH` is shown as an online payment.
        if (OrderFundDTO.TYPE_CASH == dto.payMethod)
            showCashReceived()
        else
            showOnlineReceived()
    }

    private fun showWaitingReceipt(hasClickAction: Boolean) {
        if (hasClickAction)
            ViewUtil.visible(getView(R.id.feedetail_tv_change_cash_pay) as TextView)
        ViewUtil.setText(centerMessageView, getString(R.string.receipt_waiting_receipt))
    }

    override fun onBackPressed() {
        // With Back ignored here, the go-on button is the only exit shown for this origin.
        when (origin) {
            ORIGIN_ROB -> {
                //不可以回退
            }
            else -> super.onBackPressed()
        }
    }

    companion object {

        const val PARAM_ORDER_NO = "orderNo"
        const val ORIGIN = "origin"

        private const val ORIGIN_ROB = 0

        /**
         * Packs exactly the two extras that `handleIntent` reads.
         */
        fun start(activity: Activity, orderNo: String, origin: Int) {
            val intent = Intent(activity, FeeDetailActivity::class.java)
            intent.putExtra(PARAM_ORDER_NO, orderNo)
            intent.putExtra(ORIGIN, origin)
            activity.startActivity(intent)
        }
    }

    private var viewCache: HashMap<Int, View?>? = null

    // Looks up a view by id once and caches it for later calls
    fun getView(id: Int): View? {
        if (viewCache == null)
            viewCache = HashMap()
        var view = viewCache!![id]
        // A null entry is looked up again on each call, whether it was never cached or cached as
        // not found.
        if (view == null) {
            view = findViewById(id)
            viewCache!![id] = view
        }
        return view
    }
}
