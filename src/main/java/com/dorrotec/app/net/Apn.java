/*
 * Gathers device and network facts into static fields and turns them into HTTP request headers.
 * init(Context) reads the SIM state, the device id and phone number on API levels below 23, the
 * wlan0 MAC and the app version. It then sorts the active connection into a type code from 0 to 5
 * and decides whether to use the system proxy. getHeads, getApnName and HttpClientFactory read
 * these fields afterwards, so values stay empty or at their defaults until init has run.
 */
package com.dorrotec.app.net;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Proxy;
import android.os.Build;
import android.telephony.TelephonyManager;

import com.dorrotec.app.data.DataManager;
import com.dorrotec.app.util.StringUtils;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.LineNumberReader;
import java.util.HashMap;
import java.util.Map;

public class Apn {
    /**
     * Type codes: 5 Wifi, 4 Wap or proxied, 3 3G wap, 2 3G net, 1 Net, 0 unknown; getApnName turns
     * them into names.
     */
    public static int M_APN_TYPE = 5;
    /**
     * Filled from the system default proxy only in proxy mode. HttpClientFactory uses host and
     * port when M_USE_PROXY is true.
     */
    public static String M_APN_PROXY = null;
    public static int M_APN_PORT = 80;
    public static byte M_PROXY_TYPE = 0;
    public static boolean M_USE_PROXY = false;

    // cmwap(中国移动wap网)、3gwap、uniwap(中国联通wap网)、ctwap(中国电信wap网)
    public static String APN_CMWAP = "cmwap";
    public static String APN_CMNET = "cmnet";

    public static String APN_3GWAP = "3gwap";
    public static String APN_3GNET = "3gnet";

    public static String APN_UNIWAP = "uniwap";
    public static String APN_UNINET = "uninet";

    public static String APN_CTWAP = "ctwap";
    public static String APN_CTNET = "ctnet";

    public static String APP_COMPANY = "";

    /**
     * Falls back to the MAC address whenever no device id was obtained.
     */
    public static String imei = "";
    public static String base64MacAdrress = "";
    public static String phoneNumber = "";
    //是否是3G网络
    public static boolean is3gOrWifiNetTyp = false;

    public static String version = "";

    public static final String osVersion = android.os.Build.VERSION.RELEASE;
    public static final String model = android.os.Build.MODEL;

    /**
     * Name of the current type code; HttpClientFactory reads it to choose TCP_NODELAY.
     */
    public static String conn_mode = "";

    public static String iscard = "";
    public static int ispos = 0;


    /**
     * Builds a new map on each call from whatever the last init left in the fields.
     */
    public static Map<String, String> getHeads() {
        Map<String, String> headMap = new HashMap<>();

        headMap.put("Accept-Encoding", "gzip");
        //客户端版本
        headMap.put("version", version);
        //客户端类型、客户端版本
        headMap.put("User-Agent", "Android YMXian/" + DataManager.getInstance().get("ymx_version_name"));
        headMap.put("connmode", conn_mode);
        headMap.put("imei", imei);
        headMap.put("model", model);
        headMap.put("osVersion", osVersion);
        headMap.put("phoneNumber", phoneNumber);
        headMap.put("posmode", "gps,wifi");
        //是否定位
        headMap.put("ispos", ispos + "");
        //是否插卡
        headMap.put("iscard", iscard);
        //客户端公司
        headMap.put("company", APP_COMPANY);
        return headMap;
    }


    public static void init(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo active = cm.getActiveNetworkInfo();
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);

        try {
            if (tm.getSimState() == TelephonyManager.SIM_STATE_READY) {//判断是否插卡
                iscard = "1";
            } else {
                iscard = "0";
            }

            // On API 23 and above the device id is not read, so imei keeps its earlier value and
            // usually takes the MAC fallback below.
            if (android.os.Build.VERSION.SDK_INT < 23) {
                imei = tm.getDeviceId();
            }
            base64MacAdrress = getMac();

            if (StringUtils.isNullOrEmpty(imei)) {
                imei = base64MacAdrress;
            }

            if (android.os.Build.VERSION.SDK_INT < 23) {
                phoneNumber = tm.getLine1Number();
            }

            PackageInfo pi = context.getPackageManager().getPackageInfo(
                    context.getPackageName(), 0);
            version = pi.versionName;
            // Stays -1 with no active network, which sends control into the non-Wifi branch with a
            // null extraInfo and type 0.
            int netType = -1;
            M_APN_TYPE = 0;
            String extraInfo = null;
            if (active != null) {
                netType = active.getType();
                extraInfo = active.getExtraInfo();
                if (extraInfo == null) {
                    M_APN_TYPE = 0;
                } else {
                    // Lower-cased and trimmed so the contains checks below match, whatever the
                    // case.
                    extraInfo = extraInfo.trim().toLowerCase();
                }
            }
            if (netType == ConnectivityManager.TYPE_WIFI) {
                M_APN_TYPE = 5;
                M_USE_PROXY = false;

            } else {
                // Wap names are checked before net names. For example, "cmwap" gives 4, "3gwap"
                // gives 3, "3gnet" gives 2, and an unmatched name gives 0.
                if (extraInfo == null) {
                    M_APN_TYPE = 0;
                } else if (extraInfo.contains(APN_CMWAP)) {
                    M_APN_TYPE = 4;
                } else if (extraInfo.contains(APN_UNIWAP)) {
                    M_APN_TYPE = 4;
                } else if (extraInfo.contains(APN_CTWAP)) {
                    M_APN_TYPE = 4;
                } else if (extraInfo.contains(APN_3GWAP)) {
                    M_APN_TYPE = 3;
                } else if (extraInfo.contains(APN_CMNET)) {
                    M_APN_TYPE = 1;
                } else if (extraInfo.contains(APN_UNINET)) {
                    M_APN_TYPE = 1;
                } else if (extraInfo.contains(APN_CTNET)) {
                    M_APN_TYPE = 1;
                } else if (extraInfo.contains(APN_3GNET)) {
                    M_APN_TYPE = 2;
                } else {
                    M_APN_TYPE = 0;
                }
                M_USE_PROXY = false;
                // Types 4 and 0 look at the system proxy. A non-blank host turns the proxy on and
                // forces type 4; otherwise the type becomes 1. So no active network and no proxy
                // ends as "Net".
                if (isProxyMode(M_APN_TYPE)) {
                    M_APN_PROXY = Proxy.getDefaultHost();
                    M_APN_PORT = Proxy.getDefaultPort();
                    if (M_APN_PROXY != null) {
                        M_APN_PROXY = M_APN_PROXY.trim();
                    }
                    if (M_APN_PROXY != null && !"".equals(M_APN_PROXY)) {
                        M_USE_PROXY = true;
                        M_APN_TYPE = 4;
                        // Only this exact host sets proxy type 1; every other host gives 0.
                        if (M_APN_PROXY.equals("10.0.0.200")) {
                            M_PROXY_TYPE = 1;
                        } else {
                            M_PROXY_TYPE = 0;
                        }
                    } else {
                        M_USE_PROXY = false;
                        M_APN_TYPE = 1;
                    }
                }

            }

            // Derived last, so an exception earlier in init leaves conn_mode at its previous
            // value.
            conn_mode = getApnName(M_APN_TYPE);
        } catch (Exception ex) {
            // Any failure is only printed; fields set before it keep their new values and the rest
            // keep their old ones.
            ex.printStackTrace();
        }
    }

    private static boolean isProxyMode(int m_APN_TYPE) {
        if (m_APN_TYPE == 4) {
            return true;
        }
        if (m_APN_TYPE == 0) {
            return true;
        }
        return false;
    }

    /**
     * 获取网络名称
     *
     * @param netType
     * @return
     */
    public static String getApnName(int netType) {
        // Codes outside 0 to 5 also give "N/A".
        String netTypeString = "N/A";
        switch (netType) {
            case 5:
                netTypeString = "Wifi";
                break;
            case 4:
                netTypeString = "Wap";
                break;
            case 3:
                netTypeString = "3GWap";
                break;
            case 2:
                netTypeString = "3GNet";
                break;
            case 1:
                netTypeString = "Net";
                break;
            case 0:
                netTypeString = "N/A";

                break;
        }
        return netTypeString;
    }

    /**
     * Runs cat on the wlan0 address file and keeps the first line, trimmed, with colons turned
     * into hyphens. For example, aa:bb:cc:dd:ee:ff becomes aa-bb-cc-dd-ee-ff. It returns null when
     * nothing could be read. The process is destroyed in finally even after an IOException.
     */
    public static String getMac() {

        // 读取 wlan0 的 MAC 地址
        String macSerial = null;
        String str = "";
        Process pp = null;
        try {

            pp = Runtime.getRuntime().exec("cat /sys/class/net/wlan0/address ");
            InputStreamReader ir = new InputStreamReader(pp.getInputStream());
            LineNumberReader input = new LineNumberReader(ir);

            for (; null != str; ) {
                str = input.readLine();
                if (str != null) {
                    macSerial = str.trim();// 去空格
                    break;
                }

            }
            input.close();

        } catch (IOException ex) {
            ex.printStackTrace();
        } finally {
            if (pp != null) {
                pp.destroy();
            }
        }

        if (!StringUtils.isNullOrEmpty(macSerial)) {

            macSerial = macSerial.replace(":", "-");
        }
        return macSerial;
    }
}
