/*
 * Account reply: a code, plus data with the VIP plan id and its end time, both read-only.
 */
package com.lanlavex.location.bean;

public class UserInfoResult {

    private int code;
    private DataDTO data;

    public int getCode() {
        return code;
    }

    public DataDTO getData() {
        return data;
    }

    public static class DataDTO {
        // 0 = no VIP; vipEndTime is "" then.
        private int vipId;
        private String vipEndTime;

        public int getVipId() {
            return vipId;
        }

        public String getVipEndTime() {
            return vipEndTime;
        }
    }
}
