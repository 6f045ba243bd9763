/*
 * Resolves and caches the OM server host and port. The asynchronous setServerAndPort reuses a
 * stored host that is less than 24 hours old. Otherwise it posts a DNS register message, built
 * from a protocol head and the IMEI, to the dns_url resource, and stores the host and port from
 * the reply together with the current time. The caller learns the result only through
 * ServerAndPortCallBack. Values live in SharedPreferences named after the SIM IMSI, or the IMEI
 * when there is no IMSI.
 */
package com.android.tcd.galbs.common.om;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.android.tcd.galbs.common.R;
import com.android.tcd.galbs.common.client.protocol.OMDNSMessage;
import com.android.tcd.galbs.common.entity.OMDnsConfigration;
import com.android.tcd.galbs.common.entity.ProtocolConst;
import com.android.tcd.galbs.common.entity.ProtocolHead;
import com.android.tcd.galbs.common.http.HttpClient;
import com.android.tcd.galbs.common.util.GsonTranslator;
import com.android.tcd.galbs.common.util.TeleStatuesCheck;
import com.loopj.android.http.TextHttpResponseHandler;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.entity.ByteArrayEntity;

/**
 * OM server and port configration Remember invoke this method,before request
 * online or offline
 *
 */
public class ServerConfigration {
    /**
     * 24h.
     */
    private static final int DEAD_TIME = 1000 * 60 * 60 * 24;
    /**
     * Keys inside the per-SIM preferences file; the time key holds the milliseconds of the last
     * successful store.
     */
    private static final String OM_ACTIVATION_SERVICE = "device-activation.server";
    private static final String OM_ACTIVATION_PORT = "device-activation.port";
    private static final String OM_ACTIVATION_TIME = "device-activation.time";
    private static String server;
    /**
     * These statics are overwritten by every parsed DNS reply, even one that is then rejected;
     * getServer and getPort read preferences, not these fields.
     */
    private static String port = "1502";

    /**
     * set om server and port. remember this is a async.
     * @param context
     * @param callBack
     */
    public static void setServerAndPort(final Context context, final ServerAndPortCallBack callBack) {
        // A lookup runs when no host is stored or the stored time is older than DEAD_TIME;
        // otherwise onSuccess fires at once on the calling thread.
        server = getServer(context);
        if (TextUtils.isEmpty(server) || isUpdate(context)) {
            ProtocolHead protocolHead = new ProtocolHead(context, ProtocolConst.RequestIdentity.REGISTER);
            OMDNSMessage dnsMsg = new OMDNSMessage(protocolHead, TeleStatuesCheck.getIMEI(context));
            byte[] bytes = dnsMsg.wrap().array();
            HttpEntity entity = new ByteArrayEntity(bytes);
            // The result arrives later through the handler, so the caller must wait for onSuccess
            // or onFailue before using the stored values.
            HttpClient.post(null, context.getString(R.string.dns_url), entity, null, new TextHttpResponseHandler() {

                @Override
                public void onSuccess(int statusCode, Header[] headers, String responseString) {
                    // A reply that fails to deserialize, or that deserializes to null, throws
                    // inside this block and is handled by the catch.
                    try {
                        OMDnsConfigration dns = GsonTranslator.deserialize(responseString, OMDnsConfigration.class);
                        server = dns.getHost();
                        port = dns.getPort();
                        int state = dns.getState();
                        // Only state 1 is stored. Other states reach onFailue unchanged; -200
                        // marks a handling error or a reply without host or port, and -300 a
                        // transport failure.
                        if (state == 1) {
                            if (!TextUtils.isEmpty(server) && !TextUtils.isEmpty(port)) {
                                // The host is trimmed before it is stored, while the port is
                                // stored as received; this call also resets the 24-hour window.
                                setServerAndPort(context, server.trim(), port);
                                callBack.onSuccess();
                            } else {
                                callBack.onFailue(-200);
                            }
                        } else {
                            callBack.onFailue(state);
                        }
                    } catch (Exception e) {
                        // error process.
                        callBack.onFailue(-200);
                        e.printStackTrace();
                    }
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                    callBack.onFailue(-300);
                }

            });

        } else {
            callBack.onSuccess();
        }
    }

    /**
     * set om server and port.
     * @param context
     * @param server must not null and not ""
     * @param port must not null and not ""
     * @return
     * @throws IllegalArgumentException when server or port is null
     */
    public static boolean setServerAndPort(Context context, String server, String port) throws IllegalArgumentException {
        // TextUtils.isEmpty treats null and "" alike, so either value rejects the pair before
        // anything is written.
        if (TextUtils.isEmpty(server) || TextUtils.isEmpty(port)) {
            throw new IllegalArgumentException("server and port can not be null");
        }
        SharedPreferences sp = getSharedPreferences(context);
        // All three keys go into one edit and are written together; commit writes synchronously
        // and returns whether the write succeeded.
        return sp.edit().putString(OM_ACTIVATION_SERVICE, server).putString(OM_ACTIVATION_PORT, port)
                .putLong(OM_ACTIVATION_TIME, System.currentTimeMillis()).commit();
    }

    public static String getServer(Context context) {
        SharedPreferences sp = getSharedPreferences(context);
        return sp.getString(OM_ACTIVATION_SERVICE, null);
    }

    public static String getPort(Context context) {
        SharedPreferences sp = getSharedPreferences(context);
        // Unlike getServer, which yields null when nothing is stored, this falls back to 1502, the
        // same default as the port field.
        return sp.getString(OM_ACTIVATION_PORT, "1502");
    }

    private static boolean isUpdate(Context context) {
        SharedPreferences sp = getSharedPreferences(context);
        long addTime = sp.getLong(OM_ACTIVATION_TIME, 0);
        // Example: a value stored at 1,000,000 ms and read at 87,500,000 ms gives 86,500,000 >
        // 86,400,000, so it is stale; a missing time reads as 0, which is always stale.
        return (System.currentTimeMillis() - addTime) > DEAD_TIME;
    }

    private static SharedPreferences getSharedPreferences(Context context) {
        // After a SIM change this resolves to a different file that has no stored host, which
        // forces a new lookup.
        String name = TeleStatuesCheck.getSimIMSI(context);
        if (TextUtils.isEmpty(name)) {
            name = TeleStatuesCheck.getIMEI(context);
        }
        return context.getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    /**
     * Reports the outcome of the asynchronous lookup; onFailue receives either the reply's state
     * or one of the negative codes set in setServerAndPort.
     */
    public interface ServerAndPortCallBack {
        public void onSuccess();
        public void onFailue(int state);
    }
}
