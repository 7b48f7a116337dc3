/*
 * Reply for the message list: a code and a list of messages, each with an id, content, time, type,
 * proposer flag and agree state.
 */
package com.lanlavex.location.bean;

import java.util.List;

public class MessageListBean {

    private int code;
    private List<DataDTO> data;

    public int getCode() {
        return code;
    }

    public List<DataDTO> getData() {
        return data;
    }

    public static class DataDTO {
        private int messageId;
        private String content;
        private String createTime;
        // 1 system, 2 friend request, 3 SOS, 4 other
        private int messageType;
        private boolean isProposer;
        // 0 pending, 1 agreed, 2 refused
        private int isAgree;

        public int getMessageId() {
            return messageId;
        }

        public String getContent() {
            return content;
        }

        public String getCreateTime() {
            return createTime;
        }

        public int getMessageType() {
            return messageType;
        }

        public boolean isIsProposer() {
            return isProposer;
        }

        /**
         * Returns the int agree state despite the is-style name. setIsAgree is the only setter, so
         * a shown item's state can be updated in place.
         */
        public int isIsAgree() {
            return isAgree;
        }

        public void setIsAgree(int isAgree) {
            this.isAgree = isAgree;
        }

        /**
         * Prints only id, type and content, for example {messageId=3, messageType=2, content=hi}.
         */
        @Override
        public String toString() {
            return "{messageId=" + messageId + ", messageType=" + messageType + ", content=" + content + "}";
        }
    }
}
