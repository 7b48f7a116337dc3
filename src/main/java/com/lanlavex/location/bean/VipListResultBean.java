/*
 * Reply listing VIP plans, each with an id, a name, and an original and a special price as
 * doubles; everything is read-only.
 */
package com.lanlavex.location.bean;

import java.util.List;

public class VipListResultBean {

    private int code;
    private List<DataDTO> data;

    public int getCode() {
        return code;
    }

    public List<DataDTO> getData() {
        return data;
    }

    public static class DataDTO {
        private int vipId;
        private String vipName;
        private double originalPrice;
        private double specialPrice;

        public int getVipId() {
            return vipId;
        }

        public String getVipName() {
            return vipName;
        }

        public double getOriginalPrice() {
            return originalPrice;
        }

        public double getSpecialPrice() {
            return specialPrice;
        }
    }
}
