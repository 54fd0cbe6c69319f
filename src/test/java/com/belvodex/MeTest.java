/*
 * Exercises the 我的 tab of the main screen and the screens reached from it under Robolectric. Most
 * tests start at me(), which logs in, opens the main screen and selects the 我的 tab. They then move
 * on with tap(), which clicks a view inside MeFragment's view on the main screen and in the window
 * elsewhere, and with choose(), which clicks a list row. After each action the tests wait with
 * idle or waitFor, then check text, toasts, finishing and the Backend records the action changed.
 * loginFan() overwrites the stored session after login(), so later screens act as the fan with
 * user id 2.
 */
package com.belvodex;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.belvodex.activity.home.ApplyRefundActivity;
import com.belvodex.activity.main.MainActivity;
import com.belvodex.activity.me.BankcardsActivity;
import com.belvodex.activity.me.FansActivity;
import com.belvodex.activity.me.MeFragment;
import com.belvodex.activity.me.MeInfoActivity;
import com.belvodex.activity.me.OpenVipActivity;
import com.belvodex.activity.me.order.OrderActivity;
import com.belvodex.utils.mutils.SPUtils;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.awt.image.BufferedImage;
import java.io.File;
import java.util.concurrent.Callable;

import javax.imageio.ImageIO;

import backend.Backend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The 我的 tab and the screens it opens, against the backend stand-in.
 */
public class MeTest extends AppTest {

    /** Profile: head picture from the gallery (a name typed before kept), then name and ID number (an empty name refused). */
    @Test
    public void profile() throws Exception {
        Activity info = tap(me(), R.id.rl_me_info);
        awaitText(info, R.id.et_name, "张三");
        // The name is typed before the picture is picked so the test can check it survives the
        // gallery round trip and the window regaining focus.
        type(info, R.id.et_name, "李四");
        click(info, R.id.btn_change_photo);
        // btn_photo in the choice dialog starts an ACTION_PICK for a result.
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_photo).performClick();
        ShadowActivity.IntentForResult pick = shadowOf(info).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
        File jpeg = File.createTempFile("head", ".jpg");
        // A real 40×30 JPEG is written with ImageIO so the screen has a readable file to upload.
        ImageIO.write(new BufferedImage(40, 30, BufferedImage.TYPE_INT_RGB), "jpg", jpeg);
        shadowOf(info).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(jpeg)));
        awaitToast("上传成功");
        // Regaining focus may reload the profile; after the wait the typed name must still be
        // shown, not the stored 张三.
        info.onWindowFocusChanged(true);
        idle(1000);
        assertEquals("李四", text(info, R.id.et_name));
        // The upload path lands in shared preferences under Uploads/head/ and must match the
        // Backend user's head_pic.
        assertTrue(SPUtils.share().getString("head_pic").startsWith("Uploads/head/"));
        assertEquals(SPUtils.share().getString("head_pic"), Backend.user(PHONE).optString("head_pic"));
        // An empty name is refused before the ID number is looked at.
        type(info, R.id.et_name, "");
        click(info, R.id.btn_save);
        awaitToast("请输入姓名");
        type(info, R.id.et_name, "王五");
        type(info, R.id.et_identify, "11010119900101567X");
        click(info, R.id.btn_save);
        awaitFinish(info);
        assertEquals("王五", Backend.user(PHONE).optString("real_name"));
        assertEquals("11010119900101567X", Backend.user(PHONE).optString("idcode"));
    }

    /** Settings: change the login password (an empty old one refused). */
    @Test
    public void changeLoginPassword() throws Exception {
        Activity change = tap(tap(me(), R.id.btn_setting), R.id.btn_change_login_pwd);
        // On an empty form the old password is the first field refused.
        click(change, R.id.btn_submit);
        awaitToast("请输入旧密码");
        type(change, R.id.et_pwd_old, PASSWORD);
        type(change, R.id.et_pwd_new, "654321");
        type(change, R.id.et_pwd_new_again, "654321");
        click(change, R.id.btn_submit);
        awaitFinish(change);
        // The new login password is stored on the Backend user as typed.
        assertEquals("654321", Backend.user(PHONE).optString("password"));
    }

    /** Settings: set the pay password after an SMS code (mismatch and wrong code refused), then find it again (wrong code refused). */
    @Test
    public void payPassword() throws Exception {
        Activity setting = tap(me(), R.id.btn_setting);
        Activity set = tap(setting, R.id.btn_set_pay_pwd);
        assertEquals("需要验证手机号：" + PHONE, text(set, R.id.tv_phone));
        // counting() waits for the countdown, by which point the code has been sent and
        // Backend.lastCode holds it.
        click(set, R.id.btn_get_auth_code);
        counting(set);
        String setCode = Backend.lastCode(PHONE);
        // This picks a code certain to differ from the real one: 1001 if the real code is 1000,
        // else 1000.
        type(set, R.id.et_auth_code, setCode.equals("1000") ? "1001" : "1000");
        type(set, R.id.et_pwd, "111111");
        type(set, R.id.et_pwd_again, "111112");
        // The mismatch toast comes even with a wrong code, so the two passwords are compared
        // before the code is checked.
        click(set, R.id.btn_submit);
        awaitToast("两次输入的密码不一致");
        type(set, R.id.et_pwd_again, "111111");
        click(set, R.id.btn_submit);
        awaitToast("验证码错误");
        type(set, R.id.et_auth_code, setCode);
        click(set, R.id.btn_submit);
        awaitFinish(set);
        assertEquals("111111", Backend.user(PHONE).optString("pay_password"));

        // The setting screen is still open, so its button leads back to the set screen, and the
        // forget link goes on from there.
        Activity forget = tap(tap(setting, R.id.btn_set_pay_pwd), R.id.forget_pay_pwd_tv);
        click(forget, R.id.btn_get_auth_code);
        counting(forget);
        String code = Backend.lastCode(PHONE);
        // The same trick gives a wrong code for the forget flow.
        type(forget, R.id.et_auth_code, code.equals("1000") ? "1001" : "1000");
        type(forget, R.id.et_pwd, "222222");
        type(forget, R.id.et_pwd_again, "222222");
        click(forget, R.id.btn_submit);
        awaitToast("验证码错误");
        type(forget, R.id.et_auth_code, code);
        click(forget, R.id.btn_submit);
        awaitFinish(forget);
        assertEquals("222222", Backend.user(PHONE).optString("pay_password"));
    }

    /** Open VIP from the balance as a fan who isn't VIP (fans refused before). */
    @Test
    public void openVipFromBalance() throws Exception {
        loginFan();
        // The fan gets a pay password and a 500.00 balance so the balance payment can go through.
        Backend.user("2").put("pay_password", "123456").put("kyye", "500.00");
        // Built through a controller rather than open() so the screen can later be paused and
        // resumed.
        ActivityController<MainActivity> home = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = home.get();
        click(main, R.id.rbtn_me);
        // As a non-VIP, tapping 我的粉丝 shows a popup asking for an upgrade instead of opening the
        // fans screen.
        meView(main).findViewById(R.id.btn_wodefensi).performClick();
        idle(50);
        assertEquals("请升级VIP会员", text(popup().getContentView(), R.id.tv_content));
        assertEquals("开通VIP会员", text(meView(main), R.id.btn_open_vip));
        Activity vip = tap(main, R.id.btn_open_vip);
        click(vip, R.id.btn_sel_pay_way);
        popup().getContentView().findViewById(R.id.btn_yue).performClick();
        assertEquals("余额", text(vip, R.id.btn_sel_pay_way));
        click(vip, R.id.btn_buy_now);
        payPassword("123456");
        awaitFinish(vip);
        // Pausing and resuming refreshes the 我的 tab, which then shows VIP会员.
        home.pause().resume();
        assertEquals("VIP会员", text(meView(main), R.id.btn_open_vip));
        assertEquals("1", Backend.user("2").optString("user_type1"));
        // 500.00 − 102.00 = 398.00 was taken for the VIP.
        assertEquals("102.00", Backend.user("2").optString("kyye"));
    }

    /** Dividend coupons: the summary and list, then one coupon's detail. */
    @Test
    public void dividendCoupons() throws Exception {
        Activity fhq = tap(me(), R.id.btn_fenhongquan);
        awaitText(fhq, R.id.tv_fenhong, "1500.00");
        assertEquals("23%", text(fhq, R.id.tv_percent));
        assertEquals("未分红1150.00", text(fhq, R.id.tv_weizhuan));
        ListView list = rows(fhq, 2);
        assertEquals("ID-1001", text(row(list, 0), R.id.tv_id));
        assertEquals("30%", text(row(list, 0), R.id.tv_press));
        // Picking the first coupon opens its detail, titled with the coupon's id.
        Activity detail = choose(fhq, list, 0);
        awaitText(detail, R.id.title_view_text, "ID-1001");
        assertEquals("1000.00", text(detail, R.id.tv_fenhong));
        assertEquals("30%", text(detail, R.id.tv_percent));
        // The detail has three history rows; the first reads 分红100.00.
        assertEquals("分红100.00", text(row(rows(detail, 3), 0), R.id.tv_money));
    }

    /** Fans: the count, first- and second-level lists, and a fan's detail. */
    @Test
    public void fans() throws Exception {
        Activity fans = tap(me(), R.id.btn_wodefensi);
        // The count text reads 4 fans.
        awaitText(fans, R.id.tv_fans_num, "我的粉丝：4（人）");
        ListView first = rows(fans, 2);
        assertEquals("手机：13800000001", text(row(first, 0), R.id.tv_phone));
        click(fans, R.id.rbtn_2);
        // Both pages hold a list_content list, so the second one is reached through the second
        // child of fy_content; fans.findViewById would return the first.
        ListView second = (ListView) ((ViewGroup) fans.findViewById(R.id.fy_content)).getChildAt(1).findViewById(R.id.list_content);
        rows(second, 1);
        assertEquals("手机：13800000002", text(row(second, 0), R.id.tv_phone));
        // The first-level list is still clickable after switching tabs; its first row opens that
        // fan's detail.
        Activity info = choose(fans, first, 0);
        awaitText(info, R.id.tv_phone, "13800000001");
        assertEquals("260.00", text(info, R.id.tv_xfje));
        assertEquals("一级粉丝", text(info, R.id.tv_fensi_type));
        assertEquals("非会员", text(info, R.id.tv_vip));
    }

    /** Fans: recreated (a rotation) on the second list, the screen keeps the two restored lists and shows that one. */
    @Test
    public void fansRecreated() throws Exception {
        login();
        ActivityController<FansActivity> fans = Robolectric.buildActivity(FansActivity.class).setup();
        click(fans.get(), R.id.rbtn_2);
        // recreate() runs the save and restore cycle. Afterwards exactly two pages must be there,
        // not extra ones added on top of the restored ones, and the second must stay the visible
        // one.
        fans.recreate();
        idle(50);
        ViewGroup content = (ViewGroup) fans.get().findViewById(R.id.fy_content);
        assertEquals(2, content.getChildCount());
        assertEquals(View.GONE, content.getChildAt(0).getVisibility());
        assertEquals(View.VISIBLE, content.getChildAt(1).getVisibility());
    }

    /** My collection: the fans who keep shops. */
    @Test
    public void myCollection() throws Exception {
        Activity shops = tap(me(), R.id.btn_wodeshoucang);
        assertEquals("我的商家", text(shops, R.id.title_view_text));
        ListView list = rows(shops, 2);
        // The collection lists 13800000004 before 13800000002.
        assertEquals("手机：13800000004", text(row(list, 0), R.id.tv_phone));
        assertEquals("手机：13800000002", text(row(list, 1), R.id.tv_phone));
    }

    /** Bank cards: add one (a wrong check digit refused), then the list shows it. */
    @Test
    public void addBankCard() throws Exception {
        // Removing the first card lets the add button work; the end of the test expects ibtn_add
        // gone once a card is listed.
        Backend.rows("cards").remove(0);
        Activity cards = tap(me(), R.id.btn_bank_card);
        Activity add = addWhenLoaded(cards);
        assertEquals("添加银行卡", text(add, R.id.title_view_text));
        type(add, R.id.et_name, "张三");
        type(add, R.id.et_bank_num, "6222020200112233445");
        // This number fills in no bank type.
        assertEquals("", text(add, R.id.et_bank_type));
        type(add, R.id.et_bank_type, "中国工商银行");
        // The number ending 445 fails the check digit and is refused even with a bank typed by
        // hand.
        click(add, R.id.btn_submit);
        awaitToast("银行卡格式不正确");
        type(add, R.id.et_bank_type, "");
        // After the type is cleared, the valid number ending 446 fills it in as 中国工商银行, so the
        // bank is looked up from the number.
        type(add, R.id.et_bank_num, "6222020200112233446");
        assertEquals("中国工商银行", text(add, R.id.et_bank_type));
        click(add, R.id.btn_submit);
        awaitFinish(add);
        awaitToast("添加成功");
        // The new card is at index 0, since the only earlier card was removed.
        assertEquals("6222020200112233446", Backend.rows("cards").getJSONObject(0).getString("cart_no"));
        // Regaining focus reloads the card list.
        cards.onWindowFocusChanged(true);
        assertEquals("尾号3446", text(row(rows(cards, 1), 0), R.id.tv_card_no));
        assertEquals(View.GONE, cards.findViewById(R.id.ibtn_add).getVisibility());
    }

    /** Bank cards: choose one for a withdrawal. */
    @Test
    public void chooseBankCard() throws Exception {
        login();
        // The withdrawal screen is opened directly, without the home tab.
        Activity refund = open(ApplyRefundActivity.class);
        Activity cards = tap(refund, R.id.btn_sel_bank);
        choose(cards, rows(cards, 1), 0);
        // Picking a card finishes the card screen with a result instead of starting another.
        assertTrue(cards.isFinishing());
        // The result is forwarded by hand to the intent the withdrawal screen started for it.
        shadowOf(refund).receiveResult(shadowOf(refund).getNextStartedActivityForResult().intent,
                shadowOf(cards).getResultCode(), shadowOf(cards).getResultIntent());
        assertTrue(text(refund, R.id.btn_sel_bank).contains("尾号3445"));
    }

    /** Orders by state: all of them, then 待付款 cancels one and 待收货 confirms receipt. */
    @Test
    public void ordersByState() throws Exception {
        Activity orders = tap(me(), R.id.btn_wodedingdan);
        // Tab 0 lists all four orders, the unpaid one first and a finished one last.
        ListView all = orderTab(orders, 0, 4);
        assertEquals("待付款", text(row(all, 0), R.id.tv_tr));
        assertEquals("已完成", text(row(all, 3), R.id.tv_tr));
        // btn_b_btn3 on the unpaid row cancels it.
        row(orderTab(orders, 1, 1), 0).findViewById(R.id.btn_b_btn3).performClick();
        awaitToast("订单已取消");
        orderTab(orders, 1, 0);
        // Cancelling deletes the order from the Backend, leaving three of four.
        assertEquals(3, Backend.rows("orders").length());
        // Tab 3 is the awaiting-receipt state, holding one order.
        ListView receive = orderTab(orders, 3, 1);
        assertEquals("订单编号：SN20240003", text(row(receive, 0), R.id.tv_sn));
        // btn_b_btn4 confirms receipt; the order then moves to tab 4, which shows two finished
        // orders.
        row(receive, 0).findViewById(R.id.btn_b_btn4).performClick();
        awaitToast("确认收货成功");
        orderTab(orders, 3, 0);
        assertEquals("已完成", text(row(orderTab(orders, 4, 2), 0), R.id.tv_tr));
    }

    /** Orders: pay an unpaid one from the balance after the pay-password check (Alipay, chosen first, is sent as such). */
    @Test
    public void payOrder() throws Exception {
        Activity orders = tap(me(), R.id.btn_wodedingdan);
        // btn_b_btn4 on the unpaid first row opens its payment screen.
        row(orderTab(orders, 0, 4), 0).findViewById(R.id.btn_b_btn4).performClick();
        idle(50);
        Activity pay = next(orders);
        assertEquals("88.00", text(pay, R.id.tv_non_payment));
        // The btn_pay_way_3 choice passes the password but is refused, and the order keeps status
        // 1.
        click(pay, R.id.btn_pay_way_3);
        click(pay, R.id.btn_submit);
        payPassword(PASSWORD);
        awaitToast("暂不支持该支付方式");
        assertEquals("1", Backend.rows("orders").getJSONObject(0).getString("status"));
        click(pay, R.id.btn_pay_way_1);
        click(pay, R.id.btn_submit);
        payPassword(PASSWORD);
        awaitToast("支付成功");
        // Paying from the balance moves the order from status 1 to 2.
        assertEquals("2", Backend.rows("orders").getJSONObject(0).getString("status"));
        // 5000.00 − 88.00 = 4912.00.
        assertEquals("4912.00", Backend.user(PHONE).optString("kyye"));
        // After payment the order list is opened.
        assertTrue(next(pay) instanceof OrderActivity);
    }

    /** Addresses: add one with the region pickers (an empty form refused), then edit it. */
    @Test
    public void addresses() throws Exception {
        Activity list = tap(me(), R.id.btn_wodedizhi);
        // The address line joins province, city, district and street with no separators.
        assertEquals("北京市北京市东城区东长安街1号", text(row(rows(list, 1), 0), R.id.tv_address));
        Activity add = tap(list, R.id.title_view_btn);
        click(add, R.id.btn_submit);
        awaitToast("请输入收货人");
        type(add, R.id.et_name, "李雷");
        type(add, R.id.et_phone, "13900000000");
        // Each picker opens a dialog; pickItem chooses a row by index and confirms.
        click(add, R.id.btn_sel_province);
        pickItem(1);
        click(add, R.id.btn_sel_city);
        pickItem(0);
        click(add, R.id.btn_sel_county);
        pickItem(2);
        // Province 1, city 0 and county 2 give 浦东新区.
        assertEquals("浦东新区", text(add, R.id.btn_sel_county));
        type(add, R.id.et_address, "世纪大道1号");
        click(add, R.id.btn_submit);
        awaitFinish(add);
        // Regaining focus reloads the list, where the new address is the second row.
        list.onWindowFocusChanged(true);
        View added = row(rows(list, 2), 1);
        assertEquals("上海市上海市浦东新区世纪大道1号", text(added, R.id.tv_address));
        added.findViewById(R.id.ibtn_edit).performClick();
        idle(50);
        Activity edit = next(list);
        assertEquals("李雷", text(edit, R.id.et_name));
        type(edit, R.id.et_address, "世纪大道2号");
        click(edit, R.id.btn_submit);
        awaitFinish(edit);
        // Editing changes the second addresses record in place rather than adding one.
        assertEquals("世纪大道2号", Backend.rows("addresses").getJSONObject(1).getString("address"));
    }

    /** My QR code: the invitation link, encoded. */
    @Test
    public void myQrCode() throws Exception {
        final Activity ewm = tap(me(), R.id.btn_erweima);
        // The code is drawn after the screen opens, so the test waits until the image holds a
        // bitmap.
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return ((ImageView) ewm.findViewById(R.id.iv_code)).getDrawable() instanceof BitmapDrawable;
            }
        });
        Bitmap code = ((BitmapDrawable) ((ImageView) ewm.findViewById(R.id.iv_code)).getDrawable()).getBitmap();
        // Decoded as in HomeTest: ARGB pixels fed to ZXing's QR reader.
        int[] pixels = new int[code.getWidth() * code.getHeight()];
        code.getPixels(pixels, 0, code.getWidth(), 0, 0, code.getWidth(), code.getHeight());
        String link = new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(
                new RGBLuminanceSource(code.getWidth(), code.getHeight(), pixels)))).getText();
        // The link ends with the invitation query carrying the user's phone.
        assertTrue(link, link.endsWith("app_load1?tuijian=" + PHONE));
    }

    /** Share: the app link handed to the platform picked. */
    @Test
    public void share() throws Exception {
        MainActivity main = me();
        meView(main).findViewById(R.id.btn_wodefenxiang).performClick();
        idle(50);
        AlertDialog panel = ShadowAlertDialog.getLatestAlertDialog();
        // The panel's first item is 微信.
        assertEquals("微信", shadowOf(panel).getItems()[0]);
        shadowOf(panel).clickOnItem(0);
        // The started intent carries the send intent in EXTRA_INTENT, as a chooser does; its text
        // holds the app download link.
        Intent send = shadowOf(main).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).contains("/index.php/Api/index/app_load1"));
        awaitToast("分享成功");
    }

    /** Help centre and an article. */
    @Test
    public void helpCentre() throws Exception {
        article(R.id.btn_yonghubangzhu, "如何注册成为会员", "在登录页点击注册，填写手机号、验证码和密码即可。");
    }

    /** Messages and an article. */
    @Test
    public void messages() throws Exception {
        article(R.id.btn_xiaoxizhongxin, "平台五月会员日活动开启", "五月每周五会员日，消费享双倍积分。");
    }

    /** Rules: a user without real-name verification is sent to verify before adding a card or buying VIP by Alipay. */
    @Test
    public void realNameFirst() throws Exception {
        loginFan();
        // Without real-name verification the add button opens the profile screen instead of the
        // add-card form.
        assertTrue(addWhenLoaded(open(BankcardsActivity.class)) instanceof MeInfoActivity);
        awaitToast("请先实名认证");
        Activity vip = open(OpenVipActivity.class);
        click(vip, R.id.btn_sel_pay_way);
        popup().getContentView().findViewById(R.id.btn_zfb).performClick();
        // Buying VIP by Alipay is sent to the profile screen in the same way.
        assertTrue(tap(vip, R.id.btn_buy_now) instanceof MeInfoActivity);
        awaitToast("请先进行实名认证");
    }

    /**
     * Opens the article list behind a 我的 button and expects three rows with the given title first.
     * It then opens that row and checks the detail's title and body.
     */
    private void article(int button, String title, String content) throws Exception {
        Activity articles = tap(me(), button);
        ListView list = rows(articles, 3);
        assertEquals(title, text(row(list, 0), R.id.tv_title));
        Activity info = choose(articles, list, 0);
        awaitText(info, R.id.tv_title, title);
        assertEquals(content, text(info, R.id.tv_content));
    }

    // ---------------------------------------------------------------- helpers

    private static MainActivity me() throws Exception {
        // The 我的 tab is selected so that MeFragment's view exists for tap() and meView().
        login();
        MainActivity main = open(MainActivity.class);
        click(main, R.id.rbtn_me);
        return main;
    }

    /** The fan 13800000001 (not VIP, not verified), as the login screen stores it. */
    private static void loginFan() {
        login();
        // These keys overwrite what login() stored, so this must run after login(). The three
        // user_type fields set to 0 make this user a non-VIP.
        SPUtils.share().put("user_id", "2");
        SPUtils.share().put("phone", "13800000001");
        SPUtils.share().put("nickname", "粉丝一号");
        SPUtils.share().put("user_type1", "0");
        SPUtils.share().put("user_type2", "0");
        SPUtils.share().put("user_type3", "0");
    }

    /** Taps the card list's add button until the list has loaded and it opens a screen. */
    private static Activity addWhenLoaded(final Activity cards) throws Exception {
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                // The click is repeated because a click before the list loads starts nothing.
                // peekNextStartedActivity checks without taking the intent, so next() still
                // receives it.
                cards.findViewById(R.id.ibtn_add).performClick();
                return shadowOf(cards).peekNextStartedActivity() != null;
            }
        });
        return next(cards);
    }

    /**
     * Returns the view of the first MeFragment among the main screen's fragments, failing the test
     * if none is attached. Ids on the 我的 tab are looked up in this view.
     */
    private static View meView(MainActivity main) {
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f instanceof MeFragment) {
                return f.getView();
            }
        }
        throw new AssertionError("no MeFragment");
    }

    /** Taps a view (on the 我的 tab for the main screen) and opens the screen it starts. */
    private static Activity tap(Activity from, int id) throws Exception {
        // On the main screen only MeFragment's view is searched, so an id that also appears
        // elsewhere resolves to the 我的 tab's view.
        View root = from instanceof MainActivity ? meView((MainActivity) from) : from.getWindow().getDecorView();
        root.findViewById(id).performClick();
        // The short idle lets the click's work run before the started activity is read.
        idle(50);
        return next(from);
    }

    /** Picks a list row and opens the screen it starts, if any. */
    private static Activity choose(Activity from, ListView list, int pos) throws Exception {
        // The adapter's own item id is passed so listeners that read the id get the real one.
        list.performItemClick(row(list, pos), pos, list.getAdapter().getItemId(pos));
        idle(50);
        // Returns null when the click started nothing, for example when the row finishes the
        // screen with a result.
        return shadowOf(from).peekNextStartedActivity() == null ? null : next(from);
    }

    /**
     * Clicks tab number tab, then finds that page's fragment by the "android:switcher:" + pager id
     * + ":" + position tag, which FragmentPagerAdapter gives its pages. It then waits for count
     * rows in the page's list, so count 0 waits for an emptied tab.
     */
    private static ListView orderTab(Activity orders, int tab, int count) throws Exception {
        ((ViewGroup) orders.findViewById(R.id.tabView)).getChildAt(tab).performClick();
        idle(50);
        Fragment page = ((FragmentActivity) orders).getSupportFragmentManager()
                .findFragmentByTag("android:switcher:" + R.id.viewPager + ":" + tab);
        return rows((ListView) page.getView().findViewById(R.id.list_content), count);
    }

    /** Picks a row of the region picker, then 确定. */
    private static void pickItem(int pos) throws Exception {
        // The region picker is the most recent dialog.
        View root = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        ListView list = find(root, ListView.class, null);
        list.performItemClick(row(list, pos), pos, pos);
        // Confirms by clicking the TextView labelled 确定.
        find(root, TextView.class, "确定").performClick();
        idle(50);
    }

    /** Waits for the SMS code button's countdown, which starts once the code was sent. */
    private static void counting(final Activity screen) throws Exception {
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                // The button shows a countdown ending in 秒 once the code has been sent.
                return text(screen, R.id.btn_get_auth_code).endsWith("秒");
            }
        });
    }
}
