/*
 * data is an array of messages, each with an int id, its content and an int status;
 * MessageListAdapter shows content and marks status 0 as unread.
 */
package com.edu.nbl.work;

import java.util.List;

/** Reply of /index/message/index. */
public class MessageBean extends PhotoBean {
    private List<DateBean> data;

    public List<DateBean> getData() {
        return data;
    }

    public static class DateBean {
        private int id;
        private String content;
        private int status;

        public int getId() {
            return id;
        }

        public String getContent() {
            return content;
        }

        public int getStatus() {
            return status;
        }
    }
}
