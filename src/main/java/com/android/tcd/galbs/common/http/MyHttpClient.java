/*
 * Builds Apache HttpClient instances that send traffic through a carrier WAP proxy when the active
 * mobile connection needs one. checkNetworkType reads the active network from ConnectivityManager
 * and turns it into a NetType. For mobile links it also reads the preferred APN row and the APN
 * name from the NetworkInfo extra info. getNewInstance builds a client with HTTP and HTTPS
 * schemes, fixed timeouts and a thread-safe connection manager. It then adds a default proxy, or
 * returns null, according to that NetType, and execute runs one request through such a client.
 */
package com.android.tcd.galbs.common.http;

import android.content.Context;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.text.TextUtils;

import com.android.tcd.galbs.common.SensitiveConstants;

import java.io.IOException;
import java.util.Locale;

import org.apache.http.HttpHost;
import org.apache.http.HttpResponse;
import org.apache.http.HttpVersion;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.conn.ClientConnectionManager;
import org.apache.http.conn.params.ConnManagerParams;
import org.apache.http.conn.params.ConnRoutePNames;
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

public class MyHttpClient {
    /**
     * Classifies the connection for proxy selection; each constant carries its index, and only the
     * two WAP kinds cause getNewInstance to set a proxy.
     */
    public static enum NetType {
        TYPE_NET_WORK_DISABLED(0),
        /**
         * CMWAP / UNIWAP / 3GWAP
         */
        TYPE_CM_CU_WAP(1),
        /**
         * CTWAP
         */
        TYPE_CT_WAP(2),
        /**
         * OTHERNET
         */
        TYPE_OTHER_NET(3);
        int index;

        public int getIndex() {
            return index;
        }

        NetType(int index) {
            this.index = index;
        }

        /**
         * Maps an index back to its constant; any value outside 0..3, such as -1 or 7, falls back
         * to TYPE_NET_WORK_DISABLED rather than throwing.
         */
        NetType getType(int index) {
            switch (index) {
                case 0:
                    return TYPE_NET_WORK_DISABLED;
                case 1:
                    return TYPE_CM_CU_WAP;
                case 2:
                    return TYPE_CT_WAP;
                case 3:
                    return TYPE_OTHER_NET;
                default:
                    return TYPE_NET_WORK_DISABLED;
            }
        }
    }


    /**
     * 10s.
     */
    private static final int TIMEOUT = 10 * 1000;
    /**
     * 35S.
     */
    private static final int TIMEOUT_SOCKET = 35 * 1000;


    /**
     * In checkNetworkType, CTWAP is matched as a prefix of the APN user, and the other three must
     * equal the lower-cased APN name exactly.
     */
    public static final String CTWAP = SensitiveConstants.getCTWAP();
    public static final String CMWAP = SensitiveConstants.getCMWAP();
    public static final String WAP_3G = SensitiveConstants.getWAP3G();
    public static final String UNIWAP = SensitiveConstants.getUNIWAP();
    /**
     * Content URI whose first row is read for its "user" column, only when the active network is
     * mobile.
     */
    public static Uri PREFERRED_APN_URI = Uri.parse("content://telephony/carriers/preferapn");

    private MyHttpClient() {

    }

    /**
     * Creates an HttpClient configured for the current network; returns null
     * when no network is available.
     *
     * @param mContext
     */
    public static org.apache.http.client.HttpClient getNewInstance(Context mContext) {
        HttpParams params = new BasicHttpParams();
        // 设置一些基本参数
        HttpProtocolParams.setVersion(params, HttpVersion.HTTP_1_1);
        HttpProtocolParams.setContentCharset(params, "ISO-8859-1");
        // With Expect: 100-continue, requests that carry a body wait for the server's interim
        // reply before the body is sent.
        HttpProtocolParams.setUseExpectContinue(params, true);
        // 超时设置
        /* 从连接池中取连接的超时时间 */
        ConnManagerParams.setTimeout(params, 5000);
        /* 连接超时 */
        HttpConnectionParams.setConnectionTimeout(params, TIMEOUT);
        /* 请求超时 */
        HttpConnectionParams.setSoTimeout(params, TIMEOUT_SOCKET);

        // 设置我们的HttpClient支持HTTP和HTTPS两种模式
        SchemeRegistry schReg = new SchemeRegistry();
        // Ports 80 and 443 are used when a request URI gives no explicit port.
        schReg.register(new Scheme("http", PlainSocketFactory
                .getSocketFactory(), 80));
        schReg.register(new Scheme("https",
                SSLSocketFactory.getSocketFactory(), 443));

        // 使用线程安全的连接管理来创建HttpClient
        ClientConnectionManager conMgr = new ThreadSafeClientConnManager(
                params, schReg);

        org.apache.http.client.HttpClient newInstance = new DefaultHttpClient(conMgr, params);
        // The network is checked once per call, so a client obtained before a switch between Wi-Fi
        // and a WAP link keeps the proxy setting it was built with.
        NetType netType = checkNetworkType(mContext);
        switch (netType) {
            // This is the only case that yields no client, so callers of getNewInstance must check
            // for null.
            case TYPE_NET_WORK_DISABLED:
                // 如果网络不可用 设置HTTP=null
                newInstance = null;
                break;
            case TYPE_CM_CU_WAP:
                // 移动/联通WAP网络加代理，设置wap模式下的代理
                HttpHost proxy = new HttpHost("10.0.0.172", 80, "http");
                newInstance.getParams().setParameter(
                        ConnRoutePNames.DEFAULT_PROXY, proxy);
                break;
            case TYPE_CT_WAP:
                // Same routing as the CM/CU WAP case, but through the other fixed host.
                String proxyHost = "10.0.0.200";
                int proxyPort = 80;
                HttpHost host = new HttpHost(proxyHost, proxyPort, "http");
                newInstance.getParams().setParameter(
                        ConnRoutePNames.DEFAULT_PROXY, host);
                break;
            case TYPE_OTHER_NET:
                // 3G WLAN网络不设置 不加代理。
                break;
        }
        return newInstance;
    }

    /**
     * Returns null instead of throwing when getNewInstance reports no network; protocol and I/O
     * errors from the request reach the caller.
     */
    public static HttpResponse execute(Context context, HttpUriRequest request) throws ClientProtocolException, IOException{
        HttpResponse response = null;
        org.apache.http.client.HttpClient client = MyHttpClient.getNewInstance(context);
        if (client != null){
            org.apache.http.client.HttpClient newInstance = MyHttpClient.getNewInstance(context);
            response = newInstance.execute(request);
        }
        return response;
    }

    /**
     * Determines the current network type.
     *
     * @param mContext
     * @return
     */
    public static NetType checkNetworkType(Context mContext) {
        try {
            final ConnectivityManager connectivityManager = (ConnectivityManager) mContext.getSystemService(Context.CONNECTIVITY_SERVICE);
            final NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
            // A missing active network and one that is not available both count as disabled.
            if (networkInfo == null || !networkInfo.isAvailable()) {
                return NetType.TYPE_NET_WORK_DISABLED;
            } else {
                int netType = networkInfo.getType();
                // For mobile links the APN user is tested first, so a CTWAP user prefix wins even
                // when the APN name would also match a CM/CU WAP name.
                if (netType == ConnectivityManager.TYPE_MOBILE) {
                    // 需要额外判断是否为ctwap 还是cmwap/uniwap
                    final Cursor c = mContext.getContentResolver().query(
                            PREFERRED_APN_URI, null, null, null, null);
                    if (c != null) {
                        try {
                            // Only the first row is read; the finally block closes the cursor on
                            // every exit, including the early return of TYPE_CT_WAP.
                            c.moveToFirst();
                            final String user = c.getString(c
                                    .getColumnIndex("user"));
                            if (!TextUtils.isEmpty(user)) {
                                if (user.startsWith(CTWAP)) {
                                    return NetType.TYPE_CT_WAP;
                                }
                            }
                        } finally {
                            c.close();
                        }
                    }

                    // 检查netMode
                    String netMode = networkInfo.getExtraInfo();
                    if (netMode != null) {
                        // 通过apn名称判断是否是联通和移动wap
                        netMode = netMode.toLowerCase(Locale.CHINA);
                        if (netMode.equals(CMWAP) || netMode.equals(WAP_3G)
                                || netMode.equals(UNIWAP)) {
                            return NetType.TYPE_CM_CU_WAP;
                        }
                    }
                } else if (netType == ConnectivityManager.TYPE_WIFI) {
                    // Wi-Fi, every other network type and mobile links that match neither WAP test
                    // all end as TYPE_OTHER_NET, which means a direct connection with no proxy.
                    return NetType.TYPE_OTHER_NET;
                }
                return NetType.TYPE_OTHER_NET;
            }
        } catch (Exception e) {
            // Any exception during detection, such as a failing APN query, also yields
            // TYPE_OTHER_NET, so the caller gets a client without a proxy rather than null.
            e.printStackTrace();
            return NetType.TYPE_OTHER_NET;
        }
    }

}
