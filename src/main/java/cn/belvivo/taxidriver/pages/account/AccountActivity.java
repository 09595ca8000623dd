/*
 * Shows account totals and a paged list of income and expense entries, and starts the withdrawal
 * flow. initView binds the views, builds the list, and sends the totals request and the first page
 * request. Scrolling to the bottom asks for the next page, with isLoading and isAll as guards. A
 * failed page shows a no-network panel or an error panel, whose buttons retry. The withdraw button
 * checks that a withdraw password exists, then fetches account info and opens WithdrawActivity. A
 * successful withdraw result resets paging and reloads everything.
 */
package cn.belvivo.taxidriver.pages.account;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import cn.belvivo.taxidriver.BaseActivity;
import cn.belvivo.taxidriver.R;
import cn.belvivo.taxidriver.http.Server;
import cn.belvivo.taxidriver.http.TaxiDialogSubscriber;
import cn.belvivo.taxidriver.http.dto.AccountDetailDTO;
import cn.belvivo.taxidriver.http.dto.WithdrawAccountInfoDTO;
import cn.belvivo.taxidriver.pages.setpwd.SetPwdActivity;
import cn.belvivo.taxidriver.pages.withdraw.WithdrawActivity;
import cn.belvivo.taxidriver.utils.DialogUtil;
import cn.belvivo.taxidriver.utils.NumberUtils;
import cn.belvivo.taxidriver.utils.ViewUtil;
import cn.belvivo.taxidriver.widget.CommonRCAdapter;

import com.alibaba.fastjson.JSONObject;
import com.belvivo.rxretrofit.BaseEntity;

import java.util.ArrayList;
import java.util.List;

public class AccountActivity extends BaseActivity {

    /**
     * Checked in onActivityResult; only a RESULT_OK answer carrying this code triggers the
     * refresh.
     */
    public static int REQUEST_CODE_WITHDRAW = 33;

    public static void launch(Activity activity) {
        if (activity != null) {
            activity.startActivity(new Intent(activity, AccountActivity.class));
        }
    }

    TextView mTvBalance;
    TextView mTvCheck;
    TextView mTvIncome;
    TextView mTvExpense;
    TextView mBtnWithdraw;
    RecyclerView mRvData;

    // 错误 View
    private View mEmptyContainer;
    private View mErrorContainer;
    private View mNoNetworkContainer;

    private List<AccountDetailDTO> dataList = new ArrayList<>();
    private CommonRCAdapter<AccountDetailDTO> mAdapter;

    /**
     * offset is the index of the first row to request and moves up by limit on each scroll load,
     * so the pages start at 0, 15, 30 and so on. Retries reuse the current value, so they ask for
     * the page that failed.
     */
    private int offset = 0;
    private int limit = 15;

    /**
     * Becomes true once a page comes back null or shorter than limit, which stops scroll loading.
     * Only a successful withdraw refresh sets it back to false.
     */
    private boolean isAll;
    /** A page request is in flight; scrolling asks for no other page until it ends. */
    private boolean isLoading;

    @Override
    protected void initField() {
    }

    @Override
    protected void getServerData() {
    }

    @Override
    protected View[] clickableViews() {
        // Only the withdraw button is returned here; the two retry buttons get this activity as
        // their listener directly in initView.
        return new View[] { mBtnWithdraw };
    }

    @Override
    protected void initView() {

        mTvBalance = f(R.id.account_tv_balance);
        mTvCheck = f(R.id.account_tv_check);
        mTvIncome = f(R.id.account_tv_income);
        mTvExpense = f(R.id.account_tv_expense);

        mBtnWithdraw = f(R.id.account_btn_withdraw);

        mRvData = f(R.id.account_rv_data);

        mEmptyContainer = f(R.id.common_empty_container);
        mErrorContainer = f(R.id.common_error_container);
        mNoNetworkContainer = f(R.id.common_no_network_container);
        f(R.id.common_error_confirm).setOnClickListener(this);
        f(R.id.common_no_network_confirm).setOnClickListener(this);

        ViewUtil.setTypeface(mTvBalance, mTvCheck, mTvIncome, mTvExpense);

        initRecyclerView();

        reqTotalIncomeOutcome();

        // offset is still 0 here, so this first response clears the list before filling it.
        reqIncomeOutcomeDetail(limit, offset);
    }

    private void initRecyclerView() {
        // Each row shows the amount, time and trade type as strings taken straight from the DTO.
        mAdapter = new CommonRCAdapter<AccountDetailDTO>(this, R.layout.item_account, dataList) {
            @Override
            public void convert(ViewHolder helper, AccountDetailDTO item, int position) {
                helper.setText(R.id.tv_amount, item.getOccurAmount());
                helper.setText(R.id.tv_time, item.getTradeDateTime());
                helper.setText(R.id.tv_tradeType, item.getTradeType());

                // Both branches set the colours because ViewHolders are recycled. Without the else
                // branch, a row reused from a withdrawal entry would keep the text_f08418 colour.
                if (item.getTradeType().contains("提现")) {
                    ((TextView) helper.getView(R.id.tv_tradeType)).setTextColor(getResources().getColor(R.color.text_f08418));
                    ((TextView) helper.getView(R.id.tv_amount)).setTextColor(getResources().getColor(R.color.text_f08418));
                } else {
                    ((TextView) helper.getView(R.id.tv_tradeType)).setTextColor(getResources().getColor(R.color.text_12131a));
                    ((TextView) helper.getView(R.id.tv_amount)).setTextColor(getResources().getColor(R.color.text_12131a));
                }
            }
        };
        mRvData.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        mRvData.setAdapter(mAdapter);
        mRvData.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // Loads a page only when more rows may exist, no request is in flight, and the
                // list is scrolled to its end. Without isLoading, every scroll event at the bottom
                // would add limit to offset again and skip pages.
                if (!isAll && !isLoading && isSlideToBottom(recyclerView)) {
                    offset += limit;
                    reqIncomeOutcomeDetail(limit, offset);
                }
            }
        });
    }

    @Override
    protected int title() {
        return R.string.account;
    }

    @Override
    protected int layoutRes() {
        return R.layout.activity_account;
    }

    @Override
    protected void handleIntent(Intent i) {
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Resetting offset and isAll makes the next detail response clear and refill the list from
        // the first page, so rows already shown are not appended a second time.
        if (requestCode == REQUEST_CODE_WITHDRAW && resultCode == RESULT_OK) {
            // 提现成功刷新界面
            offset = 0;
            isAll = false;
            reqTotalIncomeOutcome();
            reqIncomeOutcomeDetail(limit, offset);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.account_btn_withdraw:
                validateWithdrawPasswordExists();
                break;
            case R.id.common_no_network_confirm:
                // The panel is hidden before the retry, so a second failure shows it again through
                // onFailed.
                ViewUtil.gone(mNoNetworkContainer);
                reqIncomeOutcomeDetail(limit, offset);
                break;
            case R.id.common_error_confirm:
                ViewUtil.gone(mErrorContainer);
                reqIncomeOutcomeDetail(limit, offset);
                break;
            default:
                break;
        }
    }

    private void reqTotalIncomeOutcome() {
        Server.getTotalIncomeOutcome().bind(this).subscribe(new TaxiDialogSubscriber<JSONObject>(mActivity,true) {
            @Override
            protected void onCCSuccess(JSONObject data) {
                // Each server value is divided by 100 before NumberUtils.convert is given 2 as its
                // second argument; for example, 12345 becomes 123.45 before formatting.
                mTvBalance.setText(NumberUtils.convert(data.getDoubleValue("incomeAccountBalance") / 100f, 2));
                mTvIncome.setText(NumberUtils.convert(data.getDoubleValue("totalIncomeAmount") / 100f, 2));
                mTvCheck.setText(NumberUtils.convert(data.getDoubleValue("unsettledAmount") / 100f, 2));
                mTvExpense.setText(NumberUtils.convert(data.getDoubleValue("totalOutcomeAmount") / 100f, 2));
            }
        });
    }

    /**
     * The offset parameter shadows the field and is final, so the callback tests the offset this
     * request was sent with, not whatever the field holds by the time the response arrives.
     */
    private void reqIncomeOutcomeDetail(int limit, final int offset) {
        isLoading = true;
        Server.queryIncomeOutcomeDetail(limit + "", offset + "").bind(this).subscribe(new TaxiDialogSubscriber<List<AccountDetailDTO>>(mActivity,true) {
            @Override
            protected void onCCSuccess(List<AccountDetailDTO> data) {
                // A first-page response replaces the list, and any later page is appended to it.
                if (offset == 0) {
                    dataList.clear();
                }
                if (data != null && data.size() > 0) {
                    dataList.addAll(data);
                    ViewUtil.gone(mEmptyContainer);
                } else {
                    // The empty panel appears only when the first page is empty. An empty later
                    // page leaves the rows already loaded on screen.
                    if (offset == 0) {
                        ViewUtil.visible(mEmptyContainer);
                    }
                }
                // With limit 15, a page of 9 rows marks the end of the list. A page of exactly 15
                // does not, so one more request follows, and it may come back empty.
                if (data == null || (data != null && data.size() < limit)) {
                    isAll = true;
                }
                mAdapter.notifyDataSetChanged();
            }

            @Override
            protected void onFailed(int code, String message) {
                super.onFailed(code, message);
                // -1002: no network connection
                if (code == -1002) {
                    ViewUtil.visible(mNoNetworkContainer);
                } else {
                    ViewUtil.visible(mErrorContainer);
                }
            }

            @Override
            protected void onFinish() {
                super.onFinish();
                // Clearing the flag here, and not in onCCSuccess, lets scrolling trigger loads
                // again after a failure too.
                isLoading = false;
            }
        });
    }

    /**
     * First step of the withdraw flow: success goes on to getWithdrawAccountInfo, and business
     * code 800001 shows a prompt instead.
     */
    private void validateWithdrawPasswordExists() {
        Server.validateWithdrawPasswordExists().bind(this).subscribe(new TaxiDialogSubscriber(this,true) {

            @Override
            protected void onCCSuccess(Object data) {
                // 提现密码已存在
                getWithdrawAccountInfo();
            }

            @Override
            protected boolean onBizError(BaseEntity baseEntity) {
                super.onBizError(baseEntity);
                // Returns true only for code 800001, after showing a dialog whose right button
                // opens SetPwdActivity with false; every other code returns false.
                if (baseEntity.code == 800001) {
                    DialogUtil.show(AccountActivity.this, "您还没有设置提现密码，请先设置后再提现", "取消", "去设置", new DialogUtil.ClickListener() {
                        @Override
                        public void onRightClicked() {
                            SetPwdActivity.launch(AccountActivity.this, false);
                        }
                    });
                    return true;
                }
                return false;
            }

            @Override
            protected void onFailed(int code, String message) {
                super.onFailed(code, message);
            }
        });
    }

    /**
     * 获取提现账户信息
     */
    private void getWithdrawAccountInfo() {
        Server.getWithdrawAccountInfo().bind(this).subscribe(new TaxiDialogSubscriber<WithdrawAccountInfoDTO>(mActivity,true) {
            @Override
            protected void onCCSuccess(WithdrawAccountInfoDTO data) {
                // With at least one saved account, the first entry's account number and channel
                // type are passed and the flag is true. Otherwise empty strings and false are
                // passed. In both cases the amounts are divided by 100.0 and turned into strings,
                // so 50000 becomes "500.0".
                if (data.getWithDrawAccountDTOList() != null && data.getWithDrawAccountDTOList().size() != 0) {
                    WithdrawActivity.launch(AccountActivity.this, true,
                            data.getCurDayAvailableWithdrawAmount() / 100.0 + "",
                            data.getWithDrawAccountDTOList().get(0).getWithdrawAccountNo(),
                            data.getWithDrawAccountDTOList().get(0).getChannelType(),
                            data.getConfWithdrawMaxAmount() / 100.0 + "");
                } else {
                    WithdrawActivity.launch(AccountActivity.this, false,
                            data.getCurDayAvailableWithdrawAmount() / 100.0 + "", "", "",
                            data.getConfWithdrawMaxAmount() / 100.0 + "");
                }
            }
        });
    }

    /**
     * True when the visible extent plus the scroll offset reaches the total range. For example,
     * extent 800 plus offset 1200 against range 2000 is true. A list shorter than the view has
     * extent equal to range at offset 0, so any scroll event counts as the bottom.
     */
    private boolean isSlideToBottom(RecyclerView recyclerView) {
        if (recyclerView == null) return false;
        return recyclerView.computeVerticalScrollExtent() + recyclerView.computeVerticalScrollOffset() >= recyclerView.computeVerticalScrollRange();
    }
}
