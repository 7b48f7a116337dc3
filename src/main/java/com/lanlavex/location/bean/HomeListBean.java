/*
 * Reply for the home list: a code and a list of members, each with an id, a name and a last known
 * location. All fields are read through getters. Only the location's address, time and coordinates
 * have setters, so those can be changed on an item after it is loaded.
 */
package com.lanlavex.location.bean;

import java.util.List;

public class HomeListBean {

    private int code;
    private List<DataDTO> data;

    public int getCode() {
        return code;
    }

    public List<DataDTO> getData() {
        return data;
    }

    /**
     * One member entry; the no-argument constructor leaves every field at its default, with
     * locationInfo null.
     */
    public static class DataDTO {
        private int userId;
        private String userName;
        private LocationInfoDTO locationInfo;

        public DataDTO() {
        }

        /**
         * Stores the given locationInfo object itself, not a copy.
         */
        public DataDTO(int userId, String userName, LocationInfoDTO locationInfo) {
            this.userId = userId;
            this.userName = userName;
            this.locationInfo = locationInfo;
        }

        public int getUserId() {
            return userId;
        }

        public String getUserName() {
            return userName;
        }

        public LocationInfoDTO getLocationInfo() {
            return locationInfo;
        }

        /**
         * Nests locationInfo's own toString. Example: userId 7, userName "A" and no location give
         * {userId=7, userName=A, locationInfo=null}.
         */
        @Override
        public String toString() {
            return "{userId=" + userId + ", userName=" + userName + ", locationInfo=" + locationInfo + "}";
        }

        /**
         * Last known position of a member; latitude and longitude stay 0.0 until set.
         */
        public static class LocationInfoDTO {
            private String address;
            private String locateTime;
            private double latitude;
            private double longitude;
            /**
             * The two ids are longs with getters but no setters.
             */
            private long amapServerId;
            private long amapTerminalId;

            public String getAddress() {
                return address;
            }

            public void setAddress(String address) {
                this.address = address;
            }

            public String getLocateTime() {
                return locateTime;
            }

            public void setLocateTime(String locateTime) {
                this.locateTime = locateTime;
            }

            public double getLatitude() {
                return latitude;
            }

            public void setLatitude(double latitude) {
                this.latitude = latitude;
            }

            public double getLongitude() {
                return longitude;
            }

            public void setLongitude(double longitude) {
                this.longitude = longitude;
            }

            public long getAmapServerId() {
                return amapServerId;
            }

            public long getAmapTerminalId() {
                return amapTerminalId;
            }

            @Override
            public String toString() {
                return "{address=" + address + ", locateTime=" + locateTime + ", latitude=" + latitude
                        + ", longitude=" + longitude + ", amapServerId=" + amapServerId
                        + ", amapTerminalId=" + amapTerminalId + "}";
            }
        }
    }
}
