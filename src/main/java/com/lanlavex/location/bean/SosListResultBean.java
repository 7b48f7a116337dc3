/*
 * Reply listing SOS contacts: a code and entries holding an id, a phone and a name. contactName
 * has no getter and appears only in toString. The outer toString prints the whole list through
 * each entry's toString, for example {code=1, data=null} when no list is set.
 */
package com.lanlavex.location.bean;

import java.util.List;

public class SosListResultBean {

    private int code;
    private List<DataDTO> data;

    public int getCode() {
        return code;
    }

    public List<DataDTO> getData() {
        return data;
    }

    @Override
    public String toString() {
        return "{code=" + code + ", data=" + data + "}";
    }

    public static class DataDTO {
        private int sosId;
        private String contactPhone;
        private String contactName;

        public int getSosId() {
            return sosId;
        }

        public String getContactPhone() {
            return contactPhone;
        }

        @Override
        public String toString() {
            return "{sosId=" + sosId + ", contactPhone=" + contactPhone + ", contactName=" + contactName + "}";
        }
    }
}
