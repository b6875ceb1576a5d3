package com.dorrotec.app.rest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import com.dorrotec.app.data.DataManager;
import com.dorrotec.app.model.PullMessage;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import server.ShopServer;

/**
 * The Rx wrappers turn the server's {"error":{...}} envelope into onError with the server's
 * message, and pass the payload on when there is no "error" key (server-api.md §1, layer A).
 */
@RunWith(RobolectricTestRunner.class)
public class YmxDataServiceTest {

    @Before
    public void startServer() {
        ShopServer.start();
    }

    private YmxDataService service() {
        return new YmxDataService(DataManager.getInstance());
    }

    @Test
    public void errorEnvelopeBecomesAnErrorCarryingTheServerMessage() {
        try {
            // a token the server never issued
            service().registerPushToken("0123456789abcdef", "no-such-token").toBlocking().first();
            fail("an error response must not emit an item");
        } catch (RuntimeException e) {
            assertEquals("请先登录", e.getMessage());
        }
    }

    @Test
    public void bodyWithoutErrorKeyEmitsThePayload() {
        PullMessage message = service().getPullMessageByLocation("116.4074", "39.9042").toBlocking().first();
        assertEquals("1", message.id);
        assertEquals("欢迎光临", message.title);
    }
}
