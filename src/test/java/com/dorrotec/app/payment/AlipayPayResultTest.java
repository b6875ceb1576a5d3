package com.dorrotec.app.payment;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

/**
 * An Alipay payment counts as paid only when resultStatus is "9000"; otherwise memo is shown.
 */
public class AlipayPayResultTest {

    @Test
    public void readsResultStatusAndMemoFromTheResultText() {
        AlipayPayResult result = new AlipayPayResult(
                "resultStatus={6001};memo={用户取消};result={out_trade_no=\"1\"&success=\"false\"}");
        assertEquals("6001", result.getResultStatus());
        assertEquals("用户取消", result.getMemo());
    }
}
