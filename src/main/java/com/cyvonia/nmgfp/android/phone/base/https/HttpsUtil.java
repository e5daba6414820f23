/*
 * Builds an Apache HttpClient whose https connections check server certificates against a BKS
 * trust store packaged in the app's assets, while plain http uses port 80. Both schemes share one
 * thread-safe connection manager and the same HTTP/1.1, UTF-8 and timeout settings, so one client
 * can serve several threads at once. Any failure opening or loading the trust store is thrown to
 * the caller.
 */
package com.cyvonia.nmgfp.android.phone.base.https;

import com.cyvonia.nmgfp.android.phone.base.app.FPApp;
import com.cyvonia.nmgfp.android.phone.base.util.connect.HttpJson;

import java.io.InputStream;
import java.security.KeyStore;

import org.apache.http.HttpVersion;
import org.apache.http.client.HttpClient;
import org.apache.http.conn.ClientConnectionManager;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.params.HttpProtocolParams;
import org.apache.http.protocol.HTTP;

/**
 * https请求用的HttpClient：只信任assets中信任库（HttpsConst.TRUSTSTORE_NAME，BKS格式）里的证书，并严格校验主机名
 */
public class HttpsUtil {

	public HttpClient getSSLHttpClient() throws Exception {
		// 加载信任库
		KeyStore trustStore = KeyStore.getInstance("BKS");
		InputStream in = FPApp.getInstance().getAssets().open(HttpsConst.TRUSTSTORE_NAME);
		try {
			trustStore.load(in, HttpsConst.TRUSTSTORE_PASSWORD.toCharArray());
		} finally {
			// Closed in finally so the asset stream is released even when the store's password or
			// format is rejected.
			in.close();
		}
		// The loaded store is used as the trust material, so server certificates are checked
		// against it rather than the system's default set.
		SSLSocketFactory sf = new SSLSocketFactory(trustStore);
		// Strict verification requires the certificate's name to match the host, with a wildcard
		// covering only one name level.
		sf.setHostnameVerifier(SSLSocketFactory.STRICT_HOSTNAME_VERIFIER);

		HttpParams params = new BasicHttpParams();
		HttpProtocolParams.setVersion(params, HttpVersion.HTTP_1_1);
		HttpProtocolParams.setContentCharset(params, HTTP.UTF_8);
		// The same TIMEOUT applies to opening the connection and to waiting for data on the
		// socket.
		HttpConnectionParams.setConnectionTimeout(params, HttpJson.TIMEOUT);
		HttpConnectionParams.setSoTimeout(params, HttpJson.TIMEOUT);

		SchemeRegistry registry = new SchemeRegistry();
		registry.register(new Scheme("http", PlainSocketFactory.getSocketFactory(), 80));
		registry.register(new Scheme(HttpsConst.HTTPS, sf, HttpsConst.HTTPS_PORT));
		ClientConnectionManager ccm = new ThreadSafeClientConnManager(params, registry);
		return new DefaultHttpClient(ccm, params);
	}
}
