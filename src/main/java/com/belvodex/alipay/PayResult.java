/*
 * Splits an Alipay result string on semicolons and keeps only the braced values of its
 * resultStatus and result fields; memo and any other field are skipped.
 */
package com.belvodex.alipay;

/**
 * The answer of an Alipay payment: "resultStatus={..};memo={..};result={..}".
 */
public class PayResult {

    private String resultStatus;
    private String result;

    public PayResult(String rawResult) {
        // A field absent from rawResult leaves its value null.
        for (String part : rawResult.split(";")) {
            if (part.startsWith("resultStatus=")) {
                resultStatus = value(part);
            } else if (part.startsWith("result=")) {
                result = value(part);
            }
        }
    }

    private static String value(String part) {
        // Takes the text between the first "={" and the last "}": "result={ok}" gives "ok".
        return part.substring(part.indexOf("={") + 2, part.lastIndexOf("}"));
    }

    public String getResultStatus() {
        return resultStatus;
    }

    public String getResult() {
        return result;
    }
}
