/*
 * Robolectric tests of the near tab and the shop screens it opens. openNear logs in, opens
 * MainActivity, switches to the near tab, and stores the activity, the tab's fragment and its view
 * in fields. It then waits for both the shop list and the banner, since they arrive in separate
 * answers. tap and next then follow each click to the activity it started, and the tests check
 * that activity's class and its shop_id extra. fewShops edits the Backend tables before the tab
 * opens, and payShop reads them after paying.
 */
package com.belvodex;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.belvodex.activity.main.MainActivity;
import com.belvodex.activity.me.MessageInfoActivity;
import com.belvodex.activity.near.ChooseCityActivity;
import com.belvodex.activity.near.NearFragment;
import com.belvodex.activity.near.NearPayActivity;
import com.belvodex.activity.near.ShowAddressActivity;
import com.belvodex.activity.near.StoreInfoActivity;
import com.belvodex.activity.near.StoreListActivity;
import com.belvodex.activity.near.StoreListByNameActivity;
import com.lcodecore.tkrefreshlayout.TwinklingRefreshLayout;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.concurrent.Callable;

import backend.Backend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Near: the 附近 tab and the shop screens it opens. */
public class NearTest extends AppTest {

    /**
     * openNear sets main, near and nearFragment; tap reads main and near, so any test that taps
     * must call openNear first.
     */
    private MainActivity main;
    private View near;
    private NearFragment nearFragment;

    /** Logged in, the near tab shown and its first page of shops loaded. */
    private void openNear() throws Exception {
        // The default expects five rows on the first page; fewShops passes 2 after closing all but
        // two shops.
        openNear(5);
    }

    /**
     * The shops argument is the row count the shop list must reach before the banner wait starts.
     */
    private void openNear(int shops) throws Exception {
        login();
        main = open(MainActivity.class);
        click(main, R.id.rbtn_near);
        // Picks the NearFragment among the manager's fragments; if none is found, near stays null
        // and the list lookup below throws.
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f instanceof NearFragment) {
                nearFragment = (NearFragment) f;
                near = f.getView();
            }
        }
        // The list wait alone is not enough, because the banner's pages come in another answer
        // that may land later.
        rows((ListView) near.findViewById(R.id.list_near_store), shops);
        // The summary (banner, industries) comes in an answer of its own.
        final ViewPager banner = (ViewPager) ((ViewGroup) near.findViewById(R.id.banner)).getChildAt(0);
        // Polls until the banner's inner ViewPager has an adapter with at least one page, so later
        // banner checks do not race that answer.
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return banner.getAdapter() != null && banner.getAdapter().getCount() > 0;
            }
        });
    }

    /**
     * Clicks a view inside the tab, lets 50 ms of queued work run, and returns next(main), the
     * activity that click started from main.
     */
    private Activity tap(int id) throws Exception {
        near.findViewById(id).performClick();
        idle(50);
        return next(main);
    }

    /**
     * The decor view covers the whole window, so text lookups from it also reach titles outside
     * the content layout.
     */
    private static View root(Activity activity) {
        return activity.getWindow().getDecorView();
    }

    /** Near tab: banner, industries, the hot and new shops, news, the shop list and load more. */
    @Test
    public void nearTab() throws Exception {
        openNear();
        // The ticker text comes with the summary answer, so it is awaited rather than read once.
        awaitText(near, R.id.tv_kuaibao, "平台五月会员日活动开启");
        // The banner's inner ViewPager, child 0 of R.id.banner, holds three pages.
        assertEquals(3, ((ViewPager) ((ViewGroup) near.findViewById(R.id.banner)).getChildAt(0)).getAdapter().getCount());
        ListView list = (ListView) near.findViewById(R.id.list_near_store);
        assertEquals("示例便利店", text(row(list, 0), R.id.tv_store_name));
        assertEquals("北京市东城区东长安街1号", text(row(list, 0), R.id.tv_address));
        ((ScrollView) list.getParent().getParent()).fullScroll(View.FOCUS_DOWN);
        pullUp(near.findViewById(R.id.refresh));
        // The second page adds one shop, taking the list from 5 rows to 6, and the new last row is
        // row 5.
        rows(list, 6);
        assertEquals("健身工坊", text(row(list, 5), R.id.tv_store_name));

        // Each store image opens its own shop: iv_store_1 carries shop_id 2 and iv_store_4 carries
        // 6.
        assertEquals("2", tap(R.id.iv_store_1).getIntent().getStringExtra("shop_id"));
        assertEquals("6", tap(R.id.iv_store_4).getIntent().getStringExtra("shop_id"));
        // A click on list row 3 (position 3, id 0) opens shop 4, read from the activity started
        // from main.
        list.performItemClick(row(list, 3), 3, 0);
        assertEquals("4", next(main).getIntent().getStringExtra("shop_id"));
    }

    /** Shops of an industry: 超市 lists its two shops; a row opens the shop. */
    @Test
    public void industryShops() throws Exception {
        openNear();
        // btn_2 is the industry button that leads to 超市.
        Activity shops = tap(R.id.btn_2);
        assertEquals(StoreListActivity.class, shops.getClass());
        // rows returns the activity's ListView once it holds two rows, and the row checks below
        // use it.
        ListView list = rows(shops, 2);
        // The industry name shows somewhere in the window, so all texts under the decor view are
        // searched.
        assertTrue(texts(root(shops)).contains("超市"));
        assertEquals("示例便利店", text(row(list, 0), R.id.tv_store_name));
        assertEquals("阳光超市", text(row(list, 1), R.id.tv_store_name));
        list.performItemClick(row(list, 1), 1, 0);
        assertEquals("4", next(shops).getIntent().getStringExtra(StoreInfoActivity.SHOP_ID));
    }

    /** Shop search by name; an empty search box opens nothing; a result opens the shop. */
    @Test
    public void searchShop() throws Exception {
        openNear();
        near.findViewById(R.id.btn_search).performClick();
        idle(50);
        // With the box still empty, the click started no activity, so the next started activity is
        // null.
        assertNull(shadowOf(main).getNextStartedActivity());
        ((TextView) near.findViewById(R.id.et_search)).setText("超市");
        // The same button with 超市 typed in starts the by-name result list.
        Activity found = tap(R.id.btn_search);
        assertEquals(StoreListByNameActivity.class, found.getClass());
        ListView list = rows(found, 1);
        assertEquals("阳光超市", text(row(list, 0), R.id.tv_store_name));
        list.performItemClick(row(list, 0), 0, 0);
        assertEquals("4", next(found).getIntent().getStringExtra(StoreInfoActivity.SHOP_ID));
    }

    /** Shop detail: banner, the introduction with phone and address, and the address screen. */
    @Test
    public void shopDetail() throws Exception {
        login();
        // The detail screen is opened directly with SHOP_ID 2, without the near tab, so only a
        // login is needed first.
        StoreInfoActivity shop = open(StoreInfoActivity.class, new Intent().putExtra(StoreInfoActivity.SHOP_ID, "2"));
        View root = root(shop);
        // Once the phone shows, the address and introduction are read without another wait.
        awaitText(root, R.id.tv_phone, "电话：01065550002");
        assertEquals("地址：北京市东城区王府井大街8号", text(root, R.id.tv_address));
        assertEquals("正宗川菜，麻辣鲜香。", text(root, R.id.tv_introduce));
        // The shop banner is awaited on its own until its ViewPager has exactly two pages.
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                ViewPager pager = (ViewPager) ((ViewGroup) shop.findViewById(R.id.banner)).getChildAt(0);
                return pager.getAdapter() != null && pager.getAdapter().getCount() == 2;
            }
        });
        // Tapping the address row opens ShowAddressActivity, which shows the shop's coordinates.
        shop.findViewById(R.id.address_layout).performClick();
        idle(50);
        Activity address = next(shop);
        assertEquals(ShowAddressActivity.class, address.getClass());
        assertEquals("经纬度：116.410,39.925", text(address, R.id.tv_location));
    }

    /** Pay a shop from the balance after the pay-password check; an empty amount is refused. */
    @Test
    public void payShop() throws Exception {
        login();
        StoreInfoActivity shop = open(StoreInfoActivity.class, new Intent().putExtra(StoreInfoActivity.SHOP_ID, "2"));
        awaitText(shop, R.id.tv_phone, "电话：01065550002");
        click(shop, R.id.btn_pay);
        Activity pay = next(shop);
        assertEquals(NearPayActivity.class, pay.getClass());
        // Submitting with the amount field empty only raises a toast; no payment is sent.
        click(pay, R.id.btn_submit);
        assertEquals("请输入买单金额", toast());
        type(pay, R.id.pay_num, "100");
        click(pay, R.id.btn_submit);
        // The payment goes through only after the pay password is entered; awaitFinish then waits
        // for the pay screen to close.
        payPassword(PASSWORD);
        awaitFinish(pay);
        // Both checks read the Backend's data rather than the screen, so they prove the payment
        // reached it; getJSONObject(1) is the second shops row.
        assertEquals("4900.00", Backend.user(PHONE).getString("kyye"));
        assertEquals("261", Backend.rows("shops").getJSONObject(1).getString("sales"));
    }

    /** Choose a city: the near tab reloads with that city's shops first. */
    @Test
    public void chooseCity() throws Exception {
        openNear();
        // btn_dingwei opens the city chooser.
        Activity city = tap(R.id.btn_dingwei);
        assertEquals(ChooseCityActivity.class, city.getClass());
        ListView list = (ListView) city.findViewById(R.id.list_content);
        // Clicks row 1 of the chooser's list, with position 1 and id 1.
        list.performItemClick(row(list, 1), 1, 1);
        assertTrue(city.isFinishing());
        // Robolectric does not deliver the finished chooser's result by itself, so its result code
        // and intent are handed to main here.
        shadowOf(main).receiveResult(city.getIntent(), shadowOf(city).getResultCode(), shadowOf(city).getResultIntent());
        // The location button now shows the chosen city.
        assertEquals("上海市", text(near, R.id.btn_dingwei));
        ListView shops = (ListView) near.findViewById(R.id.list_near_store);
        // Polls until the list has reloaded to five rows with 健身工坊 first.
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return shops.getAdapter().getCount() == 5 && text(row(shops, 0), R.id.tv_store_name).equals("健身工坊");
            }
        });
    }

    /** Open a news article from the ticker. */
    @Test
    public void newsArticle() throws Exception {
        openNear();
        awaitText(near, R.id.tv_kuaibao, "平台五月会员日活动开启");
        // Tapping the ticker opens MessageInfoActivity, which loads the article's title and
        // content.
        Activity article = tap(R.id.tv_kuaibao);
        assertEquals(MessageInfoActivity.class, article.getClass());
        awaitText(article, R.id.tv_title, "平台五月会员日活动开启");
        assertEquals("五月每周五会员日，消费享双倍积分。", text(article, R.id.tv_content));
    }

    /** Two open shops and two industries: the tab shows what there is, and 行业 8 opens nothing. */
    @Test
    public void fewShops() throws Exception {
        // Six passes: rows 0 and 1 get state "2" and rows 2 to 5 get "1". Each pass also removes
        // the industry at index 2, so six industries go and the first two stay.
        for (int i = 0; i < 6; i++) {
            Backend.rows("shops").getJSONObject(i).put("state", i < 2 ? "2" : "1");
            Backend.rows("industries").remove(2);
        }
        // Only the two shops with state "2" are expected in the list.
        openNear(2);
        // With two industries left, button 8 started nothing.
        near.findViewById(R.id.btn_8).performClick();
        idle(50);
        assertNull(shadowOf(main).getNextStartedActivity());
        // The store images now map to the remaining shops: iv_store_2 opens shop 1 and iv_store_4
        // opens shop 2.
        assertEquals("1", tap(R.id.iv_store_2).getIntent().getStringExtra("shop_id"));
        assertEquals("2", tap(R.id.iv_store_4).getIntent().getStringExtra("shop_id"));
        // Checked before the direct onSuccess calls below, so those calls add nothing to it.
        noFailedAnswers();
        // A summary without user1, and a page past the last without data, throw nothing.
        nearFragment.onSuccess(1, new JSONObject().put("status", 1).put("ad", new JSONArray())
                .put("industry", new JSONArray()).put("user2", new JSONArray()));
        // Request 2 with page 2 and no shop data leaves the list at the two rows it had.
        nearFragment.onSuccess(2, new JSONObject().put("status", 1).put("page", 2));
        assertEquals(2, ((ListView) near.findViewById(R.id.list_near_store)).getAdapter().getCount());
    }

    /** A refresh empties each shop list at once; the list is told, so laying it out again holds. */
    @Test
    public void refreshEmptiesLists() throws Exception {
        // Opens both secondary shop lists first, so all three lists have rows to lose on refresh.
        openNear();
        Activity shops = tap(R.id.btn_2);
        rows(shops, 2);
        ((TextView) near.findViewById(R.id.et_search)).setText("超市");
        Activity found = tap(R.id.btn_search);
        rows(found, 1);
        // The three refreshes, the idle and the layout passes all run while this thread holds
        // Backend.class's lock, so no other code synchronized on that class runs in between.
        synchronized (Backend.class) {
            ((SmartRefreshLayout) near.findViewById(R.id.refresh)).autoRefresh();
            ((TwinklingRefreshLayout) shops.findViewById(R.id.refresh)).startRefresh();
            ((TwinklingRefreshLayout) found.findViewById(R.id.refresh)).startRefresh();
            // 100 ms of queued work runs, so each refresh has started and emptied its list.
            idle(100);
            ((ListView) near.findViewById(R.id.list_near_store)).onTouchModeChanged(true);
            // touch lays out each secondary list again while it is empty.
            touch(shops);
            touch(found);
        }
        // After the lock is released, each list refills to the row count it had before.
        rows(shops, 2);
        rows(found, 1);
    }

    /** Leaving the near tab or a shop before the answers come: they touch no unbound view. */
    @Test
    public void leaveBeforeAnswers() throws Exception {
        login();
        // Built through an ActivityController so the test can pause, stop and destroy it.
        ActivityController<MainActivity> home = Robolectric.buildActivity(MainActivity.class).setup();
        // Waits for the home screen's total of 5000.00, so its own answers are in before the tab
        // switch.
        awaitText(home.get(), R.id.tv_total_amount, "5000.00");
        synchronized (Backend.class) {
            // The near tab starts its requests, and the activity is destroyed before they can be
            // answered.
            click(home.get(), R.id.rbtn_near);
            home.pause().stop().destroy();
            // The shop detail is created and destroyed inside the same lock, so its answers also
            // arrive after it is gone.
            Intent intent = new Intent(RuntimeEnvironment.getApplication(), StoreInfoActivity.class);
            Robolectric.buildActivity(StoreInfoActivity.class, intent.putExtra(StoreInfoActivity.SHOP_ID, "2"))
                    .setup().pause().stop().destroy();
        }
        // Waits for six answers, then checks none of them failed on the destroyed screens.
        awaitAnswers(6);
        noFailedAnswers();
    }
}
