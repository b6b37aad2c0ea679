/*
 * Background service that, while running, broadcasts MainActivity.ACTION_UPDATEUI every 3 seconds,
 * starting 3 seconds after creation, so MainActivity can refresh its messages.
 */
package com.edu.nbl.work;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import java.util.Timer;
import java.util.TimerTask;

public class getMessageService extends Service {

    private Timer timer;

    private TimerTask timerTask;

    @Override
    public void onCreate() {
        final Intent intent = new Intent();

        intent.setAction(MainActivity.ACTION_UPDATEUI);

        timer = new Timer();

        // java.util.Timer runs this on its own thread, and the single Intent built above is resent
        // on each tick.
        timerTask = new TimerTask() {
            @Override
            public void run() {
                sendBroadcast(intent);
            }
        };

        // 每3秒广播一次更新消息
        timer.schedule(timerTask, 3 * 1000, 3 * 1000);
    }

    @Override
    public void onDestroy() {
        // Cancelling stops all further broadcasts once the service ends.
        timer.cancel();
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        throw new UnsupportedOperationException("Not yet implemented");
    }
}
