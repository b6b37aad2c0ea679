/*
 * Rows show each message's content, and the unread mark only where status is 0; any other status
 * hides it.
 */
package com.edu.nbl.work;

import android.content.Context;

import java.util.List;

public class MessageListAdapter extends NameListAdapter<MessageBean.DateBean> {
    public MessageListAdapter(Context context, List<MessageBean.DateBean> list) {
        super(context, list);
    }

    @Override
    protected String name(MessageBean.DateBean item) {
        return item.getContent();
    }

    @Override
    protected boolean unread(MessageBean.DateBean item) {
        return item.getStatus() == 0;
    }
}
