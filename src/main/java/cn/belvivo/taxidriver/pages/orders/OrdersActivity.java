/*
 * Shows the driver's orders in two swipeable tabs, unfinished and finished, each an
 * OrderListFragment told by a boolean argument which list it holds. initData builds the pager
 * adapter, and initWidgets then attaches it to the ViewPager, links the TabLayout and styles the
 * tabs, so the two must run in that order. adjustTabWidths then resizes each tab to the width of
 * its text, with fixed margins on both sides.
 */
package cn.belvivo.taxidriver.pages.orders;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.belvivo.taxidriver.R;
import cn.belvivo.taxidriver.common.BaseActivity;
import cn.belvivo.taxidriver.utils.ViewUtil;

import java.lang.reflect.Field;

public class OrdersActivity extends BaseActivity {
    private FragmentPagerAdapter pagerAdapter;
    private ViewPager viewPager;
    private TabLayout tabLayout;

    public static void launch(Activity activity) {
        if (activity != null) {
            activity.startActivity(new Intent(activity, OrdersActivity.class));
        }
    }

    @Override
    protected void initData() {
        // FragmentPagerAdapter calls getItem only when no fragment exists yet for a position, so
        // each page gets its arguments once.
        pagerAdapter = new FragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                OrderListFragment fragment = new OrderListFragment();

                // Position 0 gets false (unfinished). Position 1, and any other position, keeps
                // true.
                boolean isFinished = true;

                switch (position) {
                    case 0:
                        isFinished = false;
                        break;

                    case 1:
                        break;
                }
                Bundle bundle = new Bundle();
                bundle.putBoolean(OrderListFragment.PARAMS_IS_FINISHED, isFinished);
                fragment.setArguments(bundle);
                return fragment;
            }

            @Override
            public int getCount() {
                return 2;
            }

            @Override
            public CharSequence getPageTitle(int position) {
                // The titles are unfinished and finished, in that order, and any other position
                // gets an empty title.
                String title = "";
                switch (position) {
                    case 0:
                        title = "未完成";
                        break;
                    case 1:
                        title = "已完成";
                        break;
                }

                return title;
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                // Both overrides only delegate to the default behaviour.
                return super.instantiateItem(container, position);
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                super.destroyItem(container, position, object);
            }
        };
    }

    @Override
    protected void initListener() {

    }

    @Override
    protected View[] getClickableViews() {
        return new View[0];
    }

    @Override
    protected void initWidgets() {
        tabLayout = findView(R.id.orders_indicators);
        viewPager = findView(R.id.orders_viewpager);

        viewPager.setAdapter(pagerAdapter);

        // setupWithViewPager builds the tabs from getPageTitle, so the adapter must already be
        // set.
        tabLayout.setupWithViewPager(viewPager);
        // Unselected tabs use the first text color and the selected tab uses the brand color.
        tabLayout.setTabTextColors(getResources().getColor(R.color.text_first), getResources().getColor(R.color.color_brand));
        tabLayout.setTabMode(TabLayout.MODE_FIXED);

        adjustTabWidths(tabLayout);
    }

    @Override
    protected int getCenterMessageResId() {
        return R.string.my_orders;
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_orders;
    }

    @Override
    protected void handleIntent(Intent intent) {

    }

    @Override
    public void onClick(View v) {

    }

    public void adjustTabWidths(final TabLayout tabLayout) {
        // Posted so that it runs after the tabs are laid out, when their text widths may be known.
        tabLayout.post(new Runnable() {
            @Override
            public void run() {
                try {
                    // The TabLayout's first child is taken as the strip that holds the tab views.
                    LinearLayout linearLayout = (LinearLayout) tabLayout.getChildAt(0);
                    int padding = ViewUtil.dp2px(50f);

                    for (int i = 0; i < linearLayout.getChildCount(); i++) {
                        View container = linearLayout.getChildAt(i);
                        // the tab view's text view is only reachable through reflection
                        Field tvField = container.getClass().getDeclaredField("textView");
                        tvField.setAccessible(true);

                        TextView tabTv = (TextView) tvField.get(container);
                        container.setPadding(0, 0, 0, 0);

                        int width = tabTv.getWidth();
                        // A text view that is not yet laid out reports 0. Measuring it with both
                        // specs at 0 (unspecified) gives its natural width instead.
                        if (width == 0) {
                            tabTv.measure(0, 0);
                            width = tabTv.getMeasuredWidth();
                        }

                        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) container.getLayoutParams();
                        // Each tab loses its padding and becomes exactly as wide as its text, with
                        // a 50dp margin on each side; for example, a 120px label takes 120px plus
                        // the two margins.
                        layoutParams.width = width;
                        layoutParams.leftMargin = padding;
                        layoutParams.rightMargin = padding;

                        container.setLayoutParams(layoutParams);
                        container.invalidate();
                    }
                } catch (NoSuchFieldException e) {
                    // A missing or inaccessible field ends the loop. Tabs before it keep their new
                    // size, and the rest keep the default.
                    e.printStackTrace();
                } catch (IllegalAccessException e) {
                    e.printStackTrace();
                }
            }
        });
    }
}
