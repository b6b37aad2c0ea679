/*
 * Three click handlers on activity_success: the arrow closes the screen, and each way of getting
 * the certificate starts its own activity on top with no extras, so pressing back there returns
 * here.
 */
package com.edu.nbl.work;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;

/**
 * The certificate was approved: it is got by post (PostGetActivity) or in person
 * (GoHomeGetActivity).
 */
public class SuccessActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_success);
        findViewById(R.id.iv_arrow).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Nothing is returned to the caller.
                finish();
            }
        });
        findViewById(R.id.post_get).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(SuccessActivity.this, PostGetActivity.class));
            }
        });
        findViewById(R.id.go_home_get).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(SuccessActivity.this, GoHomeGetActivity.class));
            }
        });
    }
}
