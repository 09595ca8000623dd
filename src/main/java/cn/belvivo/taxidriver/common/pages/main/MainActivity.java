/*
 * Driver home screen: it shows index figures (income, order count, dispatch count, score), a live
 * list of pushed messages, an online/offline button and a side menu drawer. MainPresenter is
 * created and started in initData, starts listening for messages, order status and index data in
 * initListener, is resumed in onResume and destroyed in onDestroy. The package-private show, add
 * and setStatus methods are the entry points that other classes in this package, such as
 * MainPresenter, can use to update the screen. initData must run before initWidgets, because
 * initWidgets attaches the layoutManager and messageAdapter that initData creates. Clicks on the
 * views listed in getClickableViews arrive in onClick, which routes them by view identity.
 */
package cn.belvivo.taxidriver.common.pages.main;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import belvivo.cn.lib_base.config.LibBaseConfig;

import cn.belvivo.taxidriver.R;
import cn.belvivo.taxidriver.common.BaseActivity;
import cn.belvivo.taxidriver.config.UserConfig;
import cn.belvivo.taxidriver.common.event.EventBus;
import cn.belvivo.taxidriver.utils.BizUtil;
import cn.belvivo.taxidriver.common.utils.AppHelper;
import cn.belvivo.taxidriver.utils.DialogUtil;
import cn.belvivo.taxidriver.utils.NumberFormatUtil;
import cn.belvivo.taxidriver.utils.ToastUtil;
import cn.belvivo.taxidriver.utils.ViewUtil;
import cn.belvivo.taxidriver.http.dto.IndexDTO;
import cn.belvivo.taxidriver.http.dto.UserDTO;
import cn.belvivo.taxidriver.pages.menu.MenuFragment;
import cn.belvivo.taxidriver.common.pages.messagecenter.MessageCenterActivity;
import cn.belvivo.taxidriver.pages.orders.OrdersActivity;
import cn.belvivo.taxidriver.common.pages.robsetting.RobSettingActivity;
import cn.belvivo.taxidriver.common.socket.dto.MessagePushedEvent;
import cn.belvivo.taxidriver.widget.CommonRCAdapter;
import cn.belvivo.taxidriver.widget.OnLineButton;
import cn.belvivo.taxidriver.widget.ScrollableRecyclerView;

import java.util.ArrayList;
import java.util.Date;

/**
 * 首页
 */

public class MainActivity extends BaseActivity {

    /**
     * Created in initData, so onResume and onDestroy assume initData has already run before they
     * call into it.
     */
    private MainPresenter presenter;

    private TextView incomeView;

    @Override
    protected void onDestroy() {
        super.onDestroy();
        LibBaseConfig.log(AppHelper.getTag(), "Mainactivity onDestroy");
        presenter.destroy();
    }

    private TextView orderCountView;

    private TextView dispatchCountView;

    private TextView scoreView;
    private TextView settingView;
    private TextView ordersView;

    private LinearLayoutManager layoutManager;

    private ScrollableRecyclerView messageList;

    /**
     * Newest-first list of pushed messages; it starts empty and grows only through addMessage.
     */
    private CommonRCAdapter<MessagePushedEvent> messageAdapter;

    private DrawerLayout drawerLayout;

    private OnLineButton onlineButton;

    private ImageView menuButton;

    private View menuContainer;

    private LinearLayout messageCenterEntry;

    private UserDTO user;

    /**
     * Adds no extras, which matches handleIntent reading nothing from the intent.
     */
    public static void launch(Context context) {
        Intent intent = new Intent(context, MainActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_main;
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LibBaseConfig.log(AppHelper.getTag(), "Mainactivity oncreate");
        EventBus.getInstance().init(context);
    }

    @Override
    protected void onResume() {
        super.onResume();
        presenter.resume();
    }

    @Override
    protected void handleIntent(Intent intent) {

    }

    @Override
    protected void initData() {
        presenter = new MainPresenter(this);
        presenter.start();
        user = UserConfig.getUser();
        layoutManager = new LinearLayoutManager(context);
        layoutManager.setSmoothScrollbarEnabled(true);
        // Each row shows the title, the body, and an 18dp icon to the left of the title, with the
        // icon chosen by message type.
        messageAdapter = new CommonRCAdapter<MessagePushedEvent>(context, R.layout.item_pay_message, new ArrayList<MessagePushedEvent>()) {
            @Override
            public void convert(ViewHolder holder, final MessagePushedEvent item, int position) {

                //图标
                int iconId = R.drawable.icon_award;
                // Message type 1 gets the pay icon; every other type keeps the award icon assigned
                // above.
                switch (item.getMessageType()) {
                    case 1:
                        iconId = R.drawable.b01_icon_pay;
                        break;
                    default:
                        break;
                }


                holder.setText(R.id.item_paymessage_tv_content, item.getMessage());
                TextView tvTitle = holder.getView(R.id.item_paymessage_tv_title);
                tvTitle.setText(item.getTitle());
                Drawable drawable = MainActivity.this.getResources().getDrawable(iconId);
                // setCompoundDrawables draws with the drawable's own bounds, so they must be set
                // here; without them the icon would have no size. The square is 18dp on each side,
                // converted to pixels.
                drawable.setBounds(0, 0, ViewUtil.dp2px(18.0F), ViewUtil.dp2px(18.0F));
                tvTitle.setCompoundDrawables(drawable, null, null, null);
            }
        };
        requestLocationPermission();
    }

    @Override
    protected void initListener() {
        presenter.listenMessages();
        presenter.listenOrderStatus();
        presenter.listenIndexData();
    }

    @Override
    protected void initWidgets() {
        messageCenterEntry = findView(R.id.main_line_message_center);
        settingView = findView(R.id.main_tv_setting);
        menuButton = findView(R.id.main_iv_menu);
        incomeView = findView(R.id.main_tv_money);
        orderCountView = findView(R.id.main_tv_order_num);
        dispatchCountView = findView(R.id.main_tv_dispatch_num);
        scoreView = findView(R.id.main_tv_score);
        ordersView = findView(R.id.main_tv_orders);
        onlineButton = findView(R.id.main_btn_online);
        messageList = findView(R.id.main_rv_message);
        // layoutManager and messageAdapter come from initData; if it had not run, the list would
        // receive null here.
        messageList.setLayoutManager(layoutManager);
        messageList.setItemAnimator(new DefaultItemAnimator());
        messageList.setAdapter(messageAdapter);
        drawerLayout = findView(R.id.drawer_layout);
        menuContainer = findView(R.id.fl_menu);
        ViewUtil.setTypeface(incomeView, orderCountView, scoreView, dispatchCountView);

        // The menu fragment fills fl_menu, which is also the drawer view that toggleDrawer opens
        // and closes.
        final MenuFragment menuFragment = MenuFragment.newInstance();
        getSupportFragmentManager().beginTransaction().replace(R.id.fl_menu, menuFragment).commit();
        // Locked closed, the drawer cannot be swiped open from the edge; only the openDrawer call
        // in toggleDrawer opens it.
        drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
        drawerLayout.addDrawerListener(new DrawerLayout.DrawerListener() {
            @Override
            public void onDrawerSlide(View drawerView, float slideOffset) {

            }

            @Override
            public void onDrawerOpened(View drawerView) {
                // Unlocked while open so the user can swipe or tap outside to close it;
                // onDrawerClosed puts the lock back.
                drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED);
            }

            @Override
            public void onDrawerClosed(View drawerView) {
                drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
            }

            @Override
            public void onDrawerStateChanged(int newState) {

            }
        });
    }

    @Override
    protected View[] getClickableViews() {
        // onClick matches these same fields by reference, so any view added here also needs a
        // branch there.
        return new View[]{ordersView, messageCenterEntry, menuButton, settingView, onlineButton};
    }

    @Override
    protected int getCenterMessageResId() {
        return 0;
    }

    @Override
    public void onClick(View v) {
        if (v == messageCenterEntry) {
            openMessageCenter();
        } else if (v == ordersView) {
            openOrders();
        } else if (v == menuButton) {
            toggleDrawer();
        } else if (v == settingView) {
            openRobSetting();
        } else if (v == onlineButton) {
            handleOnlineToggle();
        }
    }

    /**
     * Only the offline state asks to go online; the loading and online states both ask to go
     * offline. Example: a tap while the button shows loading calls goOffline.
     */
    private void handleOnlineToggle() {
        if (onlineButton.getStatus() == OnLineButton.STATUS_OFFLINE) {
            presenter.goOnline();
        } else if (onlineButton.getStatus() == OnLineButton.STATUS_LOADING) {
            presenter.goOffline();
        } else {
            presenter.goOffline();
        }
    }

    void showOrderInServiceDialog() {
        // Only a confirm callback is supplied; it passes the activity to BizUtil.launchServiceActivity.
        DialogUtil.show(activity, getString(R.string.order_in_service_dialog), getString(R.string.dialog_known), getString(R.string.recover), new DialogUtil.ClickListener() {
            @Override
            public void onRightClicked() {
                BizUtil.launchServiceActivity(activity);
            }
        });
    }

    /**
     * data must be non-null. Only the income goes through fen2yuan; the other fields are
     * shown as given.
     */
    void showIndexData(IndexDTO data) {
        ViewUtil.setText(incomeView, NumberFormatUtil.fen2yuan(data.getIncome()));
        ViewUtil.setText(orderCountView, data.getOrderQty());
        ViewUtil.setText(dispatchCountView, data.getDispatchNum());
        ViewUtil.setText(scoreView, data.getStars());
    }

    /**
     * Inserts at index 0 and scrolls there, so the newest message is always the first visible row.
     */
    void addMessage(MessagePushedEvent event) {
        messageAdapter.add(0, event);
        layoutManager.scrollToPosition(0);
    }

    /**
     * Maps state names to button states: busy shows loading, idle shows offline, and serving
     * (setStatusServing) shows online.
     */
    void setStatusBusy() {
        onlineButton.setStatus(OnLineButton.STATUS_LOADING);
    }

    void setStatusIdle() {
        onlineButton.setStatus(OnLineButton.STATUS_OFFLINE);
    }

    void setStatusServing() {
        onlineButton.setStatus(OnLineButton.STATUS_ONLINE);
    }

    private void openRobSetting() {
        RobSettingActivity.start(activity);
    }

    private void toggleDrawer() {
        if (drawerLayout.isDrawerOpen(menuContainer)) {
            drawerLayout.closeDrawer(menuContainer);
        } else {
            drawerLayout.openDrawer(menuContainer);
        }
    }

    private void openOrders() {
        OrdersActivity.launch(activity);
    }

    private void openMessageCenter() {
        MessageCenterActivity.launch(activity);
    }

    public void showOnlineButton() {
        ViewUtil.showAnimated(onlineButton);
    }

    public void hideOnlineButton() {
        ViewUtil.hideAnimated(onlineButton);
    }

    /**
     * Time of the last back press that did not exit, in epoch milliseconds; the starting value of
     * 0 means the first press only shows the toast.
     */
    private long lastBackPressTime = 0;

    @Override
    public void onBackPressed() {
        long now = new Date().getTime();
        // Exiting takes two presses less than 1000 ms apart. Example: a press at t=5000 shows the
        // toast; a press at 5600 (600 ms later) exits; a press at 6200 instead (1200 ms later)
        // resets the clock and shows the toast again.
        if (now - lastBackPressTime < 1000) {
            super.onBackPressed();
        } else {
            lastBackPressTime = now;
            ToastUtil.showMessage("再按一次将退出应用");
        }
    }
}
