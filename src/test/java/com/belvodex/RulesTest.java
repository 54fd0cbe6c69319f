/*
 * Checks rules the screens rely on, where a fault would not show in the screen tests. Enclosed
 * runs two nested classes: Plain needs no Android, and OnAndroid extends AppTest for toasts,
 * activities and popups. The rules covered are PayResult parsing, the bank-card check digit,
 * mobile numbers, timestamp text, the HttpResultImpl status gate and the two-decimal amount
 * filters.
 */
package com.belvodex;

import android.app.Activity;
import android.widget.EditText;

import com.belvodex.activity.home.ScanCodeActivity;
import com.belvodex.activity.home.XFCZActivity;
import com.belvodex.alipay.PayResult;
import com.belvodex.http.HttpResultImpl;
import com.belvodex.utils.DateUtils;
import com.belvodex.utils.GetBank;
import com.belvodex.utils.mutils.RegexUtils;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.experimental.runners.Enclosed;
import org.junit.runner.RunWith;

import java.util.ArrayList;
import java.util.List;
import java.util.TimeZone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** The rules the screens rest on, where a fault would not show in the screen tests. */
@RunWith(Enclosed.class)
public class RulesTest {

    /** Rules of plain Java. */
    public static class Plain {

        /** PayResult: the stand-in's unpaid answer and a paid one whose result holds '=' and quotes. */
        @Test
        public void payResult() {
            // The result value is empty braces, so getResult gives an empty string.
            PayResult unpaid = new PayResult("resultStatus={4000};memo={支付未完成};result={}");
            assertEquals("4000", unpaid.getResultStatus());
            assertEquals("", unpaid.getResult());
            // The result holds '=' and quotes; getResult must return the whole text between its
            // braces.
            PayResult paid = new PayResult("resultStatus={9000};memo={};result={out_trade_no=\"2024\"&success=\"true\"}");
            assertEquals("9000", paid.getResultStatus());
            assertEquals("out_trade_no=\"2024\"&success=\"true\"", paid.getResult());
        }

        /** GetBank: the check digit is counted from the right, also on an even-length number. */
        @Test
        public void bankCheckDigit() {
            // By the Luhn sum from the right, 79927398713 gives 3+7+9+7+9+7=42 undoubled plus
            // 2+7+6+4+9=28 doubled, 70 in all, so it passes. Swapping its last two digits breaks
            // it.
            assertTrue(GetBank.checkBankCard("6222021234567894"));
            assertFalse(GetBank.checkBankCard("6222021234567896"));
            assertTrue(GetBank.checkBankCard("79927398713"));
            assertFalse(GetBank.checkBankCard("79927398731"));
            // The same valid number with spaces is refused.
            assertFalse(GetBank.checkBankCard("6222 0212 3456 7894"));
            assertEquals("中国工商银行", GetBank.getname("6222021234567894"));
        }

        /** RegexUtils: eleven digits starting 13..19. */
        @Test
        public void mobileNumbers() {
            assertTrue(RegexUtils.isMobileExact("13800000000"));
            assertTrue(RegexUtils.isMobileExact("19912345678"));
            // A second digit of 2 is outside 3 to 9 and is refused.
            assertFalse(RegexUtils.isMobileExact("12800000000"));
            // Ten and twelve digits are refused, as are a trailing letter and null.
            assertFalse(RegexUtils.isMobileExact("1380000000"));
            assertFalse(RegexUtils.isMobileExact("138000000001"));
            assertFalse(RegexUtils.isMobileExact("1380000000a"));
            assertFalse(RegexUtils.isMobileExact(null));
        }

        /** DateUtils: the stand-in's times are seconds, shown as local date and time. */
        @Test
        public void dateText() {
            // The old default zone is saved, and the finally block restores it so other tests keep
            // their zone.
            TimeZone zone = TimeZone.getDefault();
            try {
                TimeZone.setDefault(TimeZone.getTimeZone("Asia/Shanghai"));
                // 1714523405 is 1805 seconds past a UTC midnight, so Shanghai at UTC+8 shows
                // 08:30:05.
                assertEquals("2024-05-01 08:30:05", DateUtils.stampToStr("1714523405"));
                // Zero seconds is the epoch, shown eight hours later in Shanghai.
                assertEquals("1970-01-01 08:00:00", DateUtils.stampToStr("0"));
            } finally {
                TimeZone.setDefault(zone);
            }
        }
    }

    /** Rules that need Android. */
    public static class OnAndroid extends AppTest {

        /** HttpResultImpl: only status 1 reaches handleSuccess; any other status shows the server's msg. */
        @Test
        public void statusGate() throws Exception {
            // Collects the msg of each json that reached handleSuccess.
            final List<String> handled = new ArrayList<>();
            HttpResultImpl result = new HttpResultImpl() {
                @Override
                public void handleSuccess(JSONObject json) {
                    handled.add(json.optString("msg"));
                }
            };
            // Status 1, then status 0, then no status: only the first reaches handleSuccess.
            result.onSuccess(1, new JSONObject().put("status", 1).put("msg", "获取成功"));
            result.onSuccess(1, new JSONObject().put("status", 0).put("msg", "余额不足"));
            result.onSuccess(1, new JSONObject().put("msg", "无状态"));
            // Lets queued work run before the toasts are counted.
            idle(50);
            assertEquals("[获取成功]", handled.toString());
            // toast() gives the last toast, from the call without a status, and the count of 2
            // shows the status-0 call raised one too.
            assertEquals("无状态", toast());
            assertEquals(2, org.robolectric.shadows.ShadowToast.shownToastCount());
        }

        /** Two-decimal amounts: the top-up field and the receive-money popup's field, typed key by key. */
        @Test
        public void twoDecimalFilters() throws Exception {
            EditText topUp = (EditText) open(XFCZActivity.class).findViewById(R.id.et_money);
            Activity scan = open(ScanCodeActivity.class);
            click(scan, R.id.btn_set_money);
            EditText receive = (EditText) popup().getContentView().findViewById(R.id.et_money);
            for (EditText field : new EditText[]{topUp, receive}) {
                // A leading dot gets a 0 in front, so ".5" becomes "0.5".
                keys(field, ".5");
                assertEquals("0.5", field.getText().toString());
                // In "67" the 7 would be a third decimal and is dropped.
                keys(field, "67");
                assertEquals("0.56", field.getText().toString());
                // The field is cleared between cases, so "12.3456" starts empty and keeps two
                // decimals.
                field.setText("");
                keys(field, "12.3456");
                assertEquals("12.34", field.getText().toString());
            }
        }

        /**
         * Appends one character at a time, so the field's input filters see each key as typed; a
         * single setText would reach them as one insert.
         */
        private static void keys(EditText field, String typed) {
            for (char c : typed.toCharArray()) {
                field.getText().append(String.valueOf(c));
            }
        }
    }
}
