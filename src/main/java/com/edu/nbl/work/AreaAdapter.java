/*
 * Fills each list row with the area name of one AreaBean.DataBean; no row shows the unread mark.
 */
package com.edu.nbl.work;

import android.content.Context;

import java.util.List;

public class AreaAdapter extends NameListAdapter<AreaBean.DataBean> {
    public AreaAdapter(Context context, List<AreaBean.DataBean> list) {
        super(context, list);
    }

    @Override
    protected String name(AreaBean.DataBean item) {
        return item.getArea();
    }
}
