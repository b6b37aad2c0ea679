/*
 * Fills each list row with the province name of one ProvinceBean.DataBean; no row shows the unread
 * mark.
 */
package com.edu.nbl.work;

import android.content.Context;

import java.util.List;

public class ProvinceAdapter extends NameListAdapter<ProvinceBean.DataBean> {
    public ProvinceAdapter(Context context, List<ProvinceBean.DataBean> list) {
        super(context, list);
    }

    @Override
    protected String name(ProvinceBean.DataBean item) {
        return item.getProvince();
    }
}
