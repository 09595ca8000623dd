/*
 * Final fee screen for one order after a trip, opened with the order number and a pay type in the
 * intent. initListener asks the server for the order's fund data. showFund then picks the message,
 * fee, reminder and buttons from the order status, the cash flag and the pay type. A
 * PayMessageEvent for the same order, received while the screen is registered on EventBus,
 * switches the message to payment received. From here the driver can switch the order to cash
 * payment, or tap go on to end the service and ask to go back online.
 */
package cn.belvivo.taxidriver.common.pages.receipt;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.widget.TextView;

import cn.belvivo.taxidriver.R;
import cn.belvivo.taxidriver.common.BaseActivity;
import cn.belvivo.taxidriver.dto.RequestOnLineEvent;
import cn.belvivo.taxidriver.http.TaxiDialogSubscriber;
import cn.belvivo.taxidriver.http.Server;
import cn.belvivo.taxidriver.http.dto.OrderDetailDTO;
import cn.belvivo.taxidriver.http.dto.OrderFundDTO;
import cn.belvivo.taxidriver.socket.dto.PayMessageEvent;
import cn.belvivo.taxidriver.config.UserConfig;
import cn.belvivo.taxidriver.utils.DialogUtil;
import cn.belvivo.taxidriver.utils.ViewUtil;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class ReceiptActivity extends BaseActivity {
    private String orderNo;
    private int payType;

    private TextView messageView;
    private TextView feeView;
    private TextView remindView;
    private TextView changeCashView;
    private TextView goOnView;
    private View toolbarView;
    private View errorContainer;

    /**
     * Runs on the main thread because it changes views. Events for other orders are ignored, and
     * orderNo is only set once handleIntent has run.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(PayMessageEvent event) {
        if (event.getOrderNo().equals(orderNo)) {
            showPaymentReceived();
        }
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registration here is paired with unregister in onDestroy, so no events reach a destroyed
        // screen.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void initListener() {
        // The error confirm button calls this again as a retry. A null fund closes the screen, and
        // a failure shows the error container on top of the default failure handling.
        Server.queryOrderFund(orderNo).bind(this)
                .subscribe(new TaxiDialogSubscriber<OrderFundDTO>(activity, false) {
                    @Override
                    protected void onCCSuccess(OrderFundDTO orderFundDTO) {
                        handleFund(orderFundDTO);
                    }

                    protected void handleFund(OrderFundDTO fundDTO) {
                        if (fundDTO == null) {
                            finish();
                        } else {
                            showFund(fundDTO);
                        }
                    }

                    @Override
                    protected void onFailed(int code, String message) {
                        super.onFailed(code, message);
                        ViewUtil.visible(errorContainer);
                    }
                });
    }

    private void showFund(OrderFundDTO fund) {
        // A useCash of zero offers the change-to-cash button, but the pay type switch below can
        // still hide it.
        if (fund.useCash == 0) {
            ViewUtil.visible(changeCashView);
        } else {
            ViewUtil.gone(new View[]{changeCashView});
        }

        switch (fund.orderStatus) {
            case OrderDetailDTO.STATUS_BILLING:
                showWaitingReceipt();
                break;
            case OrderDetailDTO.STATUS_APPRAISED:
            case OrderDetailDTO.STATUS_BILLED:
                showPayResult(fund);
                break;
            // Unknown statuses close the screen and return early, so the fee, reminder and buttons
            // are never filled in.
            default:
                finish();
                return;
        }
        // totalFee is divided by 100 and shown with two decimals; for example, 1234 becomes 12.34.
        ViewUtil.setText(feeView, String.format("%.2f", fund.totalFee / 100D));

        if (!TextUtils.isEmpty(fund.message)) {
            ViewUtil.setTextAndShow(remindView, fund.message);
        }

        // Pay type 1 shows the toolbar and hides both buttons, including a change-cash button
        // shown above. Every other value, including the default 0, shows go on.
        switch (payType) {
            case 1:
                ViewUtil.visible(toolbarView);
                ViewUtil.gone(new View[]{changeCashView, goOnView});
                break;

            default:
                ViewUtil.visible(goOnView);
        }
    }

    private void showPayResult(OrderFundDTO fund) {
        if (fund.payMethod == OrderFundDTO.TYPE_CASH) {//现金支付
            showCashReceived();
        } else {
            showPaymentReceived();
        }
    }

    private void showWaitingReceipt() {
        ViewUtil.setText(messageView, getString(R.string.receipt_waiting_receipt));
        // The waiting text is set larger, at 45sp, and in the remind color. The cash received
        // state uses 36sp, and payment received keeps whatever size is already set.
        messageView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 45);
        messageView.setTextColor(getResources().getColor(R.color.color_remind));
    }

    @Override
    protected View[] getClickableViews() {
        return new View[]{goOnView, changeCashView};
    }

    @Override
    protected void initWidgets() {
        messageView = findView(R.id.receipt_tv_message);
        changeCashView = findView(R.id.receipt_tv_change_cash_pay);
        feeView = findView(R.id.receipt_tv_fee);
        goOnView = findView(R.id.receipt_tv_go_on);
        remindView = findView(R.id.receipt_tv_remind);
        toolbarView = findView(R.id.receipt_toolbar);
        errorContainer = findView(R.id.common_error_container);
        // The error confirm button is wired here directly rather than through getClickableViews,
        // and onClick tells it apart by its id.
        findView(R.id.common_error_confirm).setOnClickListener(this);
    }

    private void showCashReceived() {
        ViewUtil.setText(messageView, getString(R.string.receipt_cash_received));
        ViewUtil.gone(new View[]{changeCashView});
        messageView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 36);
        messageView.setTextColor(getResources().getColor(R.color.color_brand));
    }

    private void showPaymentReceived() {
        ViewUtil.setText(messageView, getString(R.string.receipt_payment_received));
        ViewUtil.gone(new View[]{changeCashView});
        messageView.setTextColor(getResources().getColor(R.color.color_brand));
    }

    @Override
    protected int getCenterMessageResId() {
        return R.string.fee_detail;
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_receipt;
    }

    @Override
    protected void handleIntent(Intent intent) {
        orderNo = intent.getStringExtra("orderNo");
        // A missing type extra gives 0, which also makes onBackPressed ignore the back key.
        payType = intent.getIntExtra("type", 0);
    }

    @Override
    public void onClick(View v) {
        if (v == changeCashView) {
            confirmCashPayment();
        } else if (v == goOnView) {
            // Both service flags are cleared before the online request is posted, and then the
            // screen closes.
            UserConfig.setInService(false);
            UserConfig.setWaitingPayment(false);

            EventBus.getDefault().post(new RequestOnLineEvent());
            finish();
        } else if (v.getId() == R.id.common_error_confirm) {
            ViewUtil.gone(new View[]{errorContainer});
            initListener();
        }
    }


    private void confirmCashPayment() {
        // The right button is the confirm button. Only that button switches the order to cash, and
        // on success the cash received state is shown.
        DialogUtil.show(activity, getString(R.string.receipt_confirm_cash_payed), getString(R.string.dialog_cancel), getString(R.string.dialog_confirm), new DialogUtil.ClickListener() {
            @Override
            public void onRightClicked() {
                Server.changeCashPay(orderNo)
                        .bind(ReceiptActivity.this)
                        .subscribe(new TaxiDialogSubscriber(activity, true) {
                            @Override
                            protected void onCCSuccess(Object o) {
                                showCashReceived();
                            }
                        });
            }
        });
    }

    @Override
    public void onBackPressed() {
        // Back is ignored while payType is 0, so the driver has to leave through go on.
        if (payType != 0) {
            super.onBackPressed();
        }
    }
}
