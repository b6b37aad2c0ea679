package com.edu.nbl.work;

import android.os.Handler;
import android.os.Looper;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

/**
 * An OkHttp callback that reads the reply body on OkHttp's thread and hands the result to the
 * main thread, where the screens may touch their views.
 */
public abstract class UiCallBack implements Callback {

    private static final Handler mainHandler = new Handler(Looper.getMainLooper());

    public abstract void onFailureInUI(Call call, IOException e);

    public abstract void onResponseInUI(Call call, String body);

    @Override
    public void onFailure(final Call call, final IOException e) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                onFailureInUI(call, e);
            }
        });
    }

    @Override
    public void onResponse(final Call call, Response response) throws IOException {
        final String body = response.body().string();
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                onResponseInUI(call, body);
            }
        });
    }
}
