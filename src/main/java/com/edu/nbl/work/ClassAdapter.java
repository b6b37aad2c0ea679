/*
 * Fills each list row with a ClassBean's class_name; no row shows the unread mark.
 */
package com.edu.nbl.work;

import android.content.Context;

import java.util.List;

public class ClassAdapter extends NameListAdapter<ClassBean> {
    public ClassAdapter(Context context, List<ClassBean> list) {
        super(context, list);
    }

    @Override
    protected String name(ClassBean item) {
        return item.getClass_name();
    }
}
