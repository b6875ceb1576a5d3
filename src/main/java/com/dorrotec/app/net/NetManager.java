/*
 * Sends HTTP GET or POST requests through one Apache HttpClient built per instance and returns the
 * response body as a stream. HandlerRequest is the entry point: it resolves a relative path
 * against the HTTPS host, records the base or absolute URL in the shared static
 * NetConstants.HTTP_URL, adds the saved user's token and a refer_from tag to the parameters, and
 * then calls createGetRequest (parameters appended by buildUrl) or createPostRequest (parameters
 * sent as a form built by buildFormEntity). Both request methods add the Apn headers, return a
 * stream only on status 200 after passing it through getUngzippedContent, and return null
 * otherwise. getContentByString turns such a stream into text.
 */
package com.dorrotec.app.net;

import android.content.Context;
import android.util.Log;

import com.dorrotec.app.data.DataManager;
import com.dorrotec.app.model.User;
import com.dorrotec.app.util.SharedPreferencesHelper;
import com.dorrotec.app.util.StringUtils;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.zip.GZIPInputStream;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.message.BasicNameValuePair;

public class NetManager {
    private Context context;
    /**
     * Created once in the constructor from the context and shared by every request this instance
     * sends.
     */
    private HttpClient client;

    public NetManager(Context context) {
        this.context = context;
        client = HttpClientFactory.getHttpClient(this.context);
    }

    /**
     * Returns null for a null or empty URL, and also when the chosen request throws or gets any
     * status other than 200. A non-null params map from the caller is changed in place.
     */
    public InputStream HandlerRequest(String strURL, Map<String, String> params, String rdmToken,
                                      HttpApi.RequestMethod method) {
        if (!StringUtils.isNullOrEmpty(strURL)) {
            InputStream inputStream = null;
            String baseUrl = "https://" + NetConstants.HTTP_HOST;
            // HTTP_URL is static, so it holds whatever the latest call used: the base URL for
            // relative paths, or the caller's full URL when one is given.
            NetConstants.HTTP_URL = baseUrl;

            if (strURL.indexOf("http") == -1 && strURL.indexOf("https") == -1) {
                strURL = baseUrl + strURL;
            } else {
                NetConstants.HTTP_URL = strURL;
            }

            // Replacing null with an empty map gives the token and refer_from entries somewhere to
            // go.
            if (params == null) {
                params = new HashMap<String, String>();
            }

            // 输入参数中把用户Token加进去, 如果存在的话:
            // 每次请求都把token带上
            User user = SharedPreferencesHelper.getUser("ymx_current_user");
            // The token is sent only when a current user is saved and has a non-null token.
            // Otherwise the request goes out without one.
            if (user != null && user.token != null) {
                params.put("token", user.token);
            }

            // Built by string concatenation, so a missing DataManager entry shows up as the text
            // "null". A version name "v" and channel "c" give "APP_ANDROID_v_c".
            params.put("refer_from", "APP_ANDROID_"
                    + DataManager.getInstance().get("ymx_version_name")
                    + "_" + DataManager.getInstance().get("ymx_install_channel"));

            // Every method other than METHOD_GET, including null, is sent as a POST.
            if (method == HttpApi.RequestMethod.METHOD_GET) {
                // 只记录不带参数的地址, 避免token进入日志
                Log.i("url", "url---get---" + strURL);
                // params always holds refer_from at this point, so a query string is always
                // appended.
                strURL = strURL + this.buildUrl(params);
                inputStream = this.createGetRequest(strURL);
            } else {
                inputStream = this.createPostRequest(strURL, params);
            }

            return inputStream;
        }
        return null;
    }

    public String buildUrl(final Map<String, String> params) {
        return this.buildUrl(params, "UTF-8");
    }

    /**
     * Produces "?k1=v1&k2=v2" in the map's iteration order, so a HashMap gives no fixed order.
     * Values are URL-encoded, keys are not, and null or empty values become "k=". For example,
     * {a:"x y"} gives "?a=x+y", and an empty map gives "".
     */
    public String buildUrl(final Map<String, String> params, final String urlEncoding) {
        StringBuilder urlString = new StringBuilder();
        try {
            if (params.size() > 0) {
                urlString.append("?");
                for (Map.Entry<String, String> entry : params.entrySet()) {
                    String value = entry.getValue();
                    if (StringUtils.isNullOrEmpty(value)) {
                        value = "";
                    }

                    urlString.append(entry.getKey())
                            .append("=")
                            .append(URLEncoder.encode(value, urlEncoding))
                            .append("&");
                }
                // 把最後的符號去掉
                urlString.deleteCharAt(urlString.length() - 1);
            }
        } catch (Exception e) {
            // An encoding failure, such as an unknown charset name, is only printed, and the
            // partly built string is still returned.
            e.printStackTrace();
        }

        if (!StringUtils.isNullOrEmpty(urlString.toString()) || urlString.toString().length() > 0) {
            String endocodeURL = urlString.toString().substring(1, urlString.toString().length());
            StringUtils.getMD5Str(endocodeURL + "YOUR_SIGN_SALT");
        }
        return urlString.toString();
    }

    /**
     * Form counterpart of buildUrl. Entries with null or empty values are left out rather than
     * sent empty. Returns null for an empty map or an unsupported encoding, and createPostRequest
     * then sends no body.
     */
    public UrlEncodedFormEntity buildFormEntity(final Map<String, String> params) {
        try {
            // 对参数进行编码
            if (params.size() > 0) {
                List<NameValuePair> urlParameters = new ArrayList<NameValuePair>();
                for (Map.Entry<String, String> entry : params.entrySet()) {
                    String value = entry.getValue();
                    if (!StringUtils.isNullOrEmpty(value)) {
                        urlParameters.add(new BasicNameValuePair(entry.getKey(), value));
                    }
                }
                return new UrlEncodedFormEntity(urlParameters, "UTF-8");
            }
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * get请求
     *
     * @param url
     * @return
     */
    public InputStream createGetRequest(String url) {
        // Returns null for an empty URL, for any status other than exactly 200 (204 or 304 also
        // give null), and for any exception. A failed request is aborted before returning.
        InputStream is = null;
        if (!StringUtils.isNullOrEmpty(url)) {
            HttpGet request = new HttpGet(url);
            try {
                // GET header values are added exactly as Apn supplies them, with no encoding,
                // unlike the POST path.
                for (Map.Entry<String, String> entry : Apn.getHeads().entrySet()) {
                    String value = entry.getValue();
                    request.addHeader(entry.getKey(), value);
                }

                HttpResponse response = client.execute(request);
                switch (response.getStatusLine().getStatusCode()) {
                    case 200:
                        is = getUngzippedContent(response.getEntity());
                        break;
                    default:
                        request.abort();
                        is = null;
                }
            } catch (Exception e) {
                // This also catches IOExceptions thrown by getUngzippedContent, for example a
                // malformed gzip header.
                request.abort();
                e.printStackTrace();
                is = null;
            }
        }
        return is;
    }

    /**
     * post请求
     *
     * @param url
     * @param params
     * @return
     */
    public InputStream createPostRequest(String url, Map<String, String> params) {
        // Same result rules as createGetRequest: a stream only on status 200, null otherwise.
        InputStream is = null;
        if (!StringUtils.isNullOrEmpty(url)) {
            HttpPost request = new HttpPost(url);
            // 不记录参数, 避免token进入日志
            Log.i("url", "url---post---" + url);
            try {
                for (Map.Entry<String, String> entry : Apn.getHeads().entrySet()) {
                    String value = entry.getValue();
                    // POST header values are URL-encoded in UTF-8 before they are set. Null or
                    // empty values are passed through unchanged.
                    if (!StringUtils.isNullOrEmpty(value)) {
                        value = URLEncoder.encode(value, "UTF-8");
                    }
                    request.addHeader(entry.getKey(), value);
                }

                UrlEncodedFormEntity formEntity = buildFormEntity(params);
                if (formEntity != null) {
                    request.setEntity(formEntity);
                }

            } catch (Exception e) {
                // A failure while preparing headers or the body is only printed. The request is
                // still sent below with whatever was set up.
                e.printStackTrace();
            }

            // The execute step has its own try so that a setup failure above does not stop the
            // request from being sent.
            try {
                HttpResponse response = client.execute(request);
                switch (response.getStatusLine().getStatusCode()) {
                    case 200:
                        is = getUngzippedContent(response.getEntity());
                        break;
                    default:
                        request.abort();
                        is = null;
                }
            } catch (Exception e) {
                request.abort();
                e.printStackTrace();
                is = null;
            }
        }
        return is;
    }

    /**
     * Wraps the stream in a GZIPInputStream only when the Content-Encoding value contains "gzip".
     * A null stream, a missing header or a null header value all return the raw stream. The
     * GZIPInputStream constructor reads the gzip header at once, so a body that is not gzip throws
     * an IOException here.
     */
    public InputStream getUngzippedContent(HttpEntity httpEntity) throws IOException {
        InputStream responseStream = httpEntity.getContent();
        if (responseStream == null) {
            return responseStream;
        }
        Header header = httpEntity.getContentEncoding();
        if (header == null) {
            return responseStream;
        }

        String contentEncoding = header.getValue();
        if (contentEncoding == null) {
            return responseStream;
        }
        if (contentEncoding.contains("gzip")) {
            responseStream = new GZIPInputStream(responseStream);
        }
        return responseStream;
    }

    /**
     * Decodes the stream as UTF-8 and joins its lines with the line breaks removed, so "a\nb"
     * becomes "ab". Returns null for a null stream. Closing the stream is left to the caller.
     */
    public String getContentByString(InputStream in) throws IOException {
        if (in != null) {
            String chs = "UTF-8";
            InputStreamReader isr = new InputStreamReader(in, chs);
            BufferedReader reader = new BufferedReader(isr);
            StringBuilder builder = new StringBuilder();
            String line;
            while ((line = reader.readLine()) != null) {
                builder.append(line);
            }
            return builder.toString();
        }
        return null;
    }
}
