/*
 * checkBankCard runs the Luhn sum over the digits. getname returns the bank of the first table row
 * whose prefix starts the number.
 */
package com.belvodex.utils;

/**
 * Bank card numbers: the Luhn check digit and the issuing bank from the leading digits.
 */
public class GetBank {

    private static final String[][] BINS = {
            {"622202", "中国工商银行"},
            {"622208", "中国工商银行"},
            {"621226", "中国工商银行"},
            {"622700", "中国建设银行"},
            {"436742", "中国建设银行"},
            {"622848", "中国农业银行"},
            {"622845", "中国农业银行"},
            {"621661", "中国银行"},
            {"601382", "中国银行"},
            {"622588", "招商银行"},
            {"621485", "招商银行"},
            {"622260", "交通银行"},
            {"621799", "中国邮政储蓄银行"},
            {"622188", "中国邮政储蓄银行"},
            {"622909", "兴业银行"},
            {"622521", "浦发银行"},
            {"622568", "广发银行"},
            {"622630", "华夏银行"},
    };

    public static boolean checkBankCard(String cardId) {
        // Rejects null, anything with a non-digit, and any string shorter than two digits.
        if (cardId == null || !cardId.matches("\\d{2,}")) {
            return false;
        }
        int sum = 0;
        for (int i = cardId.length() - 1, j = 0; i >= 0; i--, j++) {
            int n = cardId.charAt(i) - '0';
            // Every second digit from the right is doubled and reduced by 9 when over 9. For 18,
            // the 8 counts 8 and the 1 doubles to 2, so the sum is 10 and the number passes.
            if (j % 2 == 1) {
                n *= 2;
                if (n > 9) {
                    n -= 9;
                }
            }
            sum += n;
        }
        return sum % 10 == 0;
    }

    public static String getname(String cardId) {
        for (String[] bin : BINS) {
            // Rows are tried in table order and the first prefix match wins. No match gives an
            // empty string.
            if (cardId.startsWith(bin[0])) {
                return bin[1];
            }
        }
        return "";
    }
}
