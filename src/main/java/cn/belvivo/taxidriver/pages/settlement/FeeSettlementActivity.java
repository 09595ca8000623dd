/*
 * Collects the agreed fare and an extra fee for the order in service and shows a live dispatch fee
 * computed from the server's fee form. It then submits the payment as cash or as net pay after a
 * confirmation dialog showing the total. getServerData loads the form, decides whether the
 * dispatch row and the cash button appear, and replaces the empty form made in initField. Each
 * edit to either amount re-enables the buttons and recomputes the dispatch fee. On success the
 * receipt opens, the order in service is cleared, and the screen finishes. The back key and back
 * icon are disabled, so the screen closes itself only through the submit callbacks.
 */
package cn.belvivo.taxidriver.pages.settlement;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import cn.belvivo.taxidriver.BaseActivity;
import cn.belvivo.taxidriver.R;
import cn.belvivo.taxidriver.config.UserConfig;
import cn.belvivo.taxidriver.http.Server;
import cn.belvivo.taxidriver.http.TaxiDialogSubscriber;
import cn.belvivo.taxidriver.http.TaxiSubscriber;
import cn.belvivo.taxidriver.http.dto.CarFeeFormDTO;
import cn.belvivo.taxidriver.http.dto.SubmitPayInfoDTO;
import cn.belvivo.taxidriver.manager.OrderManager;
import cn.belvivo.taxidriver.pages.receipt.ReceiptActivity;
import cn.belvivo.taxidriver.utils.DialogUtil;
import cn.belvivo.taxidriver.utils.NumberFormatUtil;
import cn.belvivo.taxidriver.utils.ViewUtil;

import com.belvivo.rxretrofit.BaseEntity;

public class FeeSettlementActivity extends BaseActivity {

    /**
     * Payment method codes passed as-is to Server.submitPayInfo: PAY_CASH for the cash button,
     * PAY_NET for the charge button.
     */
    public static final int PAY_CASH = 1;// 现金
    public static final int PAY_NET = 2;

    private TextView mTvCharge;
    private TextView mTvCashPay;

    private TextView mTvDispatchFee;

    private EditText mEtFee;
    private EditText mEtAdditionalFee;
    private View mLineDispatch;

    /**
     * Each flag is true while its field parses to a value above 0. toggleEnable reads both flags
     * together.
     */
    private boolean isFeeFilled = false;
    private boolean isAdditionFeeFilled = false;

    private CarFeeFormDTO mCarFeeForm;

    public static void launch(Activity activity) {
        activity.startActivity(new Intent(activity, FeeSettlementActivity.class));
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Marks the driver as in service as soon as the settlement screen is created.
        UserConfig.setInService(true);
    }

    @Override
    protected void initField() {
        // Gives mCarFeeForm a non-null value, so the fee math can run before the server's form
        // arrives.
        mCarFeeForm = new CarFeeFormDTO();
    }

    @Override
    protected void getServerData() {
        // Loads the fee form for the current order number. When either callFixFee or callRate is
        // non-zero, the dispatch row is shown and filled at once. For example, callFixFee 200 with
        // callRate 0 shows "2.00" before any amount is typed.
        Server.getCarFeeForm(OrderManager.get().getOrderInService().orderNo)
                .subscribe(new TaxiSubscriber<CarFeeFormDTO>() {
                    @Override
                    protected void onCCSuccess(CarFeeFormDTO data) {
                        mCarFeeForm = data;
                        if (mCarFeeForm.callFixFee != 0 || mCarFeeForm.callRate != 0) {
                            ViewUtil.visible(mLineDispatch);
                            updateDispatchFee();
                        }
                        // The cash button is made visible only when useCash is 0. Otherwise it
                        // keeps its layout visibility.
                        if (mCarFeeForm.useCash == 0) {
                            ViewUtil.visible(mTvCashPay);
                        }
                    }
                });
    }

    /**
     * 更新调度费
     */
    private void updateDispatchFee() {
        // Skips the update while the row is hidden, so the dispatch text keeps its current value
        // when the form has no rate and no fixed fee.
        if (mLineDispatch.getVisibility() == View.VISIBLE) {
            // 调度费＝（约定金额＋附加金额）* 费率＋固定费用
            ViewUtil.setText(mTvDispatchFee, String.format("%.2f", getDispatchFee()));
        }
    }

    /**
     * 计算调度费
     *
     * @return 调度费
     */
    private double getDispatchFee() {
        double agreePrice = NumberFormatUtil.toDouble(ViewUtil.value(mEtFee, "0.0"));
        double additionPrice = NumberFormatUtil.toDouble(ViewUtil.value(mEtAdditionalFee, "0.0"));
        // Amounts are in fen. For example, fare 50.00 and extra 10.00 at callRate 0.05 give (5000
        // + 1000) * 0.05 = 300. Text that is not a number, such as a lone ".", counts as 0.
        long disPatchFee = Math.round((100.0 * agreePrice + 100.0 * additionPrice) * mCarFeeForm.callRate);// 浮动调度费
        // Adds the fixed fee in fen, then converts to yuan. For example, callFixFee 200 plus the
        // 300 from the example above gives 500 fen, shown as "5.00".
        return NumberFormatUtil.fen2yuan(mCarFeeForm.callFixFee + (int) disPatchFee);
    }

    /**
     * 计算总价
     *
     * @return 总价
     */
    private long totalFee() {
        double agreePrice = NumberFormatUtil.toDouble(ViewUtil.value(mEtFee, "0"));
        double additionPrice = NumberFormatUtil.toDouble(ViewUtil.value(mEtAdditionalFee, "0"));
        // Reads the dispatch fee as displayed, so the total uses exactly the two-decimal value on
        // screen. That includes a value written by the 70006 handler.
        double yuDispatchFee = Double.parseDouble(ViewUtil.value(mTvDispatchFee, "0"));
        // The total is in fen, rounded to the nearest fen. For example, 5.00 + 50.00 + 10.00
        // gives 6500.
        return Math.round(100 * yuDispatchFee + 100 * agreePrice + 100 * additionPrice);
    }

    @Override
    protected View[] clickableViews() {
        return new View[]{mTvCashPay, mTvCharge};
    }

    @Override
    protected void addActionListener() {
        super.addActionListener();
        // Both watchers follow the same steps: refresh their own filled flag, update the buttons,
        // then recompute the dispatch fee. Typing after a 70006 reply therefore overwrites the
        // server's fee whenever the row is visible.
        mEtFee.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (NumberFormatUtil.toDouble(s.toString()) > 0) {
                    isFeeFilled = true;
                } else {
                    isFeeFilled = false;
                }
                toggleEnable();
                updateDispatchFee();
            }
        });

        mEtAdditionalFee.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (NumberFormatUtil.toDouble(s.toString()) > 0) {
                    isAdditionFeeFilled = true;
                } else {
                    isAdditionFeeFilled = false;
                }
                toggleEnable();
                updateDispatchFee();
            }
        });
    }

    /**
     * 按钮是否可点击
     */
    private void toggleEnable() {
        // At least one amount must be above 0. For example, a fare of 0 with an extra fee of 5
        // still enables both buttons.
        if (isFeeFilled || isAdditionFeeFilled) {
            ViewUtil.enable(mTvCashPay, mTvCharge);
        } else {
            ViewUtil.disable(mTvCashPay, mTvCharge);
        }
    }

    @Override
    protected void initView() {
        mTvCharge = f(R.id.fee_settlement_tv_charge);
        mTvCashPay = f(R.id.fee_settlement_tv_cash);
        mTvDispatchFee = f(R.id.fee_settlement_tv_dispatch);
        mLineDispatch = f(R.id.fee_settlement_line_dispatchfee);
        // Hides the back icon. Together with the empty onBackPressed, this keeps the driver on
        // this screen until a submit callback finishes it.
        ViewUtil.gone(ivBack);
        mEtAdditionalFee = f(R.id.fee_settlement_et_additional_fee);
        mEtFee = f(R.id.fee_settlement_et_fee);
    }

    @Override
    protected int layoutRes() {
        return R.layout.activity_fee_settlement;
    }

    @Override
    protected void handleIntent(Intent intent) {

    }

    @Override
    protected int title() {
        return R.string.fee_settlement;
    }

    @Override
    public void onClick(View v) {
        // Compares view identity, so only the two views from clickableViews trigger a submit.
        if (v == mTvCashPay) {
            submitPayInfo(PAY_CASH);
        } else if (v == mTvCharge) {
            submitPayInfo(PAY_NET);
        }
    }

    /**
     * 提交挂账/现金
     *
     * @param method 支付方式
     */
    private void submitPayInfo(final int method) {
        // The dialog shows the total in yuan. For example, totalFee 6500 is shown as 65.0.
        DialogUtil.show(mActivity,
                String.format(getString(R.string.feesettllement_confirm_receive_amount), totalFee() / 100.0),
                getResources().getString(R.string.dialog_cancel), getResources().getString(R.string.dialog_affirm),
                new DialogUtil.ClickListener() {
                    @Override
                    public void onRightClicked() {
                        // Sends all three amounts in fen through getFee. The dispatch fee is taken
                        // from its displayed text, not recomputed.
                        Server.submitPayInfo(OrderManager.get().getOrderInService().orderNo, getFee(mTvDispatchFee), getFee(mEtFee), getFee(mEtAdditionalFee), method)
                                .bind(FeeSettlementActivity.this)
                                .subscribe(new TaxiDialogSubscriber<SubmitPayInfoDTO>(mActivity, true) {
                                    @Override
                                    protected void onCCSuccess(SubmitPayInfoDTO data) {
                                        // The receipt is launched with the order number before
                                        // updateOrderInService(null) clears the order. Reversing
                                        // the two calls would make the order lookup here read the
                                        // cleared order.
                                        ReceiptActivity.launch(mActivity, OrderManager.get().getOrderInService().orderNo, ReceiptActivity.TYPE_NORMAL);
                                        OrderManager.get().updateOrderInService(null);
                                        finish();
                                    }

                                    @Override
                                    protected boolean onBizError(BaseEntity baseEntity) {
                                        boolean result;
                                        // The server returns its own dispatch fee in fen, and it
                                        // replaces the shown value. For example, 450 is shown as
                                        // "4.50". The dialog closes without finishing, so the
                                        // driver must submit again with the new total.
                                        if (baseEntity.code == 70006 && baseEntity.data instanceof SubmitPayInfoDTO) {
                                            long callFee = ((SubmitPayInfoDTO) baseEntity.data).callFee;
                                            ViewUtil.visible(mLineDispatch);
                                            ViewUtil.setText(mTvDispatchFee, String.format("%.2f", callFee / 100.0));
                                            result = true;
                                        } else if (baseEntity.code == 30008 || baseEntity.code == 30020) {
                                            ReceiptActivity.launch(mActivity, OrderManager.get().getOrderInService().orderNo, ReceiptActivity.TYPE_NORMAL);
                                            finish();
                                            result = true;
                                        } else {
                                            // Any other code goes to the base handler, whose
                                            // return value is passed on.
                                            result = super.onBizError(baseEntity);
                                        }
                                        return result;
                                    }
                                });
                    }
                });
    }

    /**
     * 获取输入框的金额（分）
     *
     * @param textView TextView
     * @return 金额
     */
    private long getFee(TextView textView) {
        // Works on both EditText and TextView, because EditText extends TextView. That lets the
        // displayed dispatch fee be converted the same way as the typed amounts.
        String valueString = ViewUtil.value(textView, "0.0");
        // For example, "12.34" gives 1234 fen. Text that is not a number, such as a lone ".",
        // counts as 0.
        double valueDouble = NumberFormatUtil.toDouble(valueString);
        return Math.round(100 * valueDouble);
    }

    /**
     * Left empty without calling super, so the back key does nothing on this screen.
     */
    @Override
    public void onBackPressed() {

    }
}
