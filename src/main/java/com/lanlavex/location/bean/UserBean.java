/*
 * Login reply, nested as code, msg, then data.user with id, name and phone. LoginUtils saves data
 * when code is 1. code is an Integer and may be null. The user's toString prints all three of its
 * fields.
 */
package com.lanlavex.location.bean;

public class UserBean {

    private Integer code;
    private String msg;
    private DataDTO data;

    public Integer getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public DataDTO getData() {
        return data;
    }

    public static class DataDTO {
        private UserDTO user;

        public UserDTO getUser() {
            return user;
        }

        public static class UserDTO {
            private int userId;
            private String userName;
            private String phone;

            public int getUserId() {
                return userId;
            }

            public String getUserName() {
                return userName;
            }

            public String getPhone() {
                return phone;
            }

            @Override
            public String toString() {
                return "{userId=" + userId + ", userName=" + userName + ", phone=" + phone + "}";
            }
        }
    }
}
