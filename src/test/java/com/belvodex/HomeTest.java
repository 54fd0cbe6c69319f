/*
 * Drives the home tab of the main screen and the screens it opens under Robolectric with native
 * graphics, checking shown text, toasts, started intents and the Backend records afterwards. Most
 * tests start from home(), which logs in, opens the main screen and waits for the 5000.00 balance.
 * They then move between screens with from(), which clicks a view and takes the next started
 * activity. Money checks read Backend.user(PHONE) fields such as kyye and yfye, so each expected
 * value is the starting figure plus or minus the amount typed. QR codes are checked by decoding
 * the bitmap an ImageView shows with ZXing, which needs the real pixels that native graphics mode
 * draws.
 */
package com.belvodex;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.belvodex.activity.home.FuKuanActivity;
import com.belvodex.activity.main.MainActivity;
import com.belvodex.activity.me.BankcardsActivity;
import com.belvodex.google.zxing.encoding.EncodingHandler;
import com.belvodex.utils.mutils.SPUtils;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

import backend.Backend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Home: the balances, the balance screens, withdrawal, top-up, rewards, rebate transfer and the QR codes.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class HomeTest extends AppTest {

    /** The home data answering after the main screen closed leaves the unbound views alone. */
    @Test
    public void homeAnswerAfterClose() throws Exception {
        login();
        closedBeforeAnswer(MainActivity.class);
    }

    /** The home tab shows the balances and loads them again when shown again. */
    @Test
    public void homeTabBalances() throws Exception {
        MainActivity main = home();
        assertEquals("350.00", text(main, R.id.tv_ljjl));
        assertEquals("1200.00", text(main, R.id.tv_ljfl));
        // Changing kyye on the Backend user between visits makes a reload visible; 12.5 is
        // expected back as 12.50, so the balance is shown with two decimals.
        Backend.user(PHONE).put("kyye", "12.5");
        // Switching to the store tab and back re-shows the home tab, which is what triggers the
        // reload.
        click(main, R.id.rbtn_store);
        click(main, R.id.rbtn_home);
        awaitText(main, R.id.tv_total_amount, "12.50");
    }

    /** The balance screen and its history. */
    @Test
    public void balanceAndHistory() throws Exception {
        Activity balance = from(home(), R.id.iv_blance);
        awaitText(balance, R.id.tv_amount, "5000.00");
        assertEquals("200.00", text(balance, R.id.tv_cz));
        assertEquals("1200.00", text(balance, R.id.tv_zz));
        // On the balance screen, title_view_btn opens the history.
        Activity info = from(balance, R.id.title_view_btn);
        String rows = rowTexts(rows(info, 3));
        // The expected row text has a newline right after the title, so "订单支付\n" matches the title
        // as a whole line rather than as part of a longer title.
        assertTrue(rows, rows.contains("订单支付\n") && rows.contains("-88.00"));
        // After a refresh the same three rows are expected again, so a reload must not append
        // duplicates.
        refreshHeld(info);
        rows(info, 3);
    }

    /** Withdraw to a chosen bank card after the pay-password check; an empty amount is refused. */
    @Test
    public void withdrawToBankCard() throws Exception {
        Activity refund = from(from(home(), R.id.iv_blance), R.id.btn_tui_e);
        awaitText(refund, R.id.tv_most, "可提现额度5000.00元");
        Activity history = from(refund, R.id.title_view_btn);
        assertTrue(rowTexts(rows(history, 1)).contains("-200.00"));
        refreshHeld(history);
        rows(history, 1);
        // Submitting with no amount typed is refused before any card or password is asked for.
        click(refund, R.id.btn_submit);
        assertEquals("请填写金额", toast());

        click(refund, R.id.btn_sel_bank);
        // The card picker is started for a result; its intent is kept so the card screen's answer
        // can be handed back with receiveResult.
        Intent pick = shadowOf(refund).getNextStartedActivity();
        BankcardsActivity cards = open(BankcardsActivity.class, pick);
        ListView list = rows(cards, 1);
        list.performItemClick(row(list, 0), 0, 0);
        // Robolectric does not pass results between activities by itself, so the card screen's
        // result code and intent are forwarded by hand.
        shadowOf(refund).receiveResult(pick, shadowOf(cards).getResultCode(), shadowOf(cards).getResultIntent());
        // The button label ends with the last four digits of the chosen card.
        assertTrue(text(refund, R.id.btn_sel_bank).endsWith("尾号3445"));

        type(refund, R.id.et_money, "300");
        click(refund, R.id.btn_submit);
        payPassword("123456");
        awaitToast("提现申请已提交");
        assertTrue(refund.isFinishing());
        // 5000.00 − 300 = 4700.00 is taken from the available balance once the pay password is
        // accepted.
        assertEquals("4700.00", Backend.user(PHONE).getString("kyye"));
    }

    /** Top up by Alipay: the stand-in answers unpaid; a missing amount is refused. */
    @Test
    public void topUpByAlipay() throws Exception {
        Activity topUp = from(from(home(), R.id.iv_blance), R.id.btn_cz);
        click(topUp, R.id.btn_submit);
        assertEquals("清输入充值金额", toast());
        type(topUp, R.id.et_money, "50");
        click(topUp, R.id.btn_sel_pay_way);
        // btn_zfb is the Alipay choice in the pay-way popup.
        popup().getContentView().findViewById(R.id.btn_zfb).performClick();
        assertEquals("支付宝", text(topUp, R.id.btn_sel_pay_way));
        click(topUp, R.id.btn_submit);
        // The payment answers as failed, so the screen stays open, yet a 50.00 order has been
        // recorded and the balance is untouched.
        awaitToast("支付失败");
        assertFalse(topUp.isFinishing());
        JSONArray orders = Backend.rows("payorders");
        // The last payorders row is the newest one.
        assertEquals("50.00", orders.getJSONObject(orders.length() - 1).getString("total_fee"));
        assertEquals("5000.00", Backend.user(PHONE).getString("kyye"));
    }

    /** The rewards list under the rewards total. */
    @Test
    public void rewardsList() throws Exception {
        Activity rewards = from(home(), R.id.ly_leiji_jiangli);
        assertTrue(rowTexts(rows(rewards, 2)).contains("粉丝消费奖励"));
        assertEquals("350.00", text(rewards, R.id.tv_ljjl));
        refreshHeld(rewards);
        rows(rewards, 2);
    }

    /** Transfer rebate to the balance at 88%; less than 100 or a lone dot is refused. */
    @Test
    public void rebateTransfer() throws Exception {
        Activity rebate = from(home(), R.id.ly_leiji_fanli);
        // The transfer list is loaded with its two rows before any input is tried.
        rows(rebate, 2);
        assertEquals("1200.00", text(rebate, R.id.tv_amount));
        type(rebate, R.id.et_calculate_before, "50");
        click(rebate, R.id.btn_calculate);
        // 50 is below the 100 minimum, which the screen reports as 余额不足.
        assertEquals("余额不足", toast());
        // A lone dot is not a number and is refused as an empty amount.
        type(rebate, R.id.et_calculate_before, ".");
        click(rebate, R.id.btn_calculate);
        assertEquals("请输入数额", toast());
        refreshHeld(rebate);
        rows(rebate, 2);

        type(rebate, R.id.et_calculate_before, "200");
        // 200 × 0.88 = 176.0, computed as the amount is typed and shown unformatted.
        assertEquals("176.0", text(rebate, R.id.et_calculate_after));
        click(rebate, R.id.btn_calculate);
        awaitToast("转入成功，到账176.00元");
        // 1200.00 − 200 = 1000.00 rebate left, and 5000.00 + 176 = 5176.00 available.
        assertEquals("1000.00", Backend.user(PHONE).getString("yfye"));
        assertEquals("5176.00", Backend.user(PHONE).getString("kyye"));
        // The transfer adds a third row to the list.
        rows(rebate, 3);
        assertEquals("1000.00", text(rebate, R.id.tv_amount));
    }

    /** The receive-money QR code holds the shop and, once set in the popup, the amount. */
    @Test
    public void receiveMoneyCode() throws Exception {
        Activity scan = from(home(), R.id.btn_scan_code);
        // The code's text is a JSON object holding shop_id and money.
        JSONObject code = new JSONObject(decode((ImageView) scan.findViewById(R.id.iv_link_code)));
        assertEquals("1", code.getString("shop_id"));
        // Before an amount is set, the code carries money 0.
        assertEquals("0", code.getString("money"));

        click(scan, R.id.btn_set_money);
        View setMoney = popup().getContentView();
        setMoney.findViewById(R.id.btn_ok).performClick();
        assertEquals("文本信息不能为空！", toast());
        ((TextView) setMoney.findViewById(R.id.et_money)).setText("25.5");
        setMoney.findViewById(R.id.btn_ok).performClick();
        // A valid amount closes the popup and redraws the code.
        assertFalse(popup().isShowing());
        code = new JSONObject(decode((ImageView) scan.findViewById(R.id.iv_link_code)));
        // The amount is kept as typed, 25.5, not reformatted to two decimals.
        assertEquals("25.5", code.getString("money"));
    }

    /** Only a user whose shop is approved gets the receive-money code. */
    @Test
    public void receiveMoneyCodeNeedsShop() throws Exception {
        login();
        // user_id 2 is put in after login so the main screen loads that user, whose balance is
        // 100.00.
        SPUtils.share().put("user_id", "2");
        MainActivity main = open(MainActivity.class);
        awaitText(main, R.id.tv_total_amount, "100.00");
        click(main, R.id.btn_scan_code);
        assertEquals("请提交商家审核信息！", toast());
        // The refusal starts no screen.
        assertEquals(null, shadowOf(main).getNextStartedActivity());
    }

    /** A code scanned after the camera is granted comes back; then scan a shop's payment code from a picked image and pay from the balance; a wrong pay password is refused. */
    @Test
    public void scanAndPayFromBalance() throws Exception {
        MainActivity main = home();
        // Granting the camera through the permission callback, with 291 as the request code, makes
        // the main screen start the scanner. That started intent is then answered with result code
        // 161 and a qr_scan_result extra, whose text the screen shows as a toast.
        main.onRequestPermissionsResult(291, new String[]{Manifest.permission.CAMERA}, new int[]{PackageManager.PERMISSION_GRANTED});
        shadowOf(main).receiveResult(shadowOf(main).getNextStartedActivity(), 161, new Intent().putExtra("qr_scan_result", "ABC"));
        assertEquals("ABC", toast());
        // The capture screen opened here asks at once for an image with ACTION_GET_CONTENT.
        Activity capture = from(main, R.id.btn_pay_by_card);
        Intent pick = shadowOf(capture).getNextStartedActivity();
        assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
        File png = File.createTempFile("code", ".png");
        png.deleteOnExit();
        // The payment code is built with the app's own EncodingHandler, with the launcher icon as
        // its logo, so the capture screen decodes the same format the app writes.
        Bitmap code = EncodingHandler.createQRCode("{\"shop_id\":\"3\",\"money\":\"30\"}", 500, 500,
                BitmapFactory.decodeResource(capture.getResources(), R.mipmap.ic_launcher));
        FileOutputStream out = new FileOutputStream(png);
        code.compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();
        // The picked image is returned as a file URI to the temp PNG.
        shadowOf(capture).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(png)));

        final FuKuanActivity pay = (FuKuanActivity) next(capture);
        // The amount from the code fills the field, which is then locked against editing.
        assertEquals("30", text(pay, R.id.et_money));
        assertFalse(pay.findViewById(R.id.et_money).isEnabled());
        click(pay, R.id.btn_sel_pay_way);
        popup().getContentView().findViewById(R.id.btn_yue).performClick();
        assertEquals("余额", text(pay, R.id.btn_sel_pay_way));
        click(pay, R.id.btn_submit);
        // A wrong password first; the screen must stay usable for a second try.
        payPassword("111111");
        awaitToast("支付密码错误");
        payPassword("123456");
        awaitFinish(pay);
        // 5000.00 − 30 = 4970.00.
        assertEquals("4970.00", Backend.user(PHONE).getString("kyye"));
        JSONArray deals = Backend.rows("deals");
        // The last deals row is the one this payment wrote.
        JSONObject deal = deals.getJSONObject(deals.length() - 1);
        assertEquals("2", deal.getString("shop_id"));
        assertEquals("30.00", deal.getString("money"));
        assertEquals(PHONE, deal.getString("phone"));
    }

    /** The seeded user's main screen, its home tab loaded. */
    private static MainActivity home() throws Exception {
        login();
        MainActivity main = open(MainActivity.class);
        // Waiting for this text makes sure the home data has arrived before a test reads any other
        // field.
        awaitText(main, R.id.tv_total_amount, "5000.00");
        return main;
    }

    /** Taps the view and opens the screen it starts. */
    private static Activity from(Activity activity, int id) throws Exception {
        click(activity, id);
        return next(activity);
    }

    /**
     * Returns the text of the QR code in an ImageView's bitmap. The pixels are copied row by row
     * (stride equal to the width) into an ARGB array, wrapped as a ZXing luminance source,
     * binarized and decoded. It throws if the drawable is not a BitmapDrawable or if no code is
     * found.
     */
    private static String decode(ImageView image) throws Exception {
        Bitmap bitmap = ((BitmapDrawable) image.getDrawable()).getBitmap();
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        int[] pixels = new int[width * height];
        bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
        return new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(
                new RGBLuminanceSource(width, height, pixels)))).getText();
    }
}
