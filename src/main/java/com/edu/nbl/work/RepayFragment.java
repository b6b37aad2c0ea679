/*
 * Inflates fragment_repay and sets its to_action view to start ActionActivity from the host
 * activity; the fragment holds no state and reads no arguments.
 */
package com.edu.nbl.work;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * The good-deeds tab (好人好报): the campaign's entry, which opens ActionActivity.
 */
public class RepayFragment extends Fragment {

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        View mView = inflater.inflate(R.layout.fragment_repay, container, false);
        mView.findViewById(R.id.to_action).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(getActivity(), ActionActivity.class));
            }
        });
        return mView;
    }
}
