/*
 * Fills each list row with the city name of one CityBean.City; no row shows the unread mark.
 */
package com.edu.nbl.work;

import android.content.Context;

import java.util.List;

public class CityAdapter extends NameListAdapter<CityBean.City> {
    public CityAdapter(Context context, List<CityBean.City> list) {
        super(context, list);
    }

    @Override
    protected String name(CityBean.City item) {
        return item.getCity();
    }
}
