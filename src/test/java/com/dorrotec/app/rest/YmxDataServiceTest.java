package com.dorrotec.app.rest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import com.dorrotec.app.data.DataManager;
import com.dorrotec.app.model.PullMessage;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;

/**
 * The Rx wrappers turn the server's {"error":{...}} envelope into onError with the server's
 * message, and pass the payload on when there is no "error" key (server-api.md §1, layer A).
 */
@RunWith(RobolectricTestRunner.class)
public class YmxDataServiceTest {
    private static String sEndPoint;
    private HttpServer mServer;
    private String mBody;

    @Before
    public void startServer() throws IOException {
        mServer = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        mServer.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                byte[] bytes = mBody.getBytes("UTF-8");
                exchange.getResponseHeaders().add("Content-Type", "application/json; charset=UTF-8");
                exchange.sendResponseHeaders(200, bytes.length);
                OutputStream out = exchange.getResponseBody();
                out.write(bytes);
                out.close();
            }
        });
        mServer.start();
        sEndPoint = "http://127.0.0.1:" + mServer.getAddress().getPort() + "/";
    }

    @After
    public void stopServer() {
        mServer.stop(0);
    }

    private YmxDataService service() {
        return new YmxDataService(DataManager.getInstance()) {
            @Override
            public String getEndPoint() {
                return sEndPoint;
            }
        };
    }

    @Test
    public void errorEnvelopeBecomesAnErrorCarryingTheServerMessage() {
        mBody = "{\"error\":{\"code\":1001,\"message\":\"登录已失效\"}}";
        try {
            service().getPullMessageByToken("t").toBlocking().first();
            fail("an error response must not emit an item");
        } catch (RuntimeException e) {
            assertEquals("登录已失效", e.getMessage());
        }
    }

    @Test
    public void bodyWithoutErrorKeyEmitsThePayload() {
        mBody = "{\"pull_message\":{\"id\":\"7\",\"title\":\"hi\"}}";
        PullMessage message = service().getPullMessageByToken("t").toBlocking().first();
        assertEquals("7", message.id);
        assertEquals("hi", message.title);
    }
}
