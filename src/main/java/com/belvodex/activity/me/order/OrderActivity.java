/*
 * Hosts the order screen: a title, a tab strip and a ViewPager with five order pages. initViews
 * gives the pager a PagerInnerAdapter and only then links the TabSlideView to that pager.
 */
package com.belvodex.activity.me.order;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.belvodex.R;
import com.belvodex.customeviews.TabSlideView;
import com.belvodex.customeviews.TitleView;

public class OrderActivity extends AppCompatActivity {

    @BindView(R.id.titleView)
    TitleView titleView;
    @BindView(R.id.tabView)
    TabSlideView tabView;
    @BindView(R.id.viewPager)
    ViewPager viewPager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order);
        // Binds the three annotated views, which initViews uses right after.
        ButterKnife.bind(this);
        initViews();
    }

    private void initViews() {
        titleView.setTitleText("订单列表");
        viewPager.setAdapter(new PagerInnerAdapter(getSupportFragmentManager()));
        tabView.setViewPager(viewPager);
    }

    public class PagerInnerAdapter extends FragmentPagerAdapter {
        /**
         * Tab labels in page order: all, pending payment, awaiting shipment, awaiting receipt and
         * completed. getCount takes the page count from this array, so its order must match the
         * cases in getItem.
         */
        private String[] TITLES = {"全部", "待付款", "待发货", "待收货", "已完成"};
        /**
         * Each of these fields holds the instance most recently created by getItem for its page;
         * nothing in this class reads them.
         */
        private AllSaleFragment allSaleFragment;
        private PendingPaymentFragment pendingPaymentFragment;
        private WaitForDeliveryFragment waitForDeliveryFragment;
        private WaitForReceveFragment waitForReceveFragment;
        private OrderFinishFragment orderFinishFragment;

        public PagerInnerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return TITLES[position];
        }

        @Override
        public int getCount() {
            return TITLES.length;
        }

        @Override
        public Fragment getItem(int position) {
            switch (position) {
                case 0:
                    allSaleFragment = new AllSaleFragment();
                    return allSaleFragment;
                case 1:
                    pendingPaymentFragment = new PendingPaymentFragment();
                    return pendingPaymentFragment;
                case 2:
                    waitForDeliveryFragment = new WaitForDeliveryFragment();
                    return waitForDeliveryFragment;
                case 3:
                    waitForReceveFragment = new WaitForReceveFragment();
                    return waitForReceveFragment;
                case 4:
                    orderFinishFragment = new OrderFinishFragment();
                    return orderFinishFragment;
            }
            // Not reached for positions 0 to 4, the only positions getCount allows.
            return null;
        }
    }
}
