/*
 * Checks the app's real HTTPS client against a StubServer started in the test's own process.
 * startServer points ReqUrl.homeUrl at the server's port and returns the app's ReqUrl, whose paths
 * then become https URLs on that port. One test walks through verification, binding, the forwarded
 * user request and a refused identity. The other serves a certificate outside the app's truststore
 * and expects both HttpJson and HttpsUtil's client to fail. homeUrl is a static shared by the
 * whole app, so stopServer puts it back after every test.
 */
package com.cyvonia.nmgfp.android.phone.base.https;

import com.cyvonia.nmgfp.android.phone.base.app.FPApp;
import com.cyvonia.nmgfp.android.phone.base.util.ReqUrl;
import com.cyvonia.nmgfp.android.phone.base.util.connect.HttpJson;
import com.cyvonia.stub.server.StubServer;

import org.apache.http.client.methods.HttpPost;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.File;

import javax.net.ssl.SSLException;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

/** The app's HTTPS path (HttpJson, HttpsUtil and the truststore asset) against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
@Config(application = FPApp.class)
public class HttpsStandInTest {

    private final String homeUrl = ReqUrl.homeUrl;
    private StubServer server;

    @After
    public void stopServer() {
        ReqUrl.homeUrl = homeUrl;
        if (server != null) {
            server.stop();
        }
    }

    /** Starts the stand-in on free ports and points the app at it, as a stored url_pref does at start. */
    private ReqUrl startServer(File keyStore) throws Exception {
        server = new StubServer();
        if (keyStore != null) {
            server.setKeyStore(keyStore, StubServer.KEY_STORE_PASSWORD);
        }
        // Zero ports let the server take free ones. getPort then reports the one the app must
        // call.
        server.start(0, 0);
        ReqUrl.homeUrl = "127.0.0.1:" + server.getPort();
        return FPApp.getInstance().getReqUrl();
    }

    private static JSONObject post(JSONObject body, String url) {
        // Sends the JSON body to the URL and waits at most HttpJson.TIMEOUT for the parsed reply.
        return HttpJson.create(body, url).con(HttpJson.TIMEOUT);
    }

    @Test
    public void httpJsonReachesTheStandInOverHttps() throws Exception {
        ReqUrl req = startServer(null);
        String url = req.reqBind(ReqUrl.Path.Vefirication);
        assertTrue(url, url.startsWith("https://127.0.0.1:"));

        JSONObject code = post(new JSONObject().put("cellphone", "13900000003"), url);
        // A retcode of 0 marks success at each step. The whole reply is the failure message, so a
        // refusal shows its reason.
        assertEquals(code.toString(), 0, code.get("retcode"));
        String verifycode = code.getString("verifycode");
        // The code from the verification reply is sent back unchanged with the bind request.
        assertEquals(6, verifycode.length());

        JSONObject bind = post(new JSONObject().put("cellphone", "13900000003").put("verifycode", verifycode)
                .put("deviceid", "test-device").put("phoneos", 0), req.reqBind(ReqUrl.Path.Bind));
        assertEquals(bind.toString(), 0, bind.get("retcode"));

        // setIdentity chooses the device id that req() URLs carry. The bound device gets its user
        // and permission; an unbound one gets retcode 101.
        req.setIdentity("test-device");
        JSONObject fwd = post(new JSONObject().put("version", 1), req.req(ReqUrl.Path.MobileFwd));
        assertEquals(fwd.toString(), 0, fwd.get("retcode"));
        assertEquals("u1003", fwd.getString("userid"));
        assertEquals(460L, fwd.getLong("permission"));

        req.setIdentity("not-bound");
        JSONObject refused = post(new JSONObject().put("version", 1), req.req(ReqUrl.Path.MobileFwd));
        assertEquals(101, refused.get("retcode"));
    }

    @Test
    public void untrustedCertificateIsRefused() throws Exception {
        ReqUrl req = startServer(new File(StubServer.DIR, "untrusted.p12"));
        String url = req.reqBind(ReqUrl.Path.Vefirication);

        JSONObject reply = post(new JSONObject().put("cellphone", "13900000003"), url);
        // On an I/O failure HttpJson returns its shared err_IO object, so assertSame identifies
        // it.
        assertSame(HttpJson.err_IO, reply);
        try {
            // The same URL through HttpsUtil's client directly shows that the handshake itself is
            // refused.
            new HttpsUtil().getSSLHttpClient().execute(new HttpPost(url));
            fail("a server with a certificate outside the truststore was accepted");
        } catch (SSLException expected) {
            // the handshake fails: the certificate is not in the truststore
        }
    }
}
