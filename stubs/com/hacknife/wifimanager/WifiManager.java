/*
 * Stand-in for the hacknife wifimanager library's manager (a fork of a library once on
 * JCenter, which no registry serves now): scans, lists and connects through
 * android.net.wifi.WifiManager and reports scan results, connection and Wi-Fi state changes from
 * broadcast receivers.
 */
package com.hacknife.wifimanager;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.NetworkInfo;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiConfiguration;

import com.hacknife.wifimanager.data.Wifi;
import com.hacknife.wifimanager.utils.WifiUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class WifiManager implements IWifiManager {
    private final Context context;
    private final android.net.wifi.WifiManager wifi;
    private OnWifiChangeListener onWifiChangeListener;
    private OnWifiConnectListener onWifiConnectListener;
    private OnWifiStateChangeListener onWifiStateChangeListener;

    private final BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (android.net.wifi.WifiManager.SCAN_RESULTS_AVAILABLE_ACTION.equals(action)) {
                if (onWifiChangeListener != null) onWifiChangeListener.onWifiChanged(getWifi());
            } else if (android.net.wifi.WifiManager.NETWORK_STATE_CHANGED_ACTION.equals(action)) {
                NetworkInfo info = intent.getParcelableExtra(android.net.wifi.WifiManager.EXTRA_NETWORK_INFO);
                if (info == null) return;
                NetworkInfo.State state = info.getState();
                if (state != NetworkInfo.State.CONNECTED && state != NetworkInfo.State.DISCONNECTED) return;
                if (onWifiConnectListener != null) onWifiConnectListener.onConnectChanged(state == NetworkInfo.State.CONNECTED);
                // The connected network moved, so the list's connected entry changed too.
                if (onWifiChangeListener != null) onWifiChangeListener.onWifiChanged(getWifi());
            } else if (android.net.wifi.WifiManager.WIFI_STATE_CHANGED_ACTION.equals(action)) {
                WifiState state = toWifiState(intent.getIntExtra(android.net.wifi.WifiManager.EXTRA_WIFI_STATE,
                        android.net.wifi.WifiManager.WIFI_STATE_UNKNOWN));
                if (onWifiStateChangeListener == null) return;
                onWifiStateChangeListener.onStateChanged(state);
                if (state == WifiState.ENABLED || state == WifiState.DISABLED) {
                    onWifiStateChangeListener.onStateChanged(WifiState.FINISHED);
                }
            }
        }
    };

    private WifiManager(Context context) {
        this.context = context.getApplicationContext();
        this.wifi = (android.net.wifi.WifiManager) this.context.getSystemService(Context.WIFI_SERVICE);
        IntentFilter filter = new IntentFilter();
        filter.addAction(android.net.wifi.WifiManager.SCAN_RESULTS_AVAILABLE_ACTION);
        filter.addAction(android.net.wifi.WifiManager.NETWORK_STATE_CHANGED_ACTION);
        filter.addAction(android.net.wifi.WifiManager.WIFI_STATE_CHANGED_ACTION);
        this.context.registerReceiver(receiver, filter);
    }

    public static IWifiManager create(Context context) {
        return new WifiManager(context);
    }

    @Override
    public boolean isOpened() {
        return wifi.isWifiEnabled();
    }

    @Override
    public boolean openWifi() {
        return wifi.isWifiEnabled() || wifi.setWifiEnabled(true);
    }

    @Override
    public void scanWifi() {
        wifi.startScan();
    }

    @Override
    public List<Wifi> getWifi() {
        // The strongest result of each SSID stands for that network.
        Map<String, ScanResult> strongest = new LinkedHashMap<>();
        for (ScanResult result : wifi.getScanResults()) {
            if (result.SSID == null || result.SSID.isEmpty()) continue;
            ScanResult seen = strongest.get(result.SSID);
            if (seen == null || result.level > seen.level) strongest.put(result.SSID, result);
        }
        List<ScanResult> results = new ArrayList<>(strongest.values());
        Collections.sort(results, (a, b) -> b.level - a.level);

        String connectedSsid = WifiUtils.getConnectedSsid(context);
        List<Wifi> list = new ArrayList<>();
        for (ScanResult result : results) {
            boolean connected = result.SSID.equals(connectedSsid);
            Wifi entry = new Wifi(result.SSID, connected, savedNetworkId(result.SSID) != -1, isEncrypted(result));
            if (connected) list.add(0, entry);
            else list.add(entry);
        }
        return list;
    }

    @Override
    public boolean connectEncryptWifi(Wifi entry, String password) {
        WifiConfiguration config = new WifiConfiguration();
        config.SSID = quoted(entry.SSID);
        ScanResult result = scanResult(entry.SSID);
        if (result != null && result.capabilities.contains("WEP")) {
            config.wepKeys[0] = quoted(password);
            config.wepTxKeyIndex = 0;
            config.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.NONE);
            config.allowedAuthAlgorithms.set(WifiConfiguration.AuthAlgorithm.OPEN);
            config.allowedAuthAlgorithms.set(WifiConfiguration.AuthAlgorithm.SHARED);
        } else {
            config.preSharedKey = quoted(password);
            config.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.WPA_PSK);
        }
        return connect(config);
    }

    @Override
    public boolean connectSavedWifi(Wifi entry) {
        int networkId = savedNetworkId(entry.SSID);
        return networkId != -1 && wifi.enableNetwork(networkId, true);
    }

    @Override
    public boolean connectOpenWifi(Wifi entry) {
        WifiConfiguration config = new WifiConfiguration();
        config.SSID = quoted(entry.SSID);
        config.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.NONE);
        return connect(config);
    }

    @Override
    public void setOnWifiChangeListener(OnWifiChangeListener listener) {
        onWifiChangeListener = listener;
    }

    @Override
    public void setOnWifiConnectListener(OnWifiConnectListener listener) {
        onWifiConnectListener = listener;
    }

    @Override
    public void setOnWifiStateChangeListener(OnWifiStateChangeListener listener) {
        onWifiStateChangeListener = listener;
    }

    @Override
    public void destroy() {
        context.unregisterReceiver(receiver);
    }

    private boolean connect(WifiConfiguration config) {
        int networkId = wifi.addNetwork(config);
        return networkId != -1 && wifi.enableNetwork(networkId, true);
    }

    private int savedNetworkId(String ssid) {
        List<WifiConfiguration> configs = wifi.getConfiguredNetworks();
        if (configs == null) return -1;
        for (WifiConfiguration config : configs) {
            if (quoted(ssid).equals(config.SSID)) return config.networkId;
        }
        return -1;
    }

    private ScanResult scanResult(String ssid) {
        for (ScanResult result : wifi.getScanResults()) {
            if (ssid.equals(result.SSID)) return result;
        }
        return null;
    }

    private static boolean isEncrypted(ScanResult result) {
        String caps = result.capabilities;
        return caps != null && (caps.contains("WEP") || caps.contains("PSK") || caps.contains("EAP") || caps.contains("SAE"));
    }

    private static String quoted(String text) {
        return "\"" + text + "\"";
    }

    private static WifiState toWifiState(int state) {
        switch (state) {
            case android.net.wifi.WifiManager.WIFI_STATE_ENABLING:
                return WifiState.ENABLING;
            case android.net.wifi.WifiManager.WIFI_STATE_ENABLED:
                return WifiState.ENABLED;
            case android.net.wifi.WifiManager.WIFI_STATE_DISABLING:
                return WifiState.DISABLING;
            case android.net.wifi.WifiManager.WIFI_STATE_DISABLED:
                return WifiState.DISABLED;
            default:
                return WifiState.UNKNOWN;
        }
    }
}
