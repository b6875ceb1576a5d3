package com.dorrotec.app.payment;

/**
 * The result text of an Alipay payment, made of parts such as
 * "resultStatus={9000};memo={...};result={...}". resultStatus "9000" means the payment succeeded.
 */
public class AlipayPayResult {
    private String resultStatus;
    private String memo;

    public AlipayPayResult(String rawResult) {
        for (String part : rawResult.split(";")) {
            if (part.startsWith("resultStatus=")) {
                resultStatus = valueOf(part);
            } else if (part.startsWith("memo=")) {
                memo = valueOf(part);
            }
        }
    }

    /**
     * The text between the first "{" and the last "}" of a "key={value}" part.
     */
    private static String valueOf(String part) {
        return part.substring(part.indexOf('{') + 1, part.lastIndexOf('}'));
    }

    public String getResultStatus() {
        return resultStatus;
    }

    public String getMemo() {
        return memo;
    }
}
