/*
 * A stateless screen built from activity_action with two click handlers; ApplyActivity opens on
 * top of it, so leaving ApplyActivity returns here.
 */
package com.edu.nbl.work;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;

/**
 * The campaign page: the back arrow closes it, apply opens ApplyActivity.
 */
public class ActionActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_action);
        findViewById(R.id.iv_arrow).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // finish hands no result back to the caller.
                finish();
            }
        });
        findViewById(R.id.tv_apply).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // No extras are passed; ApplyActivity reads the user id itself from the isLogin
                // preferences.
                startActivity(new Intent(ActionActivity.this, ApplyActivity.class));
            }
        });
    }
}
