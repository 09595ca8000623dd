/*
 * Shows the driver's account screen: four totals fetched by loadBalance, a paged list of income
 * and expense records, and a withdraw button. initWidgets builds the adapter and scroll listener,
 * then sends the balance request and the first page request. Records are appended to the shared
 * records list that the adapter displays, and the offset, loading and noMoreData fields coordinate
 * scroll-triggered paging with loadRecords. Pressing withdraw first checks that a withdrawal
 * password exists, then fetches withdraw account info and opens WithdrawActivity. A matching
 * result in onActivityResult resets paging and reloads everything.
 */
package cn.belvivo.taxidriver.common.pages.account;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import cn.belvivo.taxidriver.R;
import cn.belvivo.taxidriver.common.BaseActivity;
import cn.belvivo.taxidriver.config.UserConfig;
import cn.belvivo.taxidriver.utils.NumberUtils;
import cn.belvivo.taxidriver.utils.DialogUtil;
import cn.belvivo.taxidriver.utils.ViewUtil;
import cn.belvivo.taxidriver.http.Server;
import cn.belvivo.taxidriver.http.TaxiDialogSubscriber;
import cn.belvivo.taxidriver.http.dto.AccountDetailDTO;
import cn.belvivo.taxidriver.http.dto.WithdrawAccountInfoDTO;
import cn.belvivo.taxidriver.common.pages.accountdetail.AccountDetailActivity;
import cn.belvivo.taxidriver.common.pages.setpwd.SetPwdActivity;
import cn.belvivo.taxidriver.common.pages.withdraw.WithdrawActivity;
import cn.belvivo.taxidriver.widget.CommonRCAdapter;

import com.alibaba.fastjson.JSONObject;
import com.belvivo.rxretrofit.BaseEntity;

import java.util.ArrayList;
import java.util.List;

public class AccountActivity extends BaseActivity {

    /**
     * Request code checked in onActivityResult; a RESULT_OK reply under it reloads the balance and
     * the list from the first page.
     */
    public static int REQUEST_CODE = 33;

    TextView tvBalance;
    TextView tvCheck;
    TextView tvIncome;
    TextView tvExpense;
    TextView btnWithdraw;
    RecyclerView rvData;
    private CommonRCAdapter<AccountDetailDTO> adapter;
    /**
     * Backing list handed to the adapter in initViews; handleRecords clears it and appends to it
     * in place, then notifies the adapter.
     */
    private List<AccountDetailDTO> records = new ArrayList<>();
    /**
     * These three overlays are shown or hidden by handleRecords, by onFailed and by the retry
     * clicks in onClick.
     */
    private View emptyContainer;
    private View errorContainer;
    private View noNetworkContainer;

    /**
     * Paging state. offset moves forward by pageSize on each scroll load, so pages start at 0, 15,
     * 30 and so on. Once noMoreData is set, scrolling stops asking for more; while loading is set,
     * a page request is pending and scrolling asks for no other.
     */
    private int offset = 0;
    private int pageSize = 15;
    private boolean noMoreData;
    private boolean loading;

    /**
     * Does nothing when activity is null; otherwise opens this screen without extras, since
     * handleIntent reads none.
     */
    public static void start(Activity activity) {
        if (activity != null) {
            Intent intent = new Intent(activity, AccountActivity.class);
            activity.startActivity(intent);
        }
    }

    @Override
    protected View[] getClickableViews() {
        return new View[]{btnWithdraw};
    }


    @Override
    protected void initWidgets() {
        tvBalance = findView(R.id.account_tv_balance);
        tvCheck = findView(R.id.account_tv_check);
        tvIncome = findView(R.id.account_tv_income);
        tvExpense = findView(R.id.account_tv_expense);
        ViewUtil.setTypeface(tvBalance, tvCheck, tvIncome, tvExpense);
        btnWithdraw = findView(R.id.account_btn_withdraw);
        // The withdraw button stays visible only when UserConfig reports withdrawal as enabled.
        if(!UserConfig.isWithdrawEnabled()){
            ViewUtil.gone(btnWithdraw);
        }
        rvData = findView(R.id.account_rv_data);
        emptyContainer = findView(R.id.common_empty_container);
        errorContainer = findView(R.id.common_error_container);
        noNetworkContainer = findView(R.id.common_no_network_container);
        findView(R.id.common_error_confirm).setOnClickListener(this);
        findView(R.id.common_no_network_confirm).setOnClickListener(this);

        ViewUtil.setTypeface(tvBalance, tvCheck, tvIncome, tvExpense);
        // initViews creates the adapter that handleRecords notifies, so it runs before the first
        // loadRecords.
        initViews();
        loadBalance();
        loadRecords(pageSize, offset);
        // Recolors the toolbar views inherited from BaseActivity: white text, a white back icon
        // and a transparent divider line.
        centerMessageView.setTextColor(getResources().getColor(R.color.white));
        rightMessageView.setTextColor(getResources().getColor(R.color.white));
        backImageView.setImageResource(R.drawable.b14_icon_back_white);
        toolbarLine.setBackgroundResource(R.color.transparent);
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void initListener() {

    }

    @Override
    protected int getCenterMessageResId() {
        return R.string.account;
    }

    @Override
    protected int getRightMessageResId() {
        return R.string.detail;
    }

    @Override
    protected void onRightMessageClick() {
        // The right toolbar label, the detail string, opens the full account detail screen.
        AccountDetailActivity.Companion.start(this);
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_account;
    }

    @Override
    protected void handleIntent(Intent intent) {

    }

    private void initViews() {
        adapter = new CommonRCAdapter<AccountDetailDTO>(this, R.layout.item_account, records) {
            @Override
            public void convert(ViewHolder holder, AccountDetailDTO item, int position) {
                // Each row shows the amount, time and trade type as returned. Rows whose trade
                // type contains 提现 get color_remind and all others get text_first; both branches
                // set the color, so a recycled holder never keeps a stale color.
                holder.setText(R.id.tv_amount, item.getOccurAmount());
                holder.setText(R.id.tv_time, item.getTradeDateTime());
                holder.setText(R.id.tv_tradeType, item.getTradeType());
                if(item.getTradeType().contains("提现")){
                    ((TextView)holder.getView(R.id.tv_tradeType)).setTextColor(AccountActivity.this.getResources().getColor(R.color.color_remind));
                }else{
                    ((TextView)holder.getView(R.id.tv_tradeType)).setTextColor(AccountActivity.this.getResources().getColor(R.color.text_first));
                }
            }
        };
        rvData.setLayoutManager(new LinearLayoutManager(this, RecyclerView.VERTICAL, false));
        rvData.setAdapter(adapter);
        rvData.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // 滑动到底
                if (!loading && !noMoreData && isScrolledToBottom(recyclerView)) {
                    offset += pageSize;
                    loadRecords(pageSize, offset);
                }
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_CODE && resultCode == RESULT_OK) {
            // Setting offset back to 0 makes handleRecords clear the list and refill it from the
            // first page instead of appending; the reloaded list may have more pages again.
            offset = 0;
            noMoreData = false;
            loadBalance();
            loadRecords(pageSize, offset);
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.account_btn_withdraw) {
            checkWithdrawPassword();
        } else if (id == R.id.common_error_confirm) {
            ViewUtil.gone(errorContainer);
            loadRecords(pageSize, offset);
        } else if (id == R.id.common_no_network_confirm) {
            ViewUtil.gone(noNetworkContainer);
            loadRecords(pageSize, offset);
        }
    }

    private void loadBalance() {
        Server.getTotalIncomeOutcome().bind(this).subscribe(new TaxiDialogSubscriber(activity, true) {
            @Override
            protected void onCCSuccess(Object response) {
                handleBalance((JSONObject) response);
            }

            protected void handleBalance(JSONObject json) {
                // Each amount is divided by 100 and then passed to NumberUtils.convert with 2, so
                // 12345 becomes 123.45 before formatting. A missing key reads as 0 through
                // fastjson's getDoubleValue.
                tvBalance.setText(NumberUtils.convert(json.getDoubleValue("incomeAccountBalance") / 100d, 2));
                tvIncome.setText(NumberUtils.convert(json.getDoubleValue("totalIncomeAmount") / 100d, 2));
                tvCheck.setText(NumberUtils.convert(json.getDoubleValue("unsettledAmount") / 100d, 2));
                tvExpense.setText(NumberUtils.convert(json.getDoubleValue("totalOutcomeAmount") / 100d, 2));
            }
        });

    }

    private void loadRecords(final int pageSize, final int offset) {
        // Marks a request as pending so the scroll listener sends no other; onFinish clears the
        // flag.
        loading = true;
        Server.queryIncomeOutcomeDetail(pageSize + "", offset + "").bind(this).subscribe(new TaxiDialogSubscriber(activity, true) {

            @Override
            protected void onCCSuccess(Object response) {
                handleRecords((List<AccountDetailDTO>) response);
            }

            protected void handleRecords(List<AccountDetailDTO> list) {
                // offset here is the final parameter captured for this request, not the field, so
                // a first-page response clears the list even if the field has since moved.
                if (offset == 0) {
                    records.clear();
                }
                if (list != null && list.size() > 0) {
                    records.addAll(list);
                    ViewUtil.gone(emptyContainer);
                } else if (offset == 0) {
                    ViewUtil.visible(emptyContainer);
                }
                // A null or short page ends paging. With pageSize 15, a page of 7 rows sets
                // noMoreData, while a full page of 15 leaves it clear, so one more request may
                // come back empty.
                if (list == null || (list != null && list.size() < pageSize)) {
                    noMoreData = true;
                }
                adapter.notifyDataSetChanged();
            }

            @Override
            protected void onFailed(int code, String msg) {
                super.onFailed(code, msg);
                // Failure code -1002 shows the no-network overlay and every other code shows the
                // generic error overlay; both overlays offer a retry through onClick.
                if (code == -1002) {
                    ViewUtil.visible(noNetworkContainer);
                } else {
                    ViewUtil.visible(errorContainer);
                }
            }

            @Override
            protected void onFinish() {
                super.onFinish();
                loading = false;
            }

        });
    }

    private void checkWithdrawPassword() {
        // Success moves on to goToWithdraw. Business code 800001 instead shows a dialog telling
        // the user to set a withdrawal password first, and its right button opens SetPwdActivity.
        Server.validateWithdrawPasswordExists().bind(this).subscribe(new TaxiDialogSubscriber(this, true) {

            @Override
            protected void onCCSuccess(Object response) {
                goToWithdraw();
            }

            @Override
            protected boolean onBizError(BaseEntity baseEntity) {
                super.onBizError(baseEntity);
                // Returns true only for 800001, after that dialog is shown; any other business
                // error returns false.
                boolean interrupt = false;
                if (baseEntity.code == 800001) {
                    DialogUtil.show(AccountActivity.this, "您还没有设置提现密码，请先设置后再提现", "取消", "去设置", new DialogUtil.ClickListener() {
                        @Override
                        public void onRightClicked() {
                            SetPwdActivity.start(AccountActivity.this, false);
                        }
                    });
                    interrupt = true;
                }
                return interrupt;
            }

            @Override
            protected void onFailed(int code, String msg) {
                super.onFailed(code, msg);
            }
        });
    }

    private void goToWithdraw() {
        Server.getWithdrawAccountInfo().bind(this).subscribe(new TaxiDialogSubscriber(activity, true) {

            @Override
            protected void onCCSuccess(Object response) {
                handleWithdrawInfo((WithdrawAccountInfoDTO) response);
            }

            protected void handleWithdrawInfo(WithdrawAccountInfoDTO info) {
                // With no withdraw account on record, WithdrawActivity opens with false and an
                // empty account and channel; otherwise it gets true and the first account's number
                // and channel type. Both amounts are divided by 100 and turned into strings, so
                // 50000 becomes "500.0".
                if (info.getWithDrawAccountDTOList() == null || info.getWithDrawAccountDTOList().size() == 0) {
                    WithdrawActivity.start(AccountActivity.this, false, "" + info.getCurDayAvailableWithdrawAmount() / 100d, "", "", "" + info.getConfWithdrawMaxAmount() / 100d);
                } else {
                    WithdrawActivity.start(AccountActivity.this, true, "" + info.getCurDayAvailableWithdrawAmount() / 100d, info.getWithDrawAccountDTOList().get(0).getWithdrawAccountNo(), info.getWithDrawAccountDTOList().get(0).getChannelType(), "" + info.getConfWithdrawMaxAmount() / 100d);
                }
            }
        });
    }

    private boolean isScrolledToBottom(RecyclerView recyclerView) {
        if (recyclerView != null) {
            int verticalScrollOffset = recyclerView.computeVerticalScrollOffset();
            int verticalScrollRange = recyclerView.computeVerticalScrollRange();
            int verticalScrollExtent = recyclerView.computeVerticalScrollExtent();
            // Bottom means the visible extent plus the scroll offset reaches the total range: with
            // range 3000 and extent 1200, an offset of 1800 gives true. A null view returns false.
            if (verticalScrollExtent + verticalScrollOffset >= verticalScrollRange) {
                return true;
            }
        }
        return false;
    }
}
