package com.lanlavex.location.bean;

public class UpdateLocationBean {

    private int code;
    private DataDTO data;

    public int getCode() {
        return code;
    }

    public DataDTO getData() {
        return data;
    }

    public static class DataDTO {
        // true: the free configuration is on (other members' tracks open without VIP).
        private boolean config;

        public boolean isConfig() {
            return config;
        }
    }
}
