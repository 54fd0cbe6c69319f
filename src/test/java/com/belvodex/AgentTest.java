package com.belvodex;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.ListView;

import com.belvodex.activity.dailishang.DLSChenterActivity;
import com.belvodex.activity.dailishang.DLSYFJFActivity;
import com.belvodex.activity.dailishang.MonthRebateActivity;
import com.belvodex.activity.main.MainActivity;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;

import java.util.concurrent.Callable;

import backend.Backend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;

/** The agent screens: centre, earnings, shops with search and detail, rebates, paid points. */
public class AgentTest extends AppTest {

    /** Agent centre: the paid points, earnings and today's and this month's takings of the agent's shops. */
    @Test
    public void agentCentre() throws Exception {
        final Activity centre = centre();
        assertTrue(centre instanceof DLSChenterActivity);
        assertEquals("1500.00", text(centre, R.id.tv_yfjf));
        assertEquals("1500.00", text(centre, R.id.tv_dls_sy));
        assertEquals("568.50", text(centre, R.id.tv_jrsy));
        assertEquals("568.50", text(centre, R.id.tv_benyue_sy));
        assertTrue(texts(centre.getWindow().getDecorView()).contains("东城区代理商"));
    }

    /** Agent earnings: the balance and the first page of takings grouped by day. */
    @Test
    public void agentEarnings() throws Exception {
        Activity centre = centre();
        click(centre, R.id.rl_dls_sy);
        final Activity earnings = next(centre);
        final ExpandableListView list = (ExpandableListView) earnings.findViewById(R.id.list_content);
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return text(earnings, R.id.dpsy_money_tv).equals("1500.00") && list.getExpandableListAdapter().getGroupCount() > 0;
            }
        });
        ExpandableListAdapter adapter = list.getExpandableListAdapter();
        assertEquals(1, adapter.getGroupCount());
        assertEquals(5, adapter.getChildrenCount(0));
        assertTrue(list.isGroupExpanded(0));
        assertTrue(texts(adapter.getChildView(0, 0, false, null, list)).contains("25.50"));
    }

    /** The agent's shops: header, list, an empty search refused, a search by name, and a shop's detail. */
    @Test
    public void agentShops() throws Exception {
        Activity centre = centre();
        click(centre, R.id.btn_qxsj);
        final Activity shops = next(centre);
        final ListView list = (ListView) shops.findViewById(R.id.list_content);
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return list.getAdapter().getCount() == 3 && text(shops, R.id.tv_quyu).length() > 0;
            }
        });
        assertEquals("北京市东城区", text(shops, R.id.tv_quyu));
        assertEquals("示例用户", text(shops, R.id.tv_nickname));
        click(shops, R.id.btn_search);
        assertEquals("请输入手机号或关键词", toast());
        type(shops, R.id.et_search, "川味");
        click(shops, R.id.btn_search);
        rows(list, 1);
        assertTrue(texts(row(list, 0)).contains("川味小馆"));
        list.performItemClick(row(list, 0), 0, 0);
        final Activity detail = next(shops);
        final ListView deals = (ListView) detail.findViewById(R.id.list_content);
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return text(detail, R.id.tv_sy_all).length() > 0 && deals.getAdapter().getCount() == 2;
            }
        });
        assertEquals("278.00", text(detail, R.id.tv_sy_all));
        assertEquals("次数: 2", text(detail, R.id.tv_cj_num));
        assertEquals("278.00", text(detail, R.id.tv_jrsy));
        assertTrue(text(detail, R.id.tv_date).startsWith("开店日期: 20"));
        assertTrue(texts(row(deals, 0)).contains("会员138****0001"));
    }

    /** Today's rebates (a second page appended on load-more) and this month's. */
    @Test
    public void rebates() throws Exception {
        Activity centre = centre();
        click(centre, R.id.btn_jrfl);
        final Activity today = next(centre);
        final ListView list = rows(today, 5);
        assertEquals("568.50", text(today, R.id.jrsy_money_tv));
        list.setSelection(4);
        idle(50);
        pullUp(today.findViewById(R.id.refresh));
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return list.getAdapter().getCount() > 5;
            }
        });
        assertEquals(7, list.getAdapter().getCount());
        assertTrue(texts(row(list, 6)).contains("丽人美发"));

        click(centre, R.id.btn_bdsj);
        final Activity month = next(centre);
        ListView monthList = rows(month, 5);
        assertEquals("568.50", text(month, R.id.jrsy_money_tv));
        assertTrue(texts(row(monthList, 0)).contains("积分：25"));
    }

    /** The agent's paid points list, from the centre's 已分积分 tile. */
    @Test
    public void paidPoints() throws Exception {
        Activity centre = centre();
        click(centre, R.id.rl_yfjf);
        Activity paid = next(centre);
        assertTrue(paid instanceof DLSYFJFActivity);
        String rows = rowTexts(paid);
        assertEquals("680.00", text(paid, R.id.tv_yfjf));
        assertTrue(rows.contains("区域分红\n"));
    }

    /** An agent with no balance yet: the centre shows 0.00 beside the other amounts. */
    @Test
    public void agentWithNoBalance() throws Exception {
        Backend.rows("users").getJSONObject(0).remove("dkyye");
        Activity centre = centre();
        assertEquals("0.00", text(centre, R.id.tv_yfjf));
        assertEquals("568.50", text(centre, R.id.tv_benyue_sy));
    }

    /** Six shops: refresh and search empty the list in step, search results get no page of the whole list, a shop without a head shows the default, and the detail refreshes. */
    @Test
    public void shopsRefreshSearchAndHeads() throws Exception {
        JSONArray all = Backend.rows("shops");
        for (int i = 0; i < all.length(); i++) {
            all.getJSONObject(i).put("agent_id", "1");
        }
        Activity centre = centre();
        click(centre, R.id.btn_qxsj);
        Activity shops = next(centre);
        ListView list = rows(shops, 5);
        refreshHeldAndAwaitRows(shops);
        View view = rows(list, 5).getAdapter().getView(0, null, list);
        final ImageView head = (ImageView) view.findViewById(R.id.civ_photo);
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return head.getDrawable() != null;
            }
        });
        Drawable picture = head.getDrawable();
        list.getAdapter().getView(2, view, list);
        assertTrue(texts(view).contains("阳光超市"));
        assertNotSame(picture, head.getDrawable());

        type(shops, R.id.et_search, "川味");
        synchronized (Backend.class) {
            click(shops, R.id.btn_search);
            list.onTouchModeChanged(true);
        }
        rows(list, 1);
        pullUp(shops.findViewById(R.id.refresh));
        idle(2000);
        assertEquals(1, list.getAdapter().getCount());
        list.performItemClick(row(list, 0), 0, 0);
        Activity detail = next(shops);
        rows(detail, 2);
        refreshHeldAndAwaitRows(detail);
    }

    /** Today's and this month's rebates, the earnings and the paid points: a refresh empties each list in step. */
    @Test
    public void listsRefresh() throws Exception {
        Activity centre = centre();
        for (int button : new int[]{R.id.btn_jrfl, R.id.btn_bdsj, R.id.rl_dls_sy, R.id.rl_yfjf}) {
            click(centre, button);
            Activity screen = next(centre);
            rowTexts(screen);
            refreshHeldAndAwaitRows(screen);
        }
    }

    /** This month's rebates left before the answer comes: the answer is dropped, not run into the unbound views. */
    @Test
    public void monthRebateLeftEarly() throws Exception {
        login();
        closedBeforeAnswer(MonthRebateActivity.class);
    }

    /** Refreshes the screen's list while the backend holds the answer, lays the list out again as a touch does, and waits for its rows. */
    private static void refreshHeldAndAwaitRows(Activity screen) throws Exception {
        final ListView list = (ListView) screen.findViewById(R.id.list_content);
        assertTrue(list.getChildCount() > 0);
        refreshHeld(screen);
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return list.getAdapter().getCount() > 0;
            }
        });
    }

    /** The seeded agent's centre from the 我的 tab, its shops' deals all made now (one more than a page of five). */
    private static Activity centre() throws Exception {
        JSONArray deals = Backend.rows("deals");
        String now = String.valueOf(System.currentTimeMillis() / 1000);
        for (int i = 0; i < deals.length(); i++) {
            deals.getJSONObject(i).put("time", now);
        }
        deals.put(new JSONObject().put("id", "8").put("shop_id", "1").put("phone", "13800000002").put("money", "12.00")
                .put("jifen", "12").put("gave", "0").put("kind", "pay").put("time", now));
        login();
        final Activity centre = meTab(open(MainActivity.class), R.id.btn_dls_center);
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return text(centre, R.id.tv_jrsy).contains(".");
            }
        });
        return centre;
    }
}
