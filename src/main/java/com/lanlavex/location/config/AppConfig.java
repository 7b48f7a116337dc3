/*
 * Holds app-wide settings (share and help page addresses and a request code) and checks that gate
 * features on location being on and on free or VIP status. isStartServer relies on
 * isLocServiceEnable. When location is off, it shows a dialog the user cannot cancel, and the
 * dialog's button opens system location settings through the fragment, so the result returns with
 * GPS_OPEN_REQUEST_CODE.
 */
package com.lanlavex.location.config;

import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.provider.Settings;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import com.kongzue.dialog.interfaces.OnDialogButtonClickListener;
import com.kongzue.dialog.util.BaseDialog;
import com.kongzue.dialog.v3.MessageDialog;
import com.lanlavex.location.R;
import com.lanlavex.location.utils.UserUtils;

public class AppConfig {

    public static final String SHARE_URL = "https://api.locator.example/vue/index.html#/download/";

    public static final String HELP_ACTIVITY_URL = "https://api.locator.example/vue/index.html#/";

    /**
     * The calling fragment's onActivityResult must match this code to know the user has come back
     * from location settings.
     */
    public static final int GPS_OPEN_REQUEST_CODE = 101;

    /**
     * 检查位置服务是否开启了
     */
    public static boolean isLocServiceEnable() {
        // Reads providers through the application-wide context, so MyApplication.mContext must be
        // set before any call.
        LocationManager locService = (LocationManager) MyApplication.mContext.getSystemService(Context.LOCATION_SERVICE);
        boolean gpsServiceProvider = locService.isProviderEnabled(LocationManager.GPS_PROVIDER);
        boolean networkProvider = locService.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
        // Either the GPS or the network provider is enough; only with both off does location
        // count as disabled.
        return gpsServiceProvider || networkProvider;
    }


    /**
     * Returns true at once when location is on; otherwise it shows the dialog and returns false
     * without waiting, so callers should stop and retry after the settings result.
     */
    public static boolean isStartServer(Fragment fragment) {

        if (!AppConfig.isLocServiceEnable()) {

            // The cast means the fragment must be attached to an AppCompatActivity when this runs.
            MessageDialog.show((AppCompatActivity) fragment.getActivity(),
                    "开启手机定位", "您需要在开启位置服务时选择“始终允许”，否则无法获取位置信息。", "前往开启")
                    .setCancelable(false)
                    .setCustomView(R.layout.location_open_dialog_layout, new MessageDialog.OnBindView() {
                        @Override
                        public void onBind(MessageDialog dialog, View v) {
                        }
                    })
                    .setOkButton(new OnDialogButtonClickListener() {
                        @Override
                        public boolean onClick(BaseDialog baseDialog, View v) {

                            Intent intent = new Intent();
                            intent.setAction(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                            fragment.startActivityForResult(intent, GPS_OPEN_REQUEST_CODE);

                            return false;
                        }
                    });

            return false;
        }

        return true;
    }

    public static boolean isFree() {

        boolean freeConfig = UserUtils.getFreeConfig();

        if (freeConfig) {
            return true;
        }

        // With the free flag off, only a user whose VIP id is nonzero counts as free, so an id of
        // 0 means no VIP.
        return UserUtils.getVipId() != 0;
    }
}
