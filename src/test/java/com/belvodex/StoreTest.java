/*
 * Robolectric tests drive the store side of the app against the in-process Backend tables: the
 * store tab, its goods lists, search, categories, the product page, the cart, order confirmation
 * and payment. Most tests log in, open a screen, act on views by id, then poll with waitFor until
 * the UI or the Backend tables show the expected result, because answers arrive asynchronously.
 * The store-tab helpers grid, tap and pages read the main and store fields, so openStore must run
 * before them. Expected list sizes follow the backend's page size of five, and expected names and
 * sums follow the seeded rows.
 */
package com.belvodex;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.belvodex.activity.main.MainActivity;
import com.belvodex.activity.me.PayActivity;
import com.belvodex.activity.me.order.OrderActivity;
import com.belvodex.activity.store.ChooseAddressActivity;
import com.belvodex.activity.store.ConfirmOrderActivity;
import com.belvodex.activity.store.GoodsListActivity;
import com.belvodex.activity.store.ProductActivity;
import com.belvodex.activity.store.ProductInfoFragment;
import com.belvodex.activity.store.RQSPActivity;
import com.belvodex.activity.store.SPFLActivity;
import com.belvodex.activity.store.ShopCarActivity;
import com.belvodex.activity.store.StoreFragment;
import com.belvodex.activity.store.ZPRMActivity;
import com.belvodex.entity.Goods;
import com.belvodex.entity.OrderData;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.Callable;

import backend.Backend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Store: the 商城 tab, goods lists, product page, cart, order confirmation and payment. */
public class StoreTest extends AppTest {

    /**
     * Set by openStore; tap reads the activities that main starts through next(main).
     */
    private MainActivity main;
    /**
     * Root view of the StoreFragment inside main; it is left unset when no StoreFragment is
     * attached, and the store-tab helpers then throw on findViewById.
     */
    private View store;

    /** Logged in, the store tab shown and its first page of the grid loaded. */
    private void openStore() throws Exception {
        login();
        main = open(MainActivity.class);
        click(main, R.id.rbtn_store);
        // The tab's fragment is found by type among all attached fragments; if several matched,
        // the last one would win.
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f instanceof StoreFragment) {
                store = f.getView();
            }
        }
        // The first grid page holds five goods, the backend's page size, so this waits until that
        // page is bound.
        waitFor(grid(5));
    }

    /**
     * Poll condition for waitFor. It is true only when the grid adapter holds exactly count items,
     * so waiting for 5 after a refresh also shows that the second page was dropped.
     */
    private Callable<Boolean> grid(final int count) {
        return new Callable<Boolean>() {
            public Boolean call() {
                return ((RecyclerView) store.findViewById(R.id.list_love)).getAdapter().getItemCount() == count;
            }
        };
    }

    /**
     * Clicks a store-tab view and lets pending work run for 50 ms. It then returns the activity
     * that main started, so the clicked view must start one.
     */
    private Activity tap(int id) throws Exception {
        store.findViewById(id).performClick();
        idle(50);
        return next(main);
    }

    private static View row(Activity activity, int position) {
        return row((ListView) activity.findViewById(R.id.list_content), position);
    }

    /**
     * Clicks row position as a user tap would, passing the position as the row id as well.
     */
    private static void pick(Activity activity, int position) {
        ListView list = (ListView) activity.findViewById(R.id.list_content);
        list.performItemClick(row(activity, position), position, position);
    }

    /** Scrolls the list to its end and drags up for the next page. */
    private static void loadMore(Activity activity) throws InterruptedException {
        ListView list = (ListView) activity.findViewById(R.id.list_content);
        // Selecting the last row first puts the list at its end, where the pull-up on the refresh
        // layout asks for the next page.
        list.setSelection(list.getCount() - 1);
        idle(50);
        pullUp(activity.findViewById(R.id.refresh));
    }

    private int pages(int id) {
        ViewPager pager = (ViewPager) store.findViewById(id);
        // Gives 0 while the pager has no adapter yet, so storeTab can keep polling before the
        // answer arrives instead of throwing on null.
        return pager.getAdapter() == null ? 0 : pager.getAdapter().getCount();
    }

    /**
     * True when some row of table has key equal to value and also belongs to user_id "1";
     * productPage uses it to watch the collects table.
     */
    private static boolean inTable(String table, String key, String value) throws Exception {
        JSONArray rows = Backend.rows(table);
        for (int i = 0; i < rows.length(); i++) {
            if (rows.getJSONObject(i).optString(key).equals(value) && rows.getJSONObject(i).optString("user_id").equals("1")) {
                return true;
            }
        }
        return false;
    }

    /** Store tab: banner, the three pagers, the grid, load more, refresh and a grid tap. */
    @Test
    public void storeTab() throws Exception {
        openStore();
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                // Expects 2, 1 and 2 pages in the three home pagers plus the T-shirt name in the
                // first one; the condition is retried until all hold at once.
                return pages(R.id.vp_jinpin_tuijian) == 2 && pages(R.id.vp_xinpin) == 1 && pages(R.id.vp_rexiao) == 2
                        && texts(store.findViewById(R.id.vp_jinpin_tuijian)).contains("纯棉T恤");
            }
        });
        // The banner's first child is its ViewPager; three images are expected in it.
        assertEquals(3, ((ViewPager) ((ViewGroup) store.findViewById(R.id.banner)).getChildAt(0)).getAdapter().getCount());

        ((ScrollView) store.findViewById(R.id.scroll_view)).fullScroll(View.FOCUS_DOWN);
        // After a full scroll down, a pull-up loads page 2: five goods plus the remaining three
        // gives eight.
        pullUp(store.findViewById(R.id.refresh));
        waitFor(grid(8));
        ((SmartRefreshLayout) store.findViewById(R.id.refresh)).autoRefresh();
        // A refresh loads page 1 again and replaces the grid, so the count drops back to exactly
        // five.
        waitFor(grid(5));

        final RecyclerView list = (RecyclerView) store.findViewById(R.id.list_love);
        // Holders are bound only on a layout pass, so holder 0 can still be missing right after
        // the count is reached.
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return list.findViewHolderForAdapterPosition(0) != null;
            }
        });
        View first = list.findViewHolderForAdapterPosition(0).itemView;
        // index/page sorts goods by add_time with the newest first, so goods 6 leads the grid.
        assertEquals("蓝牙耳机", text(first, R.id.tv_goods_name));
        first.performClick();
        Activity product = next(main);
        // The tapped grid item hands its Goods to ProductActivity under ProductActivity.GOODS.
        assertEquals("6", ((Goods) product.getIntent().getSerializableExtra(ProductActivity.GOODS)).getGoods_id());
    }

    /** Goods search: an empty box opens nothing; results page by the answer's page number. */
    @Test
    public void goodsSearch() throws Exception {
        // Adds ten copies of goods row 0 with ids 101 to 110, named 纯棉T恤0 to 纯棉T恤9. A search for
        // T恤 then finds eleven goods: the seeded T-shirt and these ten. Each copy goes through
        // toString, so every new row is a separate object.
        for (int i = 0; i < 10; i++) {
            Backend.rows("goods").put(new JSONObject(Backend.rows("goods").getJSONObject(0).toString())
                    .put("goods_id", String.valueOf(101 + i)).put("goods_name", "纯棉T恤" + i));
        }
        openStore();
        // With the search box still empty, tapping search must start no activity.
        store.findViewById(R.id.btn_search).performClick();
        idle(50);
        assertNull(shadowOf(main).getNextStartedActivity());
        ((TextView) store.findViewById(R.id.et_search)).setText("T恤");
        final Activity found = tap(R.id.btn_search);
        assertEquals(GoodsListActivity.class, found.getClass());
        // Eleven hits at five per page come back as 5, 5 and 1, so the list grows to 5, 10 and
        // then 11 over the two load-more pulls.
        rows(found, 5);
        assertEquals("纯棉T恤", text(row(found, 0), R.id.tv_goods_name));
        loadMore(found);
        rows(found, 10);
        loadMore(found);
        // The last page adds one row. Waiting for at least 11 and then asserting exactly 11
        // catches any extra rows.
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return ((ListView) found.findViewById(R.id.list_content)).getAdapter().getCount() >= 11;
            }
        });
        assertEquals(11, ((ListView) found.findViewById(R.id.list_content)).getAdapter().getCount());
        // Row 10 is the last copy, goods 110, because searchGoods keeps the table's order and does
        // not sort.
        assertEquals("纯棉T恤9", text(row(found, 10), R.id.tv_goods_name));
        row(found, 10).performClick();
        Activity product = next(found);
        assertEquals("110", ((Goods) product.getIntent().getSerializableExtra(ProductActivity.GOODS)).getGoods_id());
    }

    /** The goods list refreshed, and laid out again (a touch) before the answer. */
    @Test
    public void goodsSearchRefresh() throws Exception {
        // 男装 holds two goods, so the list must show two rows both before and after the held
        // refresh.
        refreshHeld(open(GoodsListActivity.class, new Intent().putExtra(GoodsListActivity.GOOD_TYPE_NAME, "男装")), 2);
    }

    /**
     * Checks the row count, refreshes through AppTest's refreshHeld(Activity), then checks that
     * the same count comes back.
     */
    private static void refreshHeld(Activity activity, int count) throws Exception {
        rows(activity, count);
        refreshHeld(activity);
        rows(activity, count);
    }

    /** Categories: a top category opens its children; a child lists its goods. */
    @Test
    public void categories() throws Exception {
        openStore();
        Activity spfl = tap(R.id.btn_spfl);
        assertEquals(SPFLActivity.class, spfl.getClass());
        ListView left = rows((ListView) spfl.findViewById(R.id.list_left), 3);
        // There are three top categories on the left; tapping the first must expand its group on
        // the right.
        left.performItemClick(row(left, 0), 0, 0);
        ExpandableListView right = (ExpandableListView) spfl.findViewById(R.id.list_right);
        assertTrue(right.isGroupExpanded(0));
        // Flat position 1 is the first child under the expanded group 0. A fresh view for it is
        // built from the adapter and passed as the clicked view.
        right.performItemClick(right.getAdapter().getView(1, null, right), 1, 0);
        Activity list = next(spfl);
        // The chosen child category's name travels to the goods list as GOOD_TYPE_NAME.
        assertEquals("男装", list.getIntent().getStringExtra(GoodsListActivity.GOOD_TYPE_NAME));
        rows(list, 2);
        assertEquals("纯棉T恤", text(row(list, 0), R.id.tv_goods_name));
        assertEquals("修身牛仔裤", text(row(list, 1), R.id.tv_goods_name));
    }

    /** The two goods lists: 正品热卖 by sales with a row opening its product; 人气商品 with load more. */
    @Test
    public void goodsLists() throws Exception {
        openStore();
        Activity zprm = tap(R.id.btn_zprm);
        assertEquals(ZPRMActivity.class, zprm.getClass());
        // Four goods carry the zptm tag, sorted by sales with the highest first, so 坚果礼盒 leads and
        // 智能手机 is last.
        rows(zprm, 4);
        assertEquals("坚果礼盒", text(row(zprm, 0), R.id.tv_goods_name));
        assertEquals("智能手机", text(row(zprm, 3), R.id.tv_goods_name));
        pick(zprm, 0);
        // Tapping row 0 opens ProductActivity with goods 3, the top seller.
        assertEquals("3", ((Goods) next(zprm).getIntent().getSerializableExtra(ProductActivity.GOODS)).getGoods_id());

        // This taps a view on main's store tab again; tap returns the next activity started from
        // main, not from the ZPRM screen.
        Activity rqsp = tap(R.id.btn_rqsp);
        assertEquals(RQSPActivity.class, rqsp.getClass());
        assertEquals("人气商品", text(rqsp, R.id.title_view_text));
        // 人气商品 pages through all goods by sales: five rows first, then the remaining three after
        // load more.
        rows(rqsp, 5);
        assertEquals("矿泉水12瓶", text(row(rqsp, 0), R.id.tv_goods_name));
        loadMore(rqsp);
        rows(rqsp, 8);
        assertEquals("智能手机", text(row(rqsp, 7), R.id.tv_goods_name));
    }

    @Test
    public void zprmRefresh() throws Exception {
        // All four tagged goods fit on one page.
        refreshHeld(open(ZPRMActivity.class), 4);
    }

    @Test
    public void rqspRefresh() throws Exception {
        // The first page of 人气商品 is full at five.
        refreshHeld(open(RQSPActivity.class), 5);
    }

    /** The icon the product page's collect button shows, once the app took the answer. */
    private static int collectIcon(Activity product) {
        // Index 1 of getCompoundDrawables is the top drawable; the Robolectric shadow reports
        // which drawable resource it was made from.
        return shadowOf(((TextView) product.findViewById(R.id.btn_collect)).getCompoundDrawables()[1]).getCreatedFromResId();
    }

    /** Product page: detail, collect and uncollect, quantity, add to cart, buy now. */
    @Test
    public void productPage() throws Exception {
        login();
        // Row 4 of the goods table is goods 5, 智能手机.
        final ProductActivity product = open(ProductActivity.class, new Intent().putExtra(ProductActivity.GOODS, new Goods(Backend.rows("goods").getJSONObject(4))));
        awaitText(product, R.id.tv_pru_title, "智能手机");
        assertEquals("¥1999.00", text(product, R.id.tv_price));
        assertEquals("原价: ¥2499.00", text(product, R.id.tv_price_old));
        assertEquals("库存: 30", text(product, R.id.tv_store_count));
        // Goods 5 starts out collected by user 1. The first tap removes the collects row and shows
        // ic_shoucang, and the second tap adds it back and shows ic_collect.
        click(product, R.id.btn_collect);
        waitFor(new Callable<Boolean>() {
            public Boolean call() throws Exception {
                return !inTable("collects", "goods_id", "5") && collectIcon(product) == R.drawable.ic_shoucang;
            }
        });
        click(product, R.id.btn_collect);
        waitFor(new Callable<Boolean>() {
            public Boolean call() throws Exception {
                return inTable("collects", "goods_id", "5") && collectIcon(product) == R.drawable.ic_collect;
            }
        });

        // btn_info switches to the detail text.
        click(product, R.id.btn_info);
        awaitText(product, R.id.tv_content, "六英寸大屏，超长续航。");
        // btn_product switches back to the product view before the quantity steps.
        click(product, R.id.btn_product);

        // The quantity starts at 1, so two taps up and one tap down leave 2.
        click(product, R.id.btn_add_1);
        click(product, R.id.btn_add_1);
        click(product, R.id.btn_desc);
        assertEquals("2", text(product, R.id.tv_num_1));
        // A new cart row for goods 5 is made with 2. Buy now then adds 2 to that same row, because
        // addCart sums into an existing row, giving 4.
        click(product, R.id.btn_add_shop_car);
        awaitToast("加入到购物车成功!");
        assertEquals("2", cartNum("5"));
        click(product, R.id.btn_buy_now);
        awaitToast("已加入购物车，请结算");
        assertEquals("4", cartNum("5"));
        // Buy now ends on the cart screen.
        assertEquals(ShopCarActivity.class, next(product).getClass());
    }

    /** Product page: a price with cents is sent to the cent; a turned screen keeps one info page; no goods buys nothing. */
    @Test
    public void productPageEdges() throws Exception {
        login();
        // put changes the goods row held in Backend.rows("goods") in place and makes no copy. The
        // backend therefore prices goods 4 at 24.50 too, and its price check expects 3 × 24.50 =
        // 73.50 for three items.
        JSONObject water = Backend.rows("goods").getJSONObject(3).put("shop_price", "24.50");
        ActivityController<ProductActivity> controller = Robolectric.buildActivity(ProductActivity.class,
                new Intent().putExtra(ProductActivity.GOODS, new Goods(water))).setup();
        awaitText(controller.get(), R.id.tv_price, "¥24.50");
        click(controller.get(), R.id.btn_add_1);
        click(controller.get(), R.id.btn_add_1);
        click(controller.get(), R.id.btn_add_shop_car);
        awaitToast("加入到购物车成功!");
        // One plus two taps gives three. The cart row is only stored if the sent price matched to
        // the cent.
        assertEquals("3", cartNum("4"));

        // recreate() rebuilds the activity as a screen turn would; the rebuilt activity must hold
        // exactly one ProductInfoFragment.
        ProductActivity turned = controller.recreate().get();
        int infos = 0;
        for (Fragment f : turned.getSupportFragmentManager().getFragments()) {
            infos += f instanceof ProductInfoFragment ? 1 : 0;
        }
        assertEquals(1, infos);

        // Opened without a GOODS extra, each of the three buttons must only toast that no goods
        // info was found.
        ProductActivity none = open(ProductActivity.class, new Intent());
        for (int id : new int[] {R.id.btn_buy_now, R.id.btn_add_shop_car, R.id.btn_collect}) {
            // Clearing earlier toasts makes toast() report this button's toast rather than a
            // leftover one.
            ShadowToast.reset();
            click(none, id);
            assertEquals("未获取到商品信息", toast());
        }
    }

    /**
     * Returns goods_num of the first cart row for goodsId, or null when none is left; rows of
     * every user are searched.
     */
    private static String cartNum(String goodsId) throws Exception {
        JSONArray cart = Backend.rows("cart");
        for (int i = 0; i < cart.length(); i++) {
            if (cart.getJSONObject(i).getString("goods_id").equals(goodsId)) {
                return cart.getJSONObject(i).getString("goods_num");
            }
        }
        return null;
    }

    /** Cart: choose, quantity, checkout (none chosen is refused), delete. */
    @Test
    public void cart() throws Exception {
        openStore();
        // The backend answers only after the cart is made and focused, as on a phone's network.
        final Activity cart;
        synchronized (Backend.class) {
            cart = tap(R.id.btn_shop_car);
        }
        assertEquals(ShopCarActivity.class, cart.getClass());
        rows(cart, 2);
        assertEquals("纯棉T恤", text(row(cart, 0), R.id.tv_goods_name));
        // Both seeded lines start out chosen: 154.0 is two of goods 1 plus the line for goods 8.
        assertEquals("总计: 154.0元", text(cart, R.id.tv_prive_all));
        row(cart, 0).findViewById(R.id.btn_addnum).performClick();
        assertEquals("3", text(row(cart, 0), R.id.tv_num));
        // Row 1's choose button unchooses it, leaving three of goods 1. Since 3 × p = 177 and 2 ×
        // p + q = 154, goods 1 costs 59 and row 1 makes up the other 36.
        row(cart, 1).findViewById(R.id.ibtn_choose).performClick();
        assertEquals("总计: 177.0元", text(cart, R.id.tv_prive_all));

        // Choose-all clears every choice here, so the total is 0 and checkout is refused.
        click(cart, R.id.ibtn_choose_all);
        assertEquals("总计: 0.0元", text(cart, R.id.tv_prive_all));
        click(cart, R.id.btn_jiesuan);
        assertEquals("请选择商品", toast());
        // Choose-all selects everything again, and then row 1 is unchosen, so only goods 1 is
        // sent.
        click(cart, R.id.ibtn_choose_all);
        row(cart, 1).findViewById(R.id.ibtn_choose).performClick();
        click(cart, R.id.btn_jiesuan);
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return shadowOf(cart).peekNextStartedActivity() != null;
            }
        });
        Intent confirm = shadowOf(cart).getNextStartedActivity();
        assertEquals(ConfirmOrderActivity.class.getName(), confirm.getComponent().getClassName());
        // checkout answers money with two decimals, 3 × 59 = 177.00, and it wrote the chosen
        // quantity 3 back into the cart row.
        assertEquals("177.00", new JSONObject(confirm.getStringExtra(ConfirmOrderActivity.GOOSD_LIST)).getString("money"));
        assertEquals("3", cartNum("1"));

        // Deleting row 1, goods 8, leaves one row on screen and removes its backend row.
        row(cart, 1).findViewById(R.id.ibtn_delete).performClick();
        rows(cart, 1);
        assertNull(cartNum("8"));
    }

    /** After a delete the cart reloads; the list may lay out again before the answer. One load to begin with. */
    @Test
    public void cartDelete() throws Exception {
        login();
        Activity cart = Robolectric.buildActivity(ShopCarActivity.class).setup().get();
        rows(cart, 2);
        row(cart, 1).findViewById(R.id.ibtn_delete).performClick();
        // Polls the table directly until the delete is stored, before the lock below is taken.
        while (cartNum("8") != null) {
            Thread.sleep(20);
        }
        // The toast wait and the touch run under the same Backend.class lock that the cart test
        // holds while its screen starts.
        synchronized (Backend.class) {
            awaitToast("删除成功");
            touch(cart);
        }
        rows(cart, 1);
    }

    /** The seeded user's cart with both goods chosen, 结算 tapped: the order confirmation it opens. */
    private static Activity confirmFromCart() throws Exception {
        login();
        final ShopCarActivity cart = open(ShopCarActivity.class);
        rows(cart, 2);
        // No choose taps are made, so both seeded lines go to checkout.
        click(cart, R.id.btn_jiesuan);
        // The confirmation starts only after the backend answers. peek leaves the intent queued so
        // that next(cart) can take it.
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return shadowOf(cart).peekNextStartedActivity() != null;
            }
        });
        return next(cart);
    }

    /** Confirm order: another address, points and balance (too much balance is refused), submit. */
    @Test
    public void confirmOrder() throws Exception {
        // A second, non-default address for user 1, which the choose screen lists as row 1.
        Backend.rows("addresses").put(new JSONObject().put("address_id", "2").put("user_id", "1").put("consignee", "李四")
                .put("mobile", "13900000000").put("province", "上海市").put("city", "上海市").put("district", "浦东新区")
                .put("address", "世纪大道100号").put("is_default", "0"));
        final Activity confirm = confirmFromCart();
        assertEquals("张三", text(confirm, R.id.tv_name));
        // The confirmation shows the seeded balance of 5000 and points of 2000, with the full
        // 154.0 due.
        assertEquals("您的可用余额5000.0元", text(confirm, R.id.tv_kyye));
        assertEquals("您的可用积分2000.0", text(confirm, R.id.tv_jifen));
        assertEquals("实付款：￥154.0", text(confirm, R.id.tv_amount));

        click(confirm, R.id.ly_address);
        Activity choose = next(confirm);
        assertEquals(ChooseAddressActivity.class, choose.getClass());
        rows(choose, 2);
        pick(choose, 1);
        // Robolectric does not pass activity results back by itself, so the chooser's result code
        // and intent are handed to confirm by hand.
        shadowOf(confirm).receiveResult(choose.getIntent(), shadowOf(choose).getResultCode(), shadowOf(choose).getResultIntent());
        assertEquals("李四", text(confirm, R.id.tv_name));
        assertEquals("上海市上海市浦东新区世纪大道100号", text(confirm, R.id.tv_address));

        click(confirm, R.id.sv_syjf);
        type(confirm, R.id.et_jifen, "1000");
        click(confirm, R.id.btn_confirm_jifen);
        // placeOrder divides points by cfg bl, so 1000 points shown as 10.0 means 100 points per
        // yuan, and 154 − 10 = 144.
        assertEquals("-￥10.0", text(confirm, R.id.tv_syjf));
        assertEquals("实付款：￥144.0", text(confirm, R.id.tv_amount));
        click(confirm, R.id.sv_syye);
        // 6000 exceeds the 5000 balance and is refused; 44 then brings the amount due to 144 − 44
        // = 100.
        type(confirm, R.id.et_yu_e, "6000");
        click(confirm, R.id.btn_confirm_yu_e);
        assertEquals("使用余额失败", toast());
        type(confirm, R.id.et_yu_e, "44");
        click(confirm, R.id.btn_confirm_yu_e);
        assertEquals("实付款：￥100.0", text(confirm, R.id.tv_amount));

        // Submit closes the confirmation and opens PayActivity with the 100.00 still due.
        click(confirm, R.id.btn_submit);
        awaitFinish(confirm);
        Activity pay = next(confirm);
        assertEquals(PayActivity.class, pay.getClass());
        assertEquals("100.00", text(pay, R.id.tv_non_payment));
        JSONArray orders = Backend.rows("orders");
        // The newest order keeps the full 154.00 as total_amount. The balance went 5000 − 44 =
        // 4956, points went 2000 − 1000 = 1000, and both cart lines were removed.
        JSONObject order = orders.getJSONObject(orders.length() - 1);
        assertEquals("2", order.getString("address_id"));
        assertEquals("154.00", order.getString("total_amount"));
        assertEquals("4956.00", Backend.user(PHONE).getString("kyye"));
        assertEquals("1000", Backend.user(PHONE).getString("jifen"));
        assertEquals(0, Backend.rows("cart").length());
    }

    /** Confirm order amounts: a lone dot is refused; balance and points together stay within the total; turning one off gives it back. */
    @Test
    public void confirmOrderAmounts() throws Exception {
        Activity confirm = confirmFromCart();
        click(confirm, R.id.sv_syye);
        // A lone dot is not a number and is refused.
        type(confirm, R.id.et_yu_e, ".");
        click(confirm, R.id.btn_confirm_yu_e);
        assertEquals("使用余额失败", toast());
        // A balance of 150 leaves 4 due. 1000 points worth 10 would exceed that and are refused,
        // so 4.0 stays.
        type(confirm, R.id.et_yu_e, "150");
        click(confirm, R.id.btn_confirm_yu_e);
        click(confirm, R.id.sv_syjf);
        type(confirm, R.id.et_jifen, "1000");
        click(confirm, R.id.btn_confirm_jifen);
        assertEquals("使用积分失败", toast());
        assertEquals("实付款：￥4.0", text(confirm, R.id.tv_amount));
        // Turning the balance off gives the 150 back, so 154 is due. Confirming points again uses
        // the 1000 still typed in the box, giving 144.
        click(confirm, R.id.sv_syye);
        assertEquals("实付款：￥154.0", text(confirm, R.id.tv_amount));
        click(confirm, R.id.btn_confirm_jifen);
        assertEquals("实付款：￥144.0", text(confirm, R.id.tv_amount));
    }

    /** Choosing an address: focus comes back and the list lays out again before the answer. */
    @Test
    public void chooseAddressFocus() throws Exception {
        login();
        Activity choose = open(ChooseAddressActivity.class);
        rows(choose, 1);
        synchronized (Backend.class) {
            // Focus is handed back by hand and the list is touched while the Backend.class lock is
            // held.
            choose.onWindowFocusChanged(true);
            touch(choose);
        }
        rows(choose, 1);
    }

    /** Pay an order from the balance after the pay-password check; a wrong pay password is refused. */
    @Test
    public void payOrder() throws Exception {
        login();
        final JSONObject order = Backend.rows("orders").getJSONObject(0);
        // Order 0 of the seeded orders is unpaid with 88.00 due.
        PayActivity pay = open(PayActivity.class, new Intent().putExtra(PayActivity.ORDER_DATA, new OrderData(order)));
        assertEquals("88.00", text(pay, R.id.tv_non_payment));
        click(pay, R.id.btn_submit);
        // 111111 is not the pay password, so yz_pwd refuses it; PASSWORD then passes as the pay
        // password.
        payPassword("111111");
        awaitToast("支付密码错误");
        payPassword(PASSWORD);
        awaitToast("支付成功");
        // order is the row object read from Backend.rows, so payOrder's status change to 2 shows
        // here; 5000 − 88 = 4912 was taken from the balance.
        assertEquals("2", order.getString("status"));
        assertEquals("4912.00", Backend.user(PHONE).getString("kyye"));
        assertEquals(OrderActivity.class.getName(), shadowOf(pay).getNextStartedActivity().getComponent().getClassName());
    }
}
