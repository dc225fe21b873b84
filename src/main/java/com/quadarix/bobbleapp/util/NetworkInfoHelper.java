package com.quadarix.bobbleapp.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;

import com.quadarix.bobbleapp.BobbleApp;
import com.quadarix.bobbleapp.model.CellularData;
import com.quadarix.bobbleapp.model.WifiData;

public final class NetworkInfoHelper {

    /**
     * Any exception while querying connectivity is treated as not connected.
     */
    public static boolean isNetworkConnected(Context context) {
        try {
            ConnectivityManager connectivityManager = (ConnectivityManager)
                    context.getSystemService(Context.CONNECTIVITY_SERVICE);

            if (connectivityManager != null) {
                NetworkInfo info = connectivityManager.getActiveNetworkInfo();
                return (info != null && info.isConnected());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    public static boolean isWifiConnected(Context context) {
        ConnectivityManager connectivityManager = (ConnectivityManager)
                context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Check if currently connected to a Wi-Fi network.
        boolean isConnectedToWifi = false;

        if (connectivityManager != null) {
            // Get the Wi-Fi network info
            NetworkInfo wifi = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
            if (wifi != null) { isConnectedToWifi = wifi.isConnected();
            }
        }
        return isConnectedToWifi;
    }

    /**
     * Returns null only when WifiManager is unavailable.
     */
    public static WifiData getWifiData() {
        WifiManager wifiManager =
                (WifiManager) BobbleApp.getInstance().getApplicationContext().getSystemService(Context.WIFI_SERVICE);

        if (wifiManager != null) {
            WifiInfo wifiInfo = wifiManager.getConnectionInfo();
            int ip = wifiInfo.getIpAddress();
            String ipString = String.format(
                    "%d.%d.%d.%d",
                    (ip & 0xff),
                    (ip >> 8 & 0xff),
                    (ip >> 16 & 0xff),
                    (ip >> 24 & 0xff));
            WifiData wifiData = new WifiData();
            wifiData.setSsID(wifiInfo.getSSID());
            wifiData.setBssID(wifiInfo.getBSSID());
            wifiData.setIpAddress(ipString);
            // Frequency is read only on API 21 and above. On older devices it stays unset.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                wifiData.setFrequency(String.valueOf(wifiInfo.getFrequency()));
            }
            wifiData.setRssi(String.valueOf(wifiInfo.getRssi()));
            return wifiData;
        }

        return null;
    }

    /**
     * Network bandwidth, provider and type are always filled in. The cell id and area code depend
     * on AppUtils.getCellInfo.
     */
    public static CellularData getCellularData(Context context, boolean fetchLatLng) {
        CellularData cellularData = new CellularData();
        cellularData.setNetworkBandwidth(String.valueOf(com.androidnetworking.AndroidNetworking.getCurrentBandwidth()));
        cellularData.setInternetServiceProvider(AppUtils.getInternetServiceProvider(context));
        cellularData.setNetworkType(AppUtils.getNetworkType(context));
        cellularData.setProviderName(AppUtils.getProviderName(context));
        String[] locationList = AppUtils.getCellInfo(context, fetchLatLng);
        // Only a result with exactly two entries, cell id then area code, is used. Each entry is
        // set only when StringUtils2.isFalse accepts its comparison with "-1".
        if (locationList.length == 2) {
            if (StringUtils2.isFalse(locationList[0].equals("-1"))) { cellularData.setCellularNetworkCellId(locationList[0]);
            }
            if (StringUtils2.isFalse(locationList[1].equals("-1"))) {
                cellularData.setCellularNetworkLocationAreaCode(locationList[1]);

            }}
        return cellularData;

    }
}
