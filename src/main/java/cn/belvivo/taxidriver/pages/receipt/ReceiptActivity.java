/*
 * Shows the fee and payment state of one order. The order number and display mode come from the
 * launch intent. getServerData then queries the order's funds, and updateUI sets the message, the
 * fee and the buttons from the order status and payment method. While the screen is registered, a
 * PayMessageEvent for the same order switches the message to payment received. In normal mode the
 * driver can switch the order to cash through a confirm dialog, or continue taking orders.
 * Continuing clears the in-service and online flags and posts a RequestOnLineEvent.
 */
package cn.belvivo.taxidriver.pages.receipt;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.widget.TextView;

import cn.belvivo.taxidriver.BaseActivity;
import cn.belvivo.taxidriver.R;
import cn.belvivo.taxidriver.config.UserConfig;
import cn.belvivo.taxidriver.dto.RequestOnLineEvent;
import cn.belvivo.taxidriver.http.Server;
import cn.belvivo.taxidriver.http.TaxiDialogSubscriber;
import cn.belvivo.taxidriver.http.dto.OrderFundDTO;
import cn.belvivo.taxidriver.socket.dto.PayMessageEvent;
import cn.belvivo.taxidriver.utils.DialogUtil;
import cn.belvivo.taxidriver.utils.ViewUtil;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class ReceiptActivity extends BaseActivity {

    /**
     * Extra keys shared by launch and handleIntent, so both sides must use these constants.
     */
    private static final String ORDER_NO = "orderNo";
    private static final String TYPE = "type";
    public static final int TYPE_NORMAL = 0;
    public static final int TYPE_READ_ONLY = 1;

    private String mOrderNo;
    private TextView mTvMessage;
    private TextView mTvChangeCashPay;
    private TextView mTvFee;
    private TextView mTvGoOn;
    private TextView mTvRemind;
    private int mType;

    /**
     * updateUI treats any type other than TYPE_READ_ONLY as normal, while onBackPressed allows
     * back for any type other than TYPE_NORMAL.
     */
    public static void launch(Activity caller, String orderNo, int type) {
        Intent intent = new Intent(caller, ReceiptActivity.class);
        intent.putExtra(ORDER_NO, orderNo);
        intent.putExtra(TYPE, type);
        caller.startActivity(intent);
    }

    private View mErrorView;

    /**
     * Runs on the main thread, so it can change views directly. Events for other order numbers are
     * ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(PayMessageEvent e) {
        if (e.getOrderNo().equals(mOrderNo)) {
            setPaymentReceived();
        }
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registration is needed for onEvent to receive PayMessageEvent. It is undone in
        // onDestroy.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    protected void initField() {

    }

    @Override
    protected void getServerData() {
        // A null result closes the screen. A failure shows the error container, and its confirm
        // button hides the container and calls this method again (see onClick).
        Server.queryOrderFund(mOrderNo).bind(this).subscribe(new TaxiDialogSubscriber<OrderFundDTO>(mActivity, false) {

            @Override
            protected void onCCSuccess(OrderFundDTO data) {
                if (data == null) {
                    finish();
                    return;
                }
                updateUI(data);
            }

            @Override
            protected void onFailed(int code, String message) {
                super.onFailed(code, message);
                ViewUtil.visible(mErrorView);
            }
        });
    }

    /**
     * 更新UI,对结果控件赋值
     *
     * @param data 服务器返回的结果
     */
    private void updateUI(OrderFundDTO data) {
        // The change-to-cash option appears only when useCash is 0. The billed path or read-only
        // mode may hide it again below.
        if (data.useCash == 0) {
            ViewUtil.visible(mTvChangeCashPay);
        } else {
            ViewUtil.gone(mTvChangeCashPay);
        }

        // Status 5 takes the billing message, and 6 or 7 take the billed path. Any other status
        // closes the screen and returns before the fee is shown.
        switch (data.orderStatus) {
            case 5:
                billing();
                break;
            case 6:
            case 7:
                billed(data);
                break;
            default:
                finish();
                return;
        }

        // totalFee is in hundredths, so 1234 is shown as "12.34".
        ViewUtil.setText(mTvFee, String.format("%.2f", data.totalFee / 100.0));
        // An empty message leaves the remind view as the layout set it.
        if (!TextUtils.isEmpty(data.message)) {
            ViewUtil.setTextAndShow(mTvRemind, data.message);
        }

        // Although default is listed first, it still matches only values other than
        // TYPE_READ_ONLY. Read-only mode shows the toolbar and hides both action buttons, so it
        // offers no actions.
        switch (mType) {
            default:
                ViewUtil.visible(mTvGoOn);
                break;
            case TYPE_READ_ONLY:
                ViewUtil.visible(mToolBar);
                ViewUtil.gone(mTvChangeCashPay, mTvGoOn);
                break;
        }
    }

    /**
     * 已经完成计费,直接更新UI
     *
     * @param data 服务器返回的结果
     */
    private void billed(OrderFundDTO data) {
        // Only OrderFundDTO.TYPE_CASH gives the cash-received message. Every other pay method is
        // shown as payment received.
        if (data.payMethod == OrderFundDTO.TYPE_CASH) {
            setCashReceived();
        } else {
            setPaymentReceived();
        }
    }

    /**
     * 计费中
     */
    private void billing() {
        ViewUtil.setText(mTvMessage, getString(R.string.receipt_waiting_receipt));
        // Uses 45sp here, while setCashReceived sets 36sp. setPaymentReceived sets no size, so
        // after a billing state followed by a pay event the text stays at 45sp.
        mTvMessage.setTextSize(TypedValue.COMPLEX_UNIT_SP, 45);
        mTvMessage.setTextColor(getResources().getColor(R.color.text_f08418));
    }

    @Override
    protected View[] clickableViews() {
        // onClick compares by reference against these two views. The error confirm button gets its
        // listener in initView instead.
        return new View[]{mTvGoOn, mTvChangeCashPay};
    }

    private View mToolBar;

    @Override
    protected void initView() {
        mTvMessage = f(R.id.receipt_tv_message);
        mTvChangeCashPay = f(R.id.receipt_tv_change_cash_pay);
        mTvFee = f(R.id.receipt_tv_fee);
        mTvGoOn = f(R.id.receipt_tv_go_on);
        mTvRemind = f(R.id.receipt_tv_remind);
        mToolBar = f(R.id.receipt_toolbar);
        mErrorView = f(R.id.common_error_container);
        // This button is matched by id in onClick, because no field keeps it.
        f(R.id.common_error_confirm).setOnClickListener(this);
    }

    /**
     * 现金已收
     */
    private void setCashReceived() {
        ViewUtil.setText(mTvMessage, getString(R.string.receipt_cash_received));
        ViewUtil.gone(mTvChangeCashPay);
        mTvMessage.setTextSize(TypedValue.COMPLEX_UNIT_SP, 36);
        mTvMessage.setTextColor(getResources().getColor(R.color.colorPrimary));
    }

    /**
     * 已收款
     */
    private void setPaymentReceived() {
        ViewUtil.setText(mTvMessage, getString(R.string.receipt_payment_received));
        ViewUtil.gone(mTvChangeCashPay);
        mTvMessage.setTextColor(getResources().getColor(R.color.colorPrimary));
    }

    @Override
    protected int title() {
        return R.string.fee_detail;
    }

    @Override
    protected int layoutRes() {
        return R.layout.activity_receipt;
    }

    @Override
    protected void handleIntent(Intent intent) {
        mOrderNo = intent.getStringExtra(ORDER_NO);
        mType = intent.getIntExtra(TYPE, TYPE_NORMAL);
    }

    @Override
    public void onClick(View v) {
        if (v == mTvChangeCashPay) {
            changeCashPay();
        } else if (v == mTvGoOn) {
            // Both flags are cleared before RequestOnLineEvent is posted, so a subscriber that
            // reads them sees the driver as out of service and offline.
            UserConfig.setInService(false);
            UserConfig.setOnLine(false);
            // 继续接单,恢复派单
            EventBus.getDefault().post(new RequestOnLineEvent());
            finish();
        } else if (v.getId() == R.id.common_error_confirm) {
            ViewUtil.gone(mErrorView);
            getServerData();
        }
    }

    /**
     * Only the right (confirm) button sends the change request. On success, setCashReceived also
     * hides the change-to-cash option, so it cannot be sent twice from this screen.
     */
    private void changeCashPay() {
        DialogUtil.show(mActivity, getString(R.string.receipt_confirm_cash_payed), getString(R.string.dialog_cancel),
                getString(R.string.dialog_confirm), new DialogUtil.ClickListener() {

                    @Override
                    public void onRightClicked() {
                        Server.changeCashPay(mOrderNo).bind(ReceiptActivity.this).subscribe(new TaxiDialogSubscriber(mActivity, true) {

                            @Override
                            protected void onCCSuccess(Object data) {
                                setCashReceived();
                            }

                        });
                    }

                });
    }

    @Override
    public void onBackPressed() {
        // In normal mode back is ignored, so the driver leaves this screen through the continue
        // button.
        if (mType != TYPE_NORMAL) {
            super.onBackPressed();
        }
    }
}
