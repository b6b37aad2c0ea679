/*
 * Shows a result screen whose views are bound by ButterKnife: tapping the arrow row closes the
 * screen, and tapping the apply button opens ApplyActivity.
 */
package com.edu.nbl.work;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

public class ResultActivity extends AppCompatActivity {
    @BindView(R.id.iv_arrow)
    LinearLayout mIvArrow;
    @BindView(R.id.tv_apply)
    Button mTvApply;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_result);
        // Binding has to come after setContentView, because ButterKnife looks up the annotated
        // views in the inflated layout.
        ButterKnife.bind(this);
    }

    @OnClick({R.id.iv_arrow, R.id.tv_apply})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.iv_arrow:
                finish();
                break;
            case R.id.tv_apply:
                // This screen is not finished here, so going back from ApplyActivity returns to
                // it.
                startActivity(new Intent(ResultActivity.this,ApplyActivity.class));
                break;
        }
    }
}
