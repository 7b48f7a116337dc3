/*
 * Keeps the logged-in user's session values under fixed keys in SPUtil's file. The save methods
 * take beans from server responses. The getters fall back to false, 0 or "" when nothing is saved,
 * so a fresh install reads as logged out with no ids.
 */
package com.lanlavex.location.utils;

import com.lanlavex.location.bean.HomeListBean;
import com.lanlavex.location.bean.UserBean;
import com.lanlavex.location.bean.UserInfoResult;

/**
 * The logged-in user's values, kept in SPUtil's file (cleared by SPUtil.removeData()).
 */
public class UserUtils {

    public static boolean getLoginStatus() {
        return SPUtil.getBoolean("isLogin");
    }

    /**
     * Returns 0 when no user has been saved.
     */
    public static int getUid() {
        return SPUtil.sp().getInt("uid", 0);
    }

    public static long getServiceId() {
        // Stays 0 until saveLocationInfo has run.
        return SPUtil.sp().getLong("serviceId", 0);
    }

    public static long getTid() {
        return SPUtil.sp().getLong("tid", 0);
    }

    public static boolean getFreeConfig() {
        return SPUtil.getBoolean("freeConfig");
    }

    public static int getVipId() {
        return SPUtil.sp().getInt("vipId", 0);
    }

    public static String getVipEndTime() {
        return SPUtil.getString("vipEndTime", "");
    }

    public static void setCity(String city) {
        SPUtil.sp().edit().putString("city", city).apply();
    }

    /**
     * Writes all four values in one editor, so they are applied together, and only this method
     * sets isLogin to true. A data object whose user is null throws before anything is written.
     */
    public static void saveUserInfo(UserBean.DataDTO data) {
        UserBean.DataDTO.UserDTO user = data.getUser();
        SPUtil.sp().edit()
                .putInt("uid", user.getUserId())
                .putString("name", user.getUserName())
                .putString("phone", user.getPhone())
                .putBoolean("isLogin", true)
                .apply();
    }

    /**
     * Stores the AMap service and terminal ids that getServiceId and getTid read back.
     */
    public static void saveLocationInfo(HomeListBean.DataDTO.LocationInfoDTO info) {
        SPUtil.sp().edit()
                .putLong("serviceId", info.getAmapServerId())
                .putLong("tid", info.getAmapTerminalId())
                .apply();
    }

    public static void saveFreeConfig(boolean freeConfig) {
        SPUtil.setBoolean("freeConfig", freeConfig);
    }

    /**
     * A null vipEndTime is stored as well, so getVipEndTime may return null rather than its ""
     * default.
     */
    public static void saveVipInfo(UserInfoResult.DataDTO data) {
        SPUtil.sp().edit()
                .putInt("vipId", data.getVipId())
                .putString("vipEndTime", data.getVipEndTime())
                .apply();
    }
}
