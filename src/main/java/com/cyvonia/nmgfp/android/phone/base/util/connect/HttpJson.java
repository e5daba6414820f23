/*
 * Sends a JSON body as an HTTP POST and turns the reply, or any failure, into a JSONObject.
 * Callers build an instance with create, which wraps the JSON in a UTF-8 entity, then call con
 * with a timeout; the constructor has already added the inst cookie and the charset header. con
 * runs exe to open a client and execute the request, then getJSONObject to decode the body with
 * the charset the server names. Failures come back as one of the static err_ objects, and the
 * static inst cookie value is shared by every instance.
 */
package com.cyvonia.nmgfp.android.phone.base.util.connect;

import com.cyvonia.nmgfp.android.phone.base.app.FPApp;
import com.cyvonia.nmgfp.android.phone.base.config.PropertiesConfig;
import com.cyvonia.nmgfp.android.phone.base.https.HttpsUtil;
import com.cyvonia.nmgfp.android.phone.base.util.FPLog;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.SocketTimeoutException;
import java.nio.charset.Charset;
import java.util.Properties;

import org.apache.http.Header;
import org.apache.http.HttpResponse;
import org.apache.http.NoHttpResponseException;
import org.apache.http.ParseException;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.conn.ConnectTimeoutException;
import org.apache.http.conn.params.ConnRouteParams;
import org.apache.http.conn.params.ConnRoutePNames;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.util.EntityUtils;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 
 * 解析网络连接的工具类,上传Json对象
 */
public class HttpJson {
    /**
     * HEADER_CHARSET names the header used in both directions: the constructor sends it with value
     * utf-8, and getJSONObject reads the reply's charset from it.
     */
    public final static String GBK = "GBK", UTF8 = "utf-8",
            HEADER_CHARSET = "Cam-Charset";
    public final static Charset CHARSET_GBK = Charset.forName(GBK);

    public final static Charset CHARSET_UTF8 = Charset.forName(UTF8);
    /**
     * 60000 ms, that is 60 seconds; con takes its timeout as a parameter rather than reading this
     * value.
     */
    public final static int TIMEOUT = 60000;
    // httpjson Post 对象
    private HttpClient client;
    /**
     * Shared error replies, each holding a retcode and an explanation text; con returns these same
     * static objects, not copies, so a caller that changes one changes it for every later failure
     * of that kind.
     */
    public final static JSONObject err_IO = new JSONObject();
    public final static JSONObject err_noConnect = new JSONObject();
    public final static JSONObject err_clientProtocol = new JSONObject();
    public final static JSONObject err_Json = new JSONObject();
    public final static JSONObject err_OutOfTime = new JSONObject();
    public final static JSONObject err_Parse = new JSONObject();
    public final static JSONObject err_NoResponse = new JSONObject();
    public final static JSONObject err_OutOfTimeSocket = new JSONObject();
    public final static JSONObject err_uriEmpty = new JSONObject();

    private HttpUriRequest uri;
    /**
     * Cookie value shared by all instances; set through setCookie or loaded from the "cookie"
     * property when none is held.
     */
    private static String inst;

    /**
     * 构造函数，错误结果在每次构造时填写
     */
    public HttpJson(HttpUriRequest postmet) {
        // put overwrites the same two keys each time, so refilling on every construction leaves
        // each object with the same content after the first.
        try {
            err_clientProtocol
                    .put("retcode", 1001)
                    .put("explanation", "连接失败，请检查网络并尝试切换网络");
            err_Json.put("retcode", 1002).put("explanation", "连接失败，请检查网络并尝试切换网络");
            err_IO.put("retcode", 1003).put("explanation", "连接失败，请检查网络并尝试切换网络");
            err_OutOfTime.put("retcode", 1100).put("explanation",
                    "网络连接较慢，请检查网络并尝试切换网络");
            err_OutOfTimeSocket.put("retcode", 1009).put("explanation",
                    "网络连接较慢，请检查网络并尝试切换网络");
            err_Parse.put("retcode", 1101).put("explanation", "连接失败，请检查网络并尝试切换网络");
            err_NoResponse.put("retcode", 1005).put("explanation",
                    "连接失败，请检查网络并尝试切换网络");
            err_noConnect.put("retcode", 1004).put("explanation", "请打开网络连接");
            err_uriEmpty.put("retcode", 1102).put("explanation", "网络链接访问不到");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // If no inst value is held yet, the "cookie" property from PropertiesConfig is loaded into
        // inst; the header is added in both branches, so a missing property still yields a Cookie
        // header with whatever inst holds.
        if (hasInst())
            postmet.addHeader("Cookie", "inst=" + inst);
        else {
            PropertiesConfig pc = new PropertiesConfig();
            Properties p = pc.loadConfig(FPApp.getInstance());
            if (p.containsKey("cookie")) {
                setCookie(p.getProperty("cookie", ""));
            }
            postmet.addHeader("Cookie", "inst=" + inst);
        }
        // Declares the request body as UTF-8, the encoding create uses for the entity.
        postmet.addHeader(HEADER_CHARSET, UTF8);
        this.uri = postmet;

    }

    /**
     * 设置cookie中的inst
     */
    public static void setCookie(String json) {
        HttpJson.inst = json;
    }

    public static boolean hasInst() {
        // Null, empty and whitespace-only values all count as absent, so a value of "  " makes the
        // constructor reload the config.
        return !(inst == null || inst.trim().length() == 0);
    }

    // 网络响应结果
    private HttpResponse respone;

    /**
     * 执行网络请求
     * 
     * @param timeout
     *            超时时间，单位毫秒
     * @return 响应结果
     */
    private HttpResponse exe(int timeout) throws ClientProtocolException,
            ConnectTimeoutException, SocketTimeoutException,
            NoHttpResponseException, IOException, IllegalArgumentException,
            IllegalStateException {
        // A new client is built on every call in both branches. On the SSL path the timeout
        // argument is not passed on, and an exception while building the client is only printed,
        // leaving client as it was.
        if(FPApp.getInstance().isRequestBySSLClient()){
            try {
                client = new HttpsUtil().getSSLHttpClient();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }else{
            HttpParams httparams = new BasicHttpParams();
            if (httparams.getParameter(ConnRoutePNames.DEFAULT_PROXY) != null)
                httparams.removeParameter(ConnRoutePNames.DEFAULT_PROXY);
            // ConnRouteParams.NO_HOST as the default proxy means connecting directly, without any
            // proxy.
            httparams.setParameter(ConnRoutePNames.DEFAULT_PROXY,
                    ConnRouteParams.NO_HOST);
            // One value bounds both establishing the connection and each wait for data, e.g.
            // con(60000) allows 60 s for each.
            HttpConnectionParams.setConnectionTimeout(httparams, timeout);
            HttpConnectionParams.setSoTimeout(httparams, timeout);
            client = new DefaultHttpClient(httparams);
        }
        // The response is also stored in respone so getRespone can return it after con.
        return respone = client.execute(uri);
    }

    private JSONObject getJSONObject(HttpResponse response)
            throws ParseException, IOException, JSONException {
        String responeString = "";
        // 获取响应头...将服务器编码转换成手机
        Header[] headers = response.getHeaders(HEADER_CHARSET);
        String charset = UTF8;
        JSONObject respone = null;
        if (headers != null && headers.length > 0) {
            charset = headers[0].getValue();
        }
        try {
            responeString = EntityUtils.toString(response.getEntity(), charset);
            FPLog.v("respone", "httpjson getJsonobject:" +responeString);
            respone = new JSONObject(responeString);
        }catch (IOException e1) {
            e1.printStackTrace();
            FPLog.e("respone", "getjsonobject" + e1.toString());
            // A read failure here is reported as the timeout error 1100, not as the generic IO
            // error 1003.
            return err_OutOfTime;
        } finally {
            // Shuts the client down once reading ends, whether or not parsing succeeded; con shuts
            // it down again in its own finally block.
            client.getConnectionManager().shutdown();
        }
        // A body that is not a JSON object throws JSONException from the constructor above, which
        // propagates to con and becomes err_Json.
        return respone;
    }

    /**
     * 尝试连接到网络,返回 json 结果
     * 
     * @param timeout
     *            超时时间，单位毫秒
     * @return JSONObject 服务器响应的对象 如果出现异常,则是对应的 err_ 常量
     */
    public JSONObject con(int timeout) {
        // The catch order matters: ClientProtocolException, NoHttpResponseException,
        // ConnectTimeoutException and SocketTimeoutException all extend IOException, so they must
        // come before the IOException clause to get their own codes. Example: a server that
        // accepts the connection but sends nothing within the timeout raises
        // SocketTimeoutException and yields retcode 1009.
        try {
            HttpResponse res = exe(timeout);
            return getJSONObject(res);
        } catch (ClientProtocolException e) {
            FPLog.e("httpjson",
                    "ClientProtocolException=" + e.toString());
            return err_clientProtocol;
        } catch (ParseException e) {
            FPLog.e("httpjson", "ParseException=" + e.toString());
            return err_Parse;
        } catch (NoHttpResponseException e) {
            FPLog.e("httpjson",
                    "NoHttpResponseException=" + e.toString());
            return err_NoResponse;
        } catch (ConnectTimeoutException e) {
            FPLog.e("httpjson",
                    "ConnectTimeoutException=" + e.toString());
            return err_OutOfTime;
        } catch (SocketTimeoutException e) {
            FPLog.e("httpjson",
                    "SocketTimeoutException=" + e.toString());
            return err_OutOfTimeSocket;
        } catch (IOException e) {
            FPLog.e("httpjson", "IOException=" + e.toString());
            return err_IO;
        } catch (JSONException e) {
            FPLog.e("httpjson", "JSONException=" + e.toString());
            return err_Json;
        } catch (IllegalArgumentException e) {
            FPLog.e("httpjson",
                    "IllegalArgumentException=" + e.toString());
            return err_uriEmpty;
        } catch (IllegalStateException e) {
            FPLog.e("httpjson", "IllegalStateException=" + e.toString());
            return err_uriEmpty;
        } finally {
            // The null check covers a client field that exe never assigned.
            if (null != client)
                client.getConnectionManager().shutdown();
        }
    }

    /**
     * 创建一个Post请求
     * 
     * @param jobj
     *            Json对象
     * @param uri
     *            url
     * @return 用于连接到网络,和获得相关对象的 类
     */
    public static HttpJson create(JSONObject jobj, String uri) {

        // On UnsupportedEncodingException the stack trace is printed and entity stays null, so the
        // post is sent with no body.
        StringEntity entity = null;
        try {
            entity = new StringEntity(jobj.toString(), UTF8);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        HttpPost postmet = new HttpPost(uri);
        postmet.setEntity(entity);
        // Example use: HttpJson.create(json, reqUrl.req(Path.Check)).con(HttpJson.TIMEOUT).
        return new HttpJson(postmet);
    }

    /**
     * Null until con has run exe; afterwards it holds the last response exe received.
     */
    public HttpResponse getRespone() {
        return respone;
    }

}
