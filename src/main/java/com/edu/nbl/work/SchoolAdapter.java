/*
 * Fills each list row with the name of one SchoolBean.DataBean; no row shows the unread mark.
 */
package com.edu.nbl.work;

import android.content.Context;

import java.util.List;

public class SchoolAdapter extends NameListAdapter<SchoolBean.DataBean> {
    public SchoolAdapter(Context context, List<SchoolBean.DataBean> list) {
        super(context, list);
    }

    @Override
    protected String name(SchoolBean.DataBean item) {
        return item.getName();
    }
}
