/*
 * Fills each list row with a GradeBean's grade_name; no row shows the unread mark.
 */
package com.edu.nbl.work;

import android.content.Context;

import java.util.List;

public class GradeAdapter extends NameListAdapter<GradeBean> {
    public GradeAdapter(Context context, List<GradeBean> list) {
        super(context, list);
    }

    @Override
    protected String name(GradeBean item) {
        return item.getGrade_name();
    }
}
