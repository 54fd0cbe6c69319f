/*
 * Robolectric tests of the business screens, each built on AppTest's helpers and Backend's tables:
 * the private centre() logs in the seeded user and waits for the business centre's figures, and
 * tests walk on from its buttons. Dialogs and pickers are driven through ShadowDialog and find(),
 * photos through a gallery temp file or the camera's output uri, and screens started for a result
 * are opened from their intent and answered back with the result they set. Holding the Backend
 * class lock keeps an answer back, so a test can act on a screen before its data arrives.
 */
package com.belvodex;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.belvodex.activity.dailishang.DLSSYActivity;
import com.belvodex.activity.main.MainActivity;
import com.belvodex.activity.me.FHQActivity;
import com.belvodex.activity.shangjia.ApplyForBusinessActivity;
import com.belvodex.activity.shangjia.BusinessCenterActivity;
import com.belvodex.activity.shangjia.SQTXActivity;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.util.concurrent.Callable;

import backend.Backend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The business screens: apply, centre, shop info, declaration, points lists, withdrawal, dividend coupons. */
public class BusinessTest extends AppTest {

    /** Apply for business: a fan just made VIP logs in, picks the region and sends a gallery and a camera photo. */
    @Test
    public void applyForBusiness() throws Exception {
        // The second seeded user is made a VIP fan in Backend before logging in, so the 我的 tab's
        // business button is expected to lead to the application form.
        Backend.user("13800000001").put("user_type1", "1");
        Activity login = next(open(MainActivity.class));
        type(login, R.id.et_phone, "13800000001");
        type(login, R.id.et_password, PASSWORD);
        click(login, R.id.btn_login);
        awaitFinish(login);
        MainActivity main = (MainActivity) next(login);
        Activity apply = meTab(main, R.id.btn_sj_center);
        assertTrue(apply instanceof ApplyForBusinessActivity);
        click(apply, R.id.btn_submit);
        // Submitting with nothing filled in is refused by the shop-name check first, before any
        // region check.
        assertEquals("店铺名不能为空", toast());
        type(apply, R.id.et_shop_name, "南山小店");
        pick(apply, R.id.btn_sel_province, "广东省");
        pick(apply, R.id.btn_sel_city, "深圳市");
        pick(apply, R.id.btn_sel_county, "南山区");
        assertEquals("南山区", text(apply, R.id.btn_sel_county));
        // Picking another city is expected to clear the chosen county, so the next submit asks for
        // a county.
        pick(apply, R.id.btn_sel_city, "广州市");
        click(apply, R.id.btn_submit);
        assertEquals("请选择县", toast());
        // Picking another province likewise clears the city, so the submit then asks for a city.
        pick(apply, R.id.btn_sel_province, "浙江省");
        click(apply, R.id.btn_submit);
        assertEquals("请选择市", toast());
        pick(apply, R.id.btn_sel_province, "广东省");
        pick(apply, R.id.btn_sel_city, "深圳市");
        pick(apply, R.id.btn_sel_county, "南山区");
        type(apply, R.id.et_shop_address, "科技园1号");
        // The licence comes from the gallery and the shop photo from the camera, covering both
        // branches of photo().
        photo(apply, R.id.ibtn_yyzz, false);
        photo(apply, R.id.ibtn_dptp, true);
        click(apply, R.id.btn_submit);
        awaitFinish(apply);
        // The application is expected to append one row to shops, so the last row is the new shop.
        JSONObject shop = Backend.rows("shops").getJSONObject(Backend.rows("shops").length() - 1);
        assertEquals("2", shop.getString("user_id"));
        // The saved address is the province, city and county joined before the typed street: 广东省 +
        // 深圳市 + 南山区 + 科技园1号.
        assertEquals("南山小店 广东省 深圳市 南山区 广东省深圳市南山区科技园1号", shop.getString("shop_name") + " "
                + shop.getString("province") + " " + shop.getString("city") + " " + shop.getString("district") + " "
                + shop.getString("address"));
        assertTrue(shop.getString("licence").startsWith("Uploads/shop/"));
        // Two uploads should give two distinct stored paths under Uploads/shop/.
        assertNotEquals(shop.getString("licence"), shop.getString("men_img"));
        // With the shop applied for, the same button is expected to open the business centre
        // instead of the form.
        assertTrue(meTab(main, R.id.btn_sj_center) instanceof BusinessCenterActivity);
    }

    /** Business centre: the shop's name, takings and the unpaid and paid points. */
    @Test
    public void businessCentre() throws Exception {
        Activity centre = centre();
        assertEquals("示例便利店", text(centre, R.id.tv_dpmc));
        assertEquals("70.50", text(centre, R.id.tv_dpsy));
        assertEquals("260.00", text(centre, R.id.tv_wfjf));
        assertEquals("540.00", text(centre, R.id.tv_yfjf));
    }

    /** Shop info: add and replace a photo, then update the info with industry and map address. */
    @Test
    public void shopInfo() throws Exception {
        Activity centre = centre();
        click(centre, R.id.btn_shxx);
        final Activity info = next(centre);
        awaitText(info, R.id.et_shop_name, "示例便利店");
        assertEquals("食品", text(info, R.id.btn_sel_hangye));
        final RecyclerView photos = (RecyclerView) info.findViewById(R.id.list_upload);
        // The photo grid starts with three cells; tapping the last one adds a photo, raising the
        // count to four.
        assertEquals(3, photos.getAdapter().getItemCount());
        tapCell(photos, 2);
        // Button 0: the tap opened the photo dialog already, so photo() only chooses the gallery.
        photo(info, 0, false);
        assertEquals(4, photos.getAdapter().getItemCount());
        // Tapping the first cell uploads a replacement photo through the same dialog.
        tapCell(photos, 0);
        photo(info, 0, false);
        assertEquals(6, Backend.rows("shop_images").length());
        assertTrue(Backend.rows("shop_images").getJSONObject(0).getString("image_url").endsWith(".jpg"));

        pick(info, R.id.btn_sel_hangye, "数码");
        click(info, R.id.et_shop_address);
        ShadowActivity.IntentForResult map = shadowOf(info).getNextStartedActivityForResult();
        // The map chooser is started for a result with request code 258; the same IntentForResult
        // is answered back later.
        assertEquals(258, map.requestCode);
        Activity chooser = open(map);
        // The chooser is expected to open prefilled with 北京市.
        assertEquals("北京市", text(chooser, R.id.et_address));
        type(chooser, R.id.et_address, "北京市东城区东单北大街5号");
        type(chooser, R.id.et_lat, "39.91");
        type(chooser, R.id.et_lng, "116.42");
        click(chooser, R.id.btn_confirm);
        // Passes the chooser's result code and intent to the shop-info screen's onActivityResult.
        answer(info, map, chooser);
        type(info, R.id.et_desc, "便民服务，送货上门。");
        click(info, R.id.btn_submit);
        awaitFinish(info);
        JSONObject shop = Backend.rows("shops").getJSONObject(0);
        // The coordinates are saved longitude first: lng 116.42 and lat 39.91 give 116.42,39.91;
        // the picked industry is expected to save as type_id 3.
        assertEquals("北京市东城区东单北大街5号|便民服务，送货上门。|3|116.42,39.91", shop.getString("address") + "|"
                + shop.getString("business") + "|" + shop.getString("type_id") + "|" + shop.getString("j_w_du"));
    }

    /** Shop info sent as loaded: the saved industry and map place go back unchanged. */
    @Test
    public void shopInfoAsLoaded() throws Exception {
        Activity centre = centre();
        click(centre, R.id.btn_shxx);
        Activity info = next(centre);
        awaitText(info, R.id.et_shop_name, "示例便利店");
        click(info, R.id.btn_submit);
        awaitFinish(info);
        JSONObject shop = Backend.rows("shops").getJSONObject(0);
        // Submitting untouched must send back the loaded industry and coordinates rather than
        // empty values.
        assertEquals("2|116.418,39.917", shop.getString("type_id") + "|" + shop.getString("j_w_du"));
    }

    /** Declaration: an amount typed before the fee rate came gets its fee once the rate comes. */
    @Test
    public void declarationFeeAfterRate() throws Exception {
        Activity centre = centre();
        Activity baodan;
        // The answers stay held while the screen opens and 100 is typed, so the amount precedes
        // the fee rate.
        synchronized (Backend.class) {
            click(centre, R.id.btn_baodan);
            baodan = next(centre);
            type(baodan, R.id.et_money, "100");
        }
        // Once the rate arrives the fee is expected to be recomputed for the amount already typed:
        // 100 gives 10.00.
        awaitText(baodan, R.id.tv_bdfeiyong, "10.00");
    }

    /** Declaration (报单): pay way Alipay refuses an empty phone; paid from the balance after the pay password. */
    @Test
    public void declaration() throws Exception {
        Activity centre = centre();
        click(centre, R.id.btn_baodan);
        final Activity baodan = next(centre);
        click(baodan, R.id.btn_sel_pay_way);
        // The pay-way popup is the latest PopupWindow; its Alipay button sets the button text.
        popup().getContentView().findViewById(R.id.btn_zfb).performClick();
        assertEquals("支付宝", text(baodan, R.id.btn_sel_pay_way));
        click(baodan, R.id.btn_submit);
        assertEquals("请输入手机号", toast());
        click(baodan, R.id.btn_sel_pay_way);
        popup().getContentView().findViewById(R.id.btn_yue).performClick();
        type(baodan, R.id.et_phone, "13800000001");
        // The amount is retyped on every poll, so the fee is refreshed however late the rate
        // comes.
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                type(baodan, R.id.et_money, "100");
                return text(baodan, R.id.tv_bdfeiyong).equals("10.00");
            }
        });
        click(baodan, R.id.btn_submit);
        // Answers the pay-password popup the submit opens, then waits for the screen to finish.
        payPassword("123456");
        awaitFinish(baodan);
        assertEquals("报单成功", toast());
        // Paying from the balance debits the payer's kyye and credits the declared phone's dfye
        // with the 100.
        assertEquals("4990.00", Backend.user(PHONE).getString("kyye"));
        assertEquals("100.00", Backend.user("13800000001").getString("dfye"));
    }

    /** Unpaid and paid points lists, opened from the centre's two tiles. */
    @Test
    public void pointsLists() throws Exception {
        Activity centre = centre();
        click(centre, R.id.ly_wfjf);
        Activity unpaid = next(centre);
        // The unpaid list reuses tv_yfjf for its total and shows its kind in title_bottom.
        assertEquals("260.00", text(unpaid, R.id.tv_yfjf));
        assertEquals("未分红积分", text(unpaid, R.id.title_bottom));
        assertTrue(rowTexts(unpaid).contains("店铺消费积分\n"));
        click(centre, R.id.ly_yfjf);
        Activity paid = next(centre);
        assertEquals("已分红积分", text(paid, R.id.title_bottom));
        assertTrue(rowTexts(paid).contains("店铺积分分红\n"));
        assertTrue(rowTexts(paid).contains("540.00"));
    }

    /** Points lists pulled again: the emptied list is laid out while the answer is still on its way. */
    @Test
    public void pointsListsRefresh() throws Exception {
        Activity centre = centre();
        for (int tile : new int[]{R.id.ly_wfjf, R.id.ly_yfjf}) {
            click(centre, tile);
            Activity points = next(centre);
            rowTexts(points);
            // Refreshes each list while the answer is held, then lays the emptied list out, which
            // throws if the adapter's rows changed unannounced.
            refreshHeld(points);
        }
    }

    /** Withdrawal submitted before the balance came, then with an amount of just a dot. */
    @Test
    public void withdrawalUnparsed() throws Exception {
        login();
        Activity sqtx;
        // With answers held, the withdrawable balance has not arrived, so the submit is refused on
        // that ground.
        synchronized (Backend.class) {
            sqtx = open(SQTXActivity.class);
            type(sqtx, R.id.et_tx_jin_e, "200");
            click(sqtx, R.id.btn_submit);
            assertEquals("可提现金额未获取到", toast());
        }
        awaitText(sqtx, R.id.tv_ktxed, "1500.00");
        // A lone dot is expected to count as no amount, not to be parsed.
        type(sqtx, R.id.et_tx_jin_e, ".");
        click(sqtx, R.id.btn_submit);
        assertEquals("请输入提现金额", toast());
    }

    /** Withdrawal from the agent earnings: refused without a card, then a chosen card takes 200. */
    @Test
    public void withdrawal() throws Exception {
        login();
        Activity earnings = open(DLSSYActivity.class);
        click(earnings, R.id.sqtx_bt);
        final Activity sqtx = next(earnings);
        awaitText(sqtx, R.id.tv_ktxed, "1500.00");
        type(sqtx, R.id.et_tx_jin_e, "200");
        click(sqtx, R.id.btn_submit);
        // With a valid amount but no card chosen, the card check refuses.
        assertEquals("请选择银行卡", toast());
        click(sqtx, R.id.btn_sel_bank_card);
        ShadowActivity.IntentForResult choose = shadowOf(sqtx).getNextStartedActivityForResult();
        final Activity cards = open(choose);
        // The card chooser lists one card; clicking it sets the result the caller receives through
        // answer().
        ListView list = rows(cards, 1);
        list.performItemClick(row(list, 0), 0, 0);
        answer(sqtx, choose, cards);
        assertEquals("6222020200112233445", text(sqtx, R.id.btn_sel_bank_card));
        click(sqtx, R.id.btn_submit);
        awaitFinish(sqtx);
        // The withdrawal takes 200 from the 1500.00 balance shown, leaving dkyye at 1300.00.
        assertEquals("1300.00", Backend.user(PHONE).getString("dkyye"));
    }

    /** Business dividend coupons: the centre opens the coupons of the business utype. */
    @Test
    public void dividendCoupons() throws Exception {
        Activity centre = centre();
        click(centre, R.id.btn_fhq);
        final Activity fhq = next(centre);
        assertTrue(fhq instanceof FHQActivity);
        // Waits for the percent as the sign the coupon data arrived, then checks the other figures
        // and the single row.
        awaitText(fhq, R.id.tv_percent, "40%");
        assertEquals("2000.00", text(fhq, R.id.tv_fenhong));
        assertEquals("已分红800.00", text(fhq, R.id.tv_yizhuan));
        rows(fhq, 1);
    }

    /** The seeded business's centre, from the 我的 tab, once its figures arrived. */
    private static Activity centre() throws Exception {
        login();
        final Activity centre = meTab(open(MainActivity.class), R.id.btn_sj_center);
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                // A non-empty shop name marks that the centre's answer has been shown.
                return text(centre, R.id.tv_dpmc).length() > 0;
            }
        });
        return centre;
    }

    /** Picks an item of the SinglePicker the button opens, then 确定. */
    private static void pick(Activity activity, int button, String item) throws Exception {
        click(activity, button);
        Dialog dialog = ShadowDialog.getLatestDialog();
        // The first ListView anywhere in the dialog's window is taken to be the picker's list.
        ListView list = find(dialog.getWindow().getDecorView(), ListView.class, null);
        for (int i = 0; i < list.getCount(); i++) {
            // Items are matched by toString(); if none matches, nothing is clicked but 确定 is still
            // pressed.
            if (list.getAdapter().getItem(i).toString().equals(item)) {
                list.performItemClick(row(list, i), i, i);
            }
        }
        find(dialog.getWindow().getDecorView(), TextView.class, "确定").performClick();
        idle(50);
    }

    /** Takes a photo through the photo dialog (button 0: the dialog is open already) and waits for its upload. */
    private static void photo(Activity activity, int button, boolean camera) throws Exception {
        if (button != 0) {
            click(activity, button);
        }
        // The toast count is taken before the request so the wait below sees only a toast shown
        // after it, not an earlier 上传成功.
        final int toasts = ShadowToast.shownToastCount();
        ShadowDialog.getLatestDialog().findViewById(camera ? R.id.btn_take_photo : R.id.btn_photo).performClick();
        ShadowActivity.IntentForResult asked = shadowOf(activity).getNextStartedActivityForResult();
        if (camera) {
            assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, asked.intent.getAction());
            // The camera branch writes the JPEG to the EXTRA_OUTPUT uri the screen supplied and
            // returns no data intent.
            jpeg(activity.getContentResolver().openOutputStream((Uri) asked.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT)));
            shadowOf(activity).receiveResult(asked.intent, Activity.RESULT_OK, null);
        } else {
            assertEquals(Intent.ACTION_PICK, asked.intent.getAction());
            File file = File.createTempFile("photo", ".jpg");
            jpeg(new FileOutputStream(file));
            // The gallery branch returns a temp JPEG file's uri as the result data.
            shadowOf(activity).receiveResult(asked.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));
        }
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return ShadowToast.shownToastCount() > toasts;
            }
        });
        assertEquals("上传成功", toast());
    }

    private static Activity open(ShadowActivity.IntentForResult asked) throws Exception {
        // asSubclass throws ClassCastException if the started component is not an Activity.
        return open(Class.forName(asked.intent.getComponent().getClassName()).asSubclass(Activity.class), asked.intent);
    }

    /** Hands the result the screen set back to the screen that asked for it. */
    private static void answer(Activity caller, ShadowActivity.IntentForResult asked, Activity screen) {
        shadowOf(caller).receiveResult(asked.intent, shadowOf(screen).getResultCode(), shadowOf(screen).getResultIntent());
    }

    private static void jpeg(OutputStream out) throws Exception {
        // A 40x30 bitmap compressed at quality 90 gives a decodable JPEG; the stream is closed
        // here.
        Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        out.close();
    }

    private static void tapCell(RecyclerView list, int position) throws Exception {
        // The RecyclerView gets a 1000x200 size and a layout pass so its view holders exist;
        // before layout findViewHolderForAdapterPosition would return null.
        list.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(200, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1000, 200);
        list.findViewHolderForAdapterPosition(position).itemView.performClick();
        idle(50);
    }
}
