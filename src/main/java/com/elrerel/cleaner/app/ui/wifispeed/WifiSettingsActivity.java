package com.elrerel.cleaner.app.ui.wifispeed;

import android.content.Intent;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.provider.Settings;
import android.text.format.Formatter;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.elrerel.cleaner.app.ui.base.ToolBarActivity;
import com.elrerel.cleaner.smart.tool.R;
import com.melnovio.speedwifilibrary.util.SsidUtil;
import androidx.core.content.ContextCompat;

/** Wi-Fi information: the connected network's name, address, link speed, band and signal; a way to the system's Wi-Fi settings. */
public class WifiSettingsActivity extends ToolBarActivity {

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.toolsa_wifi_info);
        initActionBar(findViewById(R.id.toolsa_toolbar), getString(R.string.toolsa_wifi_info));
        findViewById(R.id.toolsa_open_settings).setOnClickListener(
                v -> startActivity(new Intent(Settings.ACTION_WIFI_SETTINGS)));
    }

    @Override
    protected void onResume() {
        super.onResume();
        WifiManager wifiManager = ContextCompat.getSystemService(getApplicationContext(), WifiManager.class);
        WifiInfo info = wifiManager == null || !wifiManager.isWifiEnabled() ? null : wifiManager.getConnectionInfo();
        if (info == null || info.getNetworkId() == -1) {
            setRow(R.id.toolsa_ssid, getString(R.string.toolsa_not_connected));
            setRow(R.id.toolsa_bssid, "");
            setRow(R.id.toolsa_ip, "");
            setRow(R.id.toolsa_link_speed, "");
            setRow(R.id.toolsa_frequency, "");
            setRow(R.id.toolsa_signal, "");
            return;
        }
        setRow(R.id.toolsa_ssid, SsidUtil.removeQuotes(info.getSSID()));
        setRow(R.id.toolsa_bssid, info.getBSSID());
        setRow(R.id.toolsa_ip, Formatter.formatIpAddress(info.getIpAddress()));
        setRow(R.id.toolsa_link_speed, getString(R.string.toolsa_mbps, info.getLinkSpeed()));
        setRow(R.id.toolsa_frequency, getString(R.string.toolsa_mhz, info.getFrequency()));
        setRow(R.id.toolsa_signal, getString(R.string.toolsa_dbm, info.getRssi()));
    }

    private void setRow(int id, String value) {
        ((TextView) findViewById(id)).setText(value);
    }
}
