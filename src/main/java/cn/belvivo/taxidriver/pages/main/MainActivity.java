/*
 * Driver home screen: it shows income, order, dispatch and score figures, a newest-first list of
 * payment messages, a slide-out menu and an online/offline toggle. It owns a MainPresenter, which
 * does the network, socket and location work and calls back into the package-private UI methods
 * such as fillDatas, addPayMessage, startLoading, onLineUI and offLineUI. The presenter is created
 * and started in initField, asked for fresh figures on every onResume and shut down in onDestroy.
 * Clicks on the five views from clickableViews are routed by onClick to navigation, the drawer or
 * the presenter's online and offline requests.
 */
package cn.belvivo.taxidriver.pages.main;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import belvivo.cn.lib_base.utils.L;

import cn.belvivo.taxidriver.BaseActivity;
import cn.belvivo.taxidriver.R;
import cn.belvivo.taxidriver.config.UserConfig;
import cn.belvivo.taxidriver.http.dto.IndexDTO;
import cn.belvivo.taxidriver.http.dto.OrderDetailDTO;
import cn.belvivo.taxidriver.http.dto.UserDTO;
import cn.belvivo.taxidriver.pages.menu.MenuFragment;
import cn.belvivo.taxidriver.pages.messagecenter.MessageCenterActivity;
import cn.belvivo.taxidriver.pages.orders.OrdersActivity;
import cn.belvivo.taxidriver.pages.robsetting.RobSettingActivity;
import cn.belvivo.taxidriver.permission.FloatWindowManager;
import cn.belvivo.taxidriver.socket.dto.PayMessageEvent;
import cn.belvivo.taxidriver.socket.dto.RobOrderInfoEvent;
import cn.belvivo.taxidriver.utils.AppInfosUtil;
import cn.belvivo.taxidriver.utils.BizUtil;
import cn.belvivo.taxidriver.utils.DialogUtil;
import cn.belvivo.taxidriver.utils.NumberFormatUtil;
import cn.belvivo.taxidriver.utils.ToastUtil;
import cn.belvivo.taxidriver.utils.ViewUtil;
import cn.belvivo.taxidriver.widget.CommonRCAdapter;
import cn.belvivo.taxidriver.widget.OnLineButton;
import cn.belvivo.taxidriver.widget.ScrollableRecyclerView;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class MainActivity extends BaseActivity {
    private ImageView ivMenu;
    private TextView tvMessageCenter;
    private View mDrawerMenu;

    private MainPresenter mPresenter;
    private UserDTO mUser;
    private TextView tvOrders;
    private OnLineButton btnOnline;
    private TextView tvSetting;
    private TextView tvMoney;
    private TextView tvOrderNum;
    private TextView tvScore;
    private ScrollableRecyclerView mRecyclerView;
    private LinearLayoutManager mLinearLayoutManager;
    /**
     * Adapter over messageList; each row shows only the event's message text in
     * item_paymessage_tv_content.
     */
    private CommonRCAdapter<PayMessageEvent> mAdapter;
    /**
     * Backing list handed to mAdapter; new entries go in through the adapter in addPayMessage, not
     * through this list directly.
     */
    private List<PayMessageEvent> messageList;
    private DrawerLayout mDrawer;
    private TextView tvDispatchNum;

    public static void launch(Context context) {
        context.startActivity(new Intent(context, MainActivity.class));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        L.saveToLog(AppInfosUtil.getLogFile(),"Mainactivity onDestroy");
        // Undoes what the presenter's start began (event registration, location updates, socket),
        // so initField must have run and set mPresenter before the activity is destroyed.
        mPresenter.finished();
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        L.saveToLog(AppInfosUtil.getLogFile(),"Mainactivity oncreate");
        FloatWindowManager.getInstance().checkAndApplyPermission(mContext);
    }

    @Override
    protected void initField() {
        // Must run before initView, which attaches mLinearLayoutManager and mAdapter to the
        // RecyclerView; start registers the presenter for events and begins socket and location
        // work.
        mPresenter = new MainPresenter(this);
        mPresenter.start();
        mUser = UserConfig.getUser();
        messageList = new ArrayList<>();
        mLinearLayoutManager = new LinearLayoutManager(mContext);
        mLinearLayoutManager.setSmoothScrollbarEnabled(true);
        mAdapter = new CommonRCAdapter<PayMessageEvent>(mContext, R.layout.item_pay_message, messageList) {
            @Override
            public void convert(ViewHolder holder, PayMessageEvent payMessageDTO, int position) {
                holder.setText(R.id.item_paymessage_tv_content, payMessageDTO.getMessage());
            }
        };
    }

    @Override
    protected void getServerData() {
        // If the version check succeeds, the presenter may show an update dialog and, unless the
        // update is forced, loads the index figures and any in-service order.
        mPresenter.checkVersionWhenStart();
    }

    @Override
    protected void initView() {
        tvMessageCenter = f(R.id.main_tv_message_center);
        tvSetting = f(R.id.main_tv_setting);
        ivMenu = f(R.id.main_iv_menu);
        tvMoney = f(R.id.main_tv_money);
        tvOrderNum = f(R.id.main_tv_order_num);
        tvDispatchNum = f(R.id.main_tv_dispatch_num);
        tvScore = f(R.id.main_tv_score);
        tvOrders = f(R.id.main_tv_orders);
        btnOnline = f(R.id.main_btn_online);
        mRecyclerView = f(R.id.main_rv_message);
        mRecyclerView.setLayoutManager(mLinearLayoutManager);
        mRecyclerView.setItemAnimator(new DefaultItemAnimator());
        mRecyclerView.setAdapter(mAdapter);

        mDrawer =  f(R.id.drawer_layout);
        mDrawerMenu = f(R.id.fl_menu);
        ViewUtil.setTypeface(tvMoney, tvOrderNum, tvScore, tvDispatchNum);
        Fragment menuFragment = MenuFragment.newInstance();
        (getSupportFragmentManager().beginTransaction()).replace(R.id.fl_menu, menuFragment).commit();
        // Locked closed so an edge swipe cannot open the menu, which leaves openMenu as the way
        // in. The listener below unlocks it while open so the driver can swipe it shut, and
        // relocks it once it is closed.
        mDrawer.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
        mDrawer.addDrawerListener(new DrawerLayout.DrawerListener() {
            @Override
            public void onDrawerSlide(View drawerView, float slideOffset) {
            }

            @Override
            public void onDrawerOpened(View drawerView) {
                mDrawer.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED);
            }

            @Override
            public void onDrawerClosed(View drawerView) {
                mDrawer.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
            }

            @Override
            public void onDrawerStateChanged(int newState) {
            }
        });
    }

    void fillDatas(IndexDTO data){
        // Income passes through NumberFormatUtil.fen2yuan before display; the other three values
        // are shown as the server returns them.
        ViewUtil.setText(tvMoney, NumberFormatUtil.fen2yuan(data.getIncome()));
        ViewUtil.setText(tvOrderNum, data.getOrderQty());
        ViewUtil.setText(tvDispatchNum, data.getDispatchNum());
        ViewUtil.setText(tvScore, data.getStars());
    }

    @Override
    protected int title() {
        return 0;
    }

    @Override
    protected int layoutRes() {
        return R.layout.activity_main;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloads the figures each time the screen returns to the foreground, for example after
        // coming back from OrdersActivity or RobSettingActivity.
        mPresenter.getIndexInfo();
    }

    @Override
    protected void handleIntent(Intent intent) {

    }

    @Override
    protected View[] clickableViews() {
        // onClick matches each of these five views by reference, so any view added here also needs
        // a branch there.
        return new View[]{tvOrders, tvMessageCenter, ivMenu, tvSetting, btnOnline};
    }

    @Override
    public void onClick(View v) {
        if(v == tvMessageCenter){
            goMessageCenter();
        }
        else if (v == tvOrders) {
            goOrders();
        }
        else if (v == ivMenu) {
            openMenu();
        }
        else if (v == tvSetting) {
            openSetting();
        }else if (v == btnOnline) {
            toggleOnline();
        }
    }

    /**
     * Only the offline state starts going online; both the loading and the online states send an
     * offline request.
     */
    private void toggleOnline() {
        if(btnOnline.getStatus() == OnLineButton.STATUS_OFFLINE){
            mPresenter.onLine();
        }else if(btnOnline.getStatus() == OnLineButton.STATUS_LOADING){
            mPresenter.offLine();
        }else{
            mPresenter.offLine();
        }
    }

    void showOrderInServiceDialog(){//弹出恢复订单的对话框
        // The right button opens the in-service screen through BizUtil; the left button has no
        // handler here.
        DialogUtil.show(mActivity, getString(R.string.order_in_service_dialog), getString(R.string.dialog_known), getString(R.string.recover), new DialogUtil.ClickListener() {
            @Override
            public void onRightClicked() {
                BizUtil.launchServiceActivity(mActivity);
            }
        });
    }

    void addPayMessage(PayMessageEvent event){
        // Inserts at index 0 and scrolls to the top, so the newest payment message is always the
        // first row visible.
        mAdapter.add(0, event);
        mLinearLayoutManager.scrollToPosition(0);
    }

    void startLoading(){
        btnOnline.setStatus(OnLineButton.STATUS_LOADING);
    }

    void offLineUI(){
        btnOnline.setStatus(OnLineButton.STATUS_OFFLINE);
    }

    void onLineUI() {
        btnOnline.setStatus(OnLineButton.STATUS_ONLINE);
    }


    private void openSetting(){
        RobSettingActivity.launch(mActivity);
    }

    private void openMenu(){
        // Toggles the menu; openDrawer works even while the lock mode is LOCKED_CLOSED, because
        // the lock only blocks user swipes.
        if (mDrawer.isDrawerOpen(mDrawerMenu)) {
            mDrawer.closeDrawer(mDrawerMenu);
        } else {
            mDrawer.openDrawer(mDrawerMenu);
        }
    }

    /**
     * Public, unlike openMenu; it closes all drawers, but only when the menu drawer is open.
     */
    public void closeDrawer(){
        if (mDrawer.isDrawerOpen(mDrawerMenu)) {
            mDrawer.closeDrawers();
        }
    }

    private void goOrders(){
        OrdersActivity.launch(mActivity);
    }

    private void goMessageCenter(){
        MessageCenterActivity.launch(mActivity);
    }

    private RobOrderInfoEvent mockOrder() {
        RobOrderInfoEvent dto = new RobOrderInfoEvent();
        OrderDetailDTO orderDetailDTO = new OrderDetailDTO();
        orderDetailDTO.orderType = 1;
        orderDetailDTO.startDistrict = "示例区";
        orderDetailDTO.startLoc = "样本路与测试路交口";
        orderDetailDTO.endLoc = "示例市样本区测试路1号";
        dto.second = 10;
        dto.orderDetailDTO = orderDetailDTO;
        return dto;
    }

    public void enableOnLineBtn(){
        ViewUtil.enable(btnOnline);
    }

    public void disableOnLineBtn(){
        ViewUtil.disable(btnOnline);
    }

    //========= 连按两次退出应用 start =======
    private long lastPressedTime = 0;
    @Override
    public void onBackPressed() {
        // Exiting takes two presses less than 1000 ms apart. A press at 5000 ms followed by one at
        // 5600 ms exits (600 < 1000). A second press at 6200 ms instead (1200 apart) is stored as
        // the new first press and the toast shows again.
        long now = new Date().getTime();
        if((now - lastPressedTime) < 1000){
            super.onBackPressed();
            return;
        }
        lastPressedTime = now;
        ToastUtil.showMessage("再按一次将退出应用");
    }
    //========= 连按两次退出应用 end =======
}
