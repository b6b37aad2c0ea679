/*
 * Screen with a back arrow that closes it and a submit button that returns to MainActivity; submit
 * sends no data.
 */
package com.edu.nbl.work;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;

public class GoHomeGetActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_go_home_get);
        SoftHideKeyBoardUtil.assistActivity(this);
        findViewById(R.id.iv_arrow).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        findViewById(R.id.submit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent=new Intent(GoHomeGetActivity.this,MainActivity.class);
                // CLEAR_TOP: if MainActivity is already in the task, every activity above it, this
                // one included, is finished and that instance is reused.
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
            }
        });
    }
}
