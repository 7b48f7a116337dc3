// Stand-in for AMap's location diagnosis screen (not served here): states the location permission, the providers that are on and the last known fix.
package com.amap.loc.diagnose.problem;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Process;
import android.widget.ScrollView;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class DiagnoseActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LocationManager manager = (LocationManager) getSystemService(LOCATION_SERVICE);
        boolean granted = checkPermission(Manifest.permission.ACCESS_FINE_LOCATION, Process.myPid(), Process.myUid())
                == PackageManager.PERMISSION_GRANTED;
        List<String> providers = manager.getProviders(true);
        Location last = null;
        if (granted) {
            for (String provider : providers) {
                Location fix = manager.getLastKnownLocation(provider);
                if (fix != null && (last == null || fix.getTime() > last.getTime())) {
                    last = fix;
                }
            }
        }
        StringBuilder text = new StringBuilder("定位权限 (ACCESS_FINE_LOCATION)：").append(granted ? "已授予" : "未授予")
                .append("\n\n已开启的定位方式：").append(providers.isEmpty() ? "无" : String.join(", ", providers))
                .append("\n\n最近一次定位：");
        if (last == null) {
            text.append("无");
        } else {
            text.append(last.getLatitude()).append(", ").append(last.getLongitude()).append(" (").append(last.getProvider())
                    .append(", ").append(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault()).format(new Date(last.getTime())))
                    .append(")");
        }
        TextView view = new TextView(this);
        int pad = (int) (16 * getResources().getDisplayMetrics().density);
        view.setPadding(pad, pad, pad, pad);
        view.setText(text);
        ScrollView scroll = new ScrollView(this);
        scroll.addView(view);
        setContentView(scroll);
    }
}
