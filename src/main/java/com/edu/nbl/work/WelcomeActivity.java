/*
 * Splash screen that runs a 3-second countdown on a CircleProgressTimer showing a skip label, then
 * opens MainActivity and closes itself; tapping the timer does the same at once.
 */
package com.edu.nbl.work;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;

public class WelcomeActivity extends AppCompatActivity {

   private CircleProgressTimer circleProgressTimer;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_welcome);

        circleProgressTimer = findViewById(R.id.circle_timer);
        circleProgressTimer.setText("跳过");
        // 3000 ms countdown; the listener below treats a reported progress of 0 as its end.
        circleProgressTimer.setTimeMillis(3000L);
        circleProgressTimer.start();

        circleProgressTimer.setProgressListener(new CircleProgressTimer.OnProgressListener() {
            @Override
            public void onProgress(int progress) {



                // Only the zero report acts, so earlier progress values just let the countdown
                // run.
                if (progress == 0) {
                    startActivity(new Intent(WelcomeActivity.this,MainActivity.class));
                    circleProgressTimer.stop();
                    finish();
                }
            }
        });

        circleProgressTimer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                startActivity(new Intent(WelcomeActivity.this,MainActivity.class));
                circleProgressTimer.stop();
                finish();
            }
        });

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stopping here as well covers leaving by Back, where neither the countdown path nor the
        // tap path has run.
        if (circleProgressTimer != null) {
            circleProgressTimer.stop();
        }
    }
}
