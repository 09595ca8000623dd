/*
 * Offline fare settlement screen for the order currently in service. Once started, it loads that
 * order's fee form from the server. The form decides whether the dispatch fee row and the cash
 * option appear, and supplies the rate and fixed fee for the dispatch fee. As the driver types the
 * fare and the additional fee, text watchers enable or disable the two payment buttons and
 * recompute the dispatch fee. Tapping cash (payType 1) or charge (payType 2) opens a confirmation
 * showing the total, then submits each amount in cents. On success the fee detail page opens and
 * the order in service is cleared; some business error codes instead close the page, show a
 * dispatch fee sent by the server, or open the fee detail page.
 */
package cn.belvivo.taxidriver.common.pages.settlement;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import cn.belvivo.taxidriver.R;
import cn.belvivo.taxidriver.common.BaseActivity;
import cn.belvivo.taxidriver.common.config.AppConfig;
import cn.belvivo.taxidriver.manager.OrderManager;
import cn.belvivo.taxidriver.utils.DialogUtil;
import cn.belvivo.taxidriver.utils.NumberFormatUtil;
import cn.belvivo.taxidriver.utils.ViewUtil;
import cn.belvivo.taxidriver.http.Server;
import cn.belvivo.taxidriver.http.TaxiDialogSubscriber;
import cn.belvivo.taxidriver.http.TaxiSubscriber;
import cn.belvivo.taxidriver.http.dto.CarFeeFormDTO;
import cn.belvivo.taxidriver.http.dto.SubmitPayInfoDTO;
import cn.belvivo.taxidriver.common.pages.feedetail.FeeDetailActivity;

import com.belvivo.rxretrofit.BaseEntity;

/**
 * 线下结算
 */
public class FeeSettlementActivity extends BaseActivity {

    private TextView cashTextView;

    private TextView chargeTextView;

    private TextView dispatchFeeTextView;

    private View dispatchFeeView;

    private EditText feeEditText;

    private EditText additionalFeeEditText;

    /**
     * Starts as an empty form from initData and is replaced by the server's form in applyFeeForm,
     * so calculateDispatchFee always has a form to read.
     */
    private CarFeeFormDTO feeForm;

    // 用于判断是否可以线下结算
    private boolean hasFeeInput = false, hasAdditionalFeeInput = false;


    public static void start(Activity activity) {
        activity.startActivity(new Intent(activity, FeeSettlementActivity.class));
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AppConfig.setKeepScreenOn(true);
    }

    @Override
    protected void initData() {
        // Gives calculateDispatchFee a form to read before the server response arrives; until then
        // callRate and callFixFee hold the DTO's defaults.
        feeForm = new CarFeeFormDTO();
    }

    @Override
    protected void initListener() {
        // 如果当前没有订单，直接关闭该页面
        if (OrderManager.get().getOrderInService() == null) {
            // Without an order there is no order number to fetch a form for, so the page closes
            // before any request is sent.
            finish();
        } else {
            Server.getCarFeeForm(OrderManager.get().getOrderInService().orderNo).subscribe(new TaxiSubscriber<CarFeeFormDTO>() {
                @Override
                protected void onCCSuccess(CarFeeFormDTO result) {
                    applyFeeForm(result);
                }

                protected void applyFeeForm(CarFeeFormDTO feeForm) {
                    // Replaces the placeholder form so later recalculations from the text watchers
                    // use the server's rate and fixed fee.
                    FeeSettlementActivity.this.feeForm = feeForm;

                    //  调度费 = （线上费用 + 外调费）× 调度费率 + 调度固定费
                    if (FeeSettlementActivity.this.feeForm.callFixFee != 0 || FeeSettlementActivity.this.feeForm.callRate != 0) {
                        // The row is shown only when a rate or fixed fee is non-zero. updateDispatchFee
                        // writes the fee only while the row is visible, so with both zero the
                        // dispatch fee stays unset and counts as nothing.
                        ViewUtil.visible(dispatchFeeView);
                        // Computed once here in case amounts were typed before the response
                        // arrived, because the watchers skip the update while the row is still
                        // hidden.
                        updateDispatchFee();
                    }

                    /**
                     * 是否显示现金收款标识：
                     *    1 - 0： 展示;
                     *    2 - 1： 不展示;
                     */
                    if (FeeSettlementActivity.this.feeForm.useCash == 0) {
                        // A useCash of 0 shows the cash option; any other value leaves it as the
                        // layout defines it.
                        ViewUtil.visible(cashTextView);
                    }
                }
            });
        }
    }

    private void updateDispatchFee() {
        if (dispatchFeeView.getVisibility() == View.VISIBLE) {
            // The two-decimal text is also what getTotalCents and the submission read back, so the
            // shown value is the one that gets paid.
            ViewUtil.setTextAndShow(dispatchFeeTextView, String.format("%.2f", calculateDispatchFee()));
        }
    }

    /**
     * 计算调度费
     */
    private double calculateDispatchFee() {
        // Both amounts are converted from yuan to cents before the rate is applied, and the result
        // is rounded to whole cents. Example: 30.00 and 5.50 at callRate 0.1 give (3000 + 550) ×
        // 0.1 = 355, plus a callFixFee of 200 gives 555 cents. An empty field, or one that is no
        // number yet such as a lone ".", counts as 0.
        long callFeeCents = Math.round(
                (NumberFormatUtil.toDouble(ViewUtil.value(feeEditText, "0.0")) * 100.0 +
                        NumberFormatUtil.toDouble(ViewUtil.value(additionalFeeEditText, "0.0")) * 100.0)
                        * feeForm.callRate);
        // The fixed fee is added in cents after rounding and is not scaled by the rate.
        callFeeCents += feeForm.callFixFee;
        return NumberFormatUtil.fen2yuan((int)callFeeCents);
    }

    /**
     * 获取调度费+返程费+附加费总和
     */
    private long getTotalCents(){
        // Rounded to cents as the submission rounds them, so "1.999" counts as 200. The dispatch fee
        // is read back from its text view, so it is whichever value was last shown: calculated or
        // sent by the server.
        long feeCount = getAmountCents(feeEditText);
        long addFeeCount = getAmountCents(additionalFeeEditText);
        long dispatchFeeCount = getAmountCents(dispatchFeeTextView);

        // Example: fare "30.00", additional "5.50" and dispatch "5.55" give 3000 + 550 + 555 =
        // 4105 cents.
        return feeCount + addFeeCount + dispatchFeeCount;
    }

    @Override
    protected View[] getClickableViews() {
        // The same two views are the ones onClick tells apart to pick the pay type.
        return new View[]{cashTextView, chargeTextView};
    }

    @Override
    protected void initClickListeners() {
        super.initClickListeners();
        feeEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Only a positive amount sets the flag; "0" or "0.00" clears it and can disable
                // the payment buttons.
                if (NumberFormatUtil.toDouble(s.toString()) > 0) {
                    hasFeeInput = true;
                } else {
                    hasFeeInput = false;
                }
                updateCashVisibility();
                // Recomputed on every edit so the dispatch fee follows the typed amounts. This
                // also overwrites a dispatch fee that the server sent with code 70006.
                updateDispatchFee();
            }
        });

        additionalFeeEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Same rule as the fare field. Either positive amount is enough to enable payment.
                if (NumberFormatUtil.toDouble(s.toString()) > 0) {
                    hasAdditionalFeeInput = true;
                } else {
                    hasAdditionalFeeInput = false;
                }
                updateCashVisibility();
                updateDispatchFee();
            }
        });
    }

    private void updateCashVisibility() {
        // Both payment actions stay disabled unless at least one amount is positive, so a zero
        // settlement cannot be confirmed. Whether cash shows at all is the server form's useCash.
        if(hasFeeInput || hasAdditionalFeeInput){
            ViewUtil.enable(cashTextView, chargeTextView);
        }else{
            ViewUtil.disable(cashTextView, chargeTextView);
        }
    }

    @Override
    protected void initWidgets() {
        chargeTextView = findView(R.id.fee_settlement_tv_charge);
        cashTextView = findView(R.id.fee_settlement_tv_cash);
        dispatchFeeTextView = findView(R.id.fee_settlement_tv_dispatch);
        dispatchFeeView = findView(R.id.fee_settlement_line_dispatchfee);
        // With the back icon hidden and onBackPressed empty, the page can be left only through the
        // finish calls below.
        ViewUtil.gone(backImageView);

        additionalFeeEditText = findView(R.id.fee_settlement_et_additional_fee);
        feeEditText = findView(R.id.fee_settlement_et_fee);
    }

    @Override
    protected int getCenterMessageResId() {
        return R.string.fee_settlement;
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_fee_settlement;
    }

    /**
     * No extras are read; the page works only from the order held by OrderManager.
     */
    @Override
    protected void handleIntent(Intent intent) {

    }

    /**
     * Does not call super, so the back key does nothing on this page.
     */
    @Override
    public void onBackPressed() {

    }

    @Override
    public void onClick(View v) {
        if (v == cashTextView) {
            // The pay type number is passed unchanged to submitPayInfo: 1 for cash and 2 for
            // charge.
            showConfirmDialog(1);
        } else if (v == chargeTextView) {
            showConfirmDialog(2);
        }
    }

    private void showConfirmDialog(final int payType) {

        // The total in cents is divided back to yuan for the message, for example 4105 becomes
        // 41.05. The submission happens only when the right-hand button is tapped.
        DialogUtil.show(activity, String.format(getString(R.string.feesettllement_confirm_receive_amount), getTotalCents()/100.0), getResources().getString(R.string.dialog_cancel), getResources().getString(R.string.dialog_affirm), new DialogUtil.ClickListener() {
             @Override
             public void onRightClicked() {
                 // Checked again at confirm time because the order in service may have been
                 // cleared while the dialog was open.
                 if (OrderManager.get().getOrderInService() == null) {
                     finish();
                 } else {
                     // All three amounts are sent in cents. The dispatch fee is taken from its
                     // text view, so after a 70006 response the server's fee is what gets
                     // resubmitted.
                     Server.submitPayInfo(OrderManager.get().getOrderInService().orderNo,
                             getAmountCents(dispatchFeeTextView),
                             getAmountCents(feeEditText),
                             getAmountCents(additionalFeeEditText),
                             payType)
                             .bind(FeeSettlementActivity.this)
                             .subscribe(new TaxiDialogSubscriber<SubmitPayInfoDTO>(activity, true) {
                                 @Override
                                 protected void onCCSuccess(SubmitPayInfoDTO result) {
                                     handleSubmitSuccess(result);
                                 }

                                 protected void handleSubmitSuccess(SubmitPayInfoDTO submitPayInfoDTO) {

                                     // The order number is read before updateOrderInService(null)
                                     // clears the order; swapping these two lines would leave no
                                     // order to read.
                                     FeeDetailActivity.Companion.start(activity, OrderManager.get().getOrderInService().orderNo, 0);
                                     OrderManager.get().updateOrderInService(null);
                                     finish();
                                 }

                                 /**
                                  * 支付费用失败，处理业务逻辑
                                  */
                                 @Override
                                 protected boolean onBizError(BaseEntity originEntity) {
                                     boolean result;
                                     // These codes close the page without opening the fee detail
                                     // page.
                                     if (isFinishCode(originEntity.code)) {
                                         FeeSettlementActivity.this.finish();
                                         result = true;
                                     }  else if (originEntity.code == 70006 && originEntity.data instanceof SubmitPayInfoDTO){
                                         long calFee = ((SubmitPayInfoDTO) originEntity.data).callFee;
                                         ViewUtil.visible(dispatchFeeView);
                                         ViewUtil.setTextAndShow(dispatchFeeTextView,String.format("%.2f",calFee/100.0));
                                         result = true;
                                     } else if (isCancelCode(originEntity.code)) {
                                         // The order in service is not cleared here, unlike in a
                                         // successful submission.
                                         FeeDetailActivity.Companion.start(activity, OrderManager.get().getOrderInService().orderNo, 0);
                                         FeeSettlementActivity.this.finish();
                                         result = true;
                                     } else {
                                         // Any other code gets the subscriber's default error
                                         // handling.
                                         result = super.onBizError(originEntity);
                                     }
                                     return result;
                                 }

                             });
                 }
             }
        });
    }

    /**
     * 需要跳转详情页
     */
    private boolean isCancelCode(int code) {
        // Codes that lead to the fee detail page before closing.
        return code == 30008 || code == 30020 || code == 30021;
    }

    /**
     * 直接结束行程
     */
    private boolean isFinishCode(int code) {
        // Codes that close the page directly.
        return code == 30003 || code == 30014 || code == 30015;
    }

    private long getAmountCents(TextView view) {
        String amountInput = ViewUtil.value(view, "0.0").toString();
        // Rounds to the nearest cent, so "1.999" gives 200. An empty view, or a lone ".", counts
        // as 0.
        return Math.round(NumberFormatUtil.toDouble(amountInput) * 100);
    }

}
