/*
 * Uploads a local file to the app server as a multipart form POST, shows a progress dialog while
 * the request runs, and reports the server's reply through an Android Handler. upFile posts to the
 * uploadone endpoint. On a successful reply it sends the returned "name" value as obj, with what 1
 * and the caller's kindCode in arg1. upHeadImg posts to the photo endpoint, then chains a second
 * request through HttpClient.modifyUserHeadImg using the returned name and the user id, and only
 * after that reply sends a message with what -1. pickedFile turns a picked content Uri into a
 * cache file these methods can send. configDialogDefault must run before showNoText, because it is
 * what creates the shared dialog.
 */
package com.edu.nbl.work;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.net.Uri;
import android.util.Log;
import android.widget.Toast;

import com.maning.mndialoglibrary.MProgressDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Static helper for multipart uploads to the app server. The progress dialog lives in a static
 * field that every call shares; each reply is parsed into its own JSONObject.
 */
public class FileImageUpload {
    private static final String TAG="uploadFile";
    /**
     * Each call to configDialogDefault replaces this reference, so a dismiss in any callback acts
     * on whichever dialog was built last.
     */
    private static MProgressDialog mMProgressDialog;
    /**
     * Built with the no-argument constructor, so it binds to the Looper of the thread that loads
     * the class; its queue is emptied whenever the dialog is dismissed.
     */
    private static Handler mHandler=new Handler();

    /**
     * handler receives the result message, and kindCode comes back in arg1 so one handler can tell
     * several uploads apart; context builds the dialog and toast, and activity only supplies the
     * UI thread.
     */
    public static void upFile(final Context context, File file,final Handler handler, final int kindCode, final Activity activity){
        // Called on the UI thread this runs at once; called from another thread it is queued, so
        // the dialog may appear after the request is already enqueued.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                configDialogDefault(context);
                mMProgressDialog.showNoText();
            }
        });
        // A fresh client per upload, so nothing such as connections is shared between calls.
        OkHttpClient client=new OkHttpClient();
        // Fixed separator placed between the parts of the body; multipart requires that it never
        // occurs inside the file bytes.
        final String BOUNDARY = "xx--------------------------------------------------------------xx"; //数据分隔线，
        MultipartBody.Builder builder = new MultipartBody.Builder(BOUNDARY).setType(MultipartBody.FORM);
        // The file is sent as raw bytes under a generic binary type whatever its real format; the
        // server gets the file name from the part header added next.
        RequestBody body = RequestBody.create(MediaType.parse("application/octet-stream"), file);
        builder.addFormDataPart("file",file.getName(),body);
        MultipartBody mBody = builder.build();
        Request request = new Request.Builder()
                .url(HttpClient.APP_URL+"/index/upload/uploadone")
                .post(mBody)
                .build();
        // enqueue returns at once and the callbacks run on an OkHttp worker thread, which is why
        // every dialog and toast call is wrapped in runOnUiThread.
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, final IOException e) {
                // On a network error only the dialog is closed; the handler gets no message, so
                // the caller hears nothing.
                Log.e("TAG", "onFailure: e is---"+e.getMessage());
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (mMProgressDialog!=null){
                            mMProgressDialog.dismiss();
                        }
                    }
                });
            }
            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // The dialog is closed first, whatever the status or body turns out to be.
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (mMProgressDialog!=null){
                            mMProgressDialog.dismiss();
                        }
                    }
                });
                // Read before the status check so the body is logged in both cases; string()
                // consumes the body and can only be called once.
                String str=response.body().string();
                boolean ok = response.isSuccessful();
                Log.e("TAG", "onResponse: up上传图片----"+str+"----ok is---"+ok);
                // isSuccessful is true only for 2xx codes, so a 500 reply shows the toast and
                // sends no message.
                if(!ok){
                    // This runs on an OkHttp worker thread, which has no Looper; the Toast is shown
                    // on the UI thread, so this thread is free again.
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Toast.makeText(context,"上传图片失败",Toast.LENGTH_SHORT).show();
                        }
                    });
                }else{
                    try {
                        // getString and getInt throw JSONException when a key is missing, which
                        // ends in the catch below without a message.
                        JSONObject jsonObject=new JSONObject(str);
                        final String path=jsonObject.getString("name");
                        // The server code is only logged; the message is sent whatever its value.
                        final int code=jsonObject.getInt("code");

                        Log.e("TAG", "onResponse: code is ---"+code);
                        // obtainMessage(1) sets what to 1 and targets this handler, so
                        // handleMessage runs on that handler's own thread.
                        Message message = handler.obtainMessage(1);
                        message.obj=path;
                        message.arg1 = kindCode;
                        handler.sendMessage(message);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                }
            }
        });
    }
    /**
     * Same upload flow, but to the photo endpoint; user_id goes to the follow-up request and
     * handler is told only after that request replies.
     */
    public static void  upHeadImg(File file, final Activity activity, final int user_id, final Handler handler){
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                configDialogDefault(activity);
                mMProgressDialog.showNoText();
            }
        });
        OkHttpClient client=new OkHttpClient();
        final String BOUNDARY = "xx--------------------------------------------------------------xx"; //数据分隔线，
        MultipartBody.Builder builder = new MultipartBody.Builder(BOUNDARY).setType(MultipartBody.FORM);
        RequestBody body = RequestBody.create(MediaType.parse("application/octet-stream"), file);
        builder.addFormDataPart("file",file.getName(),body);
        MultipartBody mBody = builder.build();
        Request request = new Request.Builder()
                .url(HttpClient.APP_URL+"/index/upload/photo")
                .post(mBody)
                .build();
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, final IOException e) {
                Log.e("TAG", "onFailure: e is---"+e.getMessage());
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (mMProgressDialog!=null){
                                mMProgressDialog.dismiss();
                            }
                        }
                    });
            }
            @Override
            public void onResponse(Call call, Response response) throws IOException {
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (mMProgressDialog!=null){
                            mMProgressDialog.dismiss();
                        }
                    }
                });
                String str=response.body().string();
                boolean ok = response.isSuccessful();
                Log.e("TAG", "onResponse: up上传图片----"+str+"----ok is---"+ok);
                if(!ok){
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Toast.makeText(activity,"上传图片失败",Toast.LENGTH_SHORT).show();
                        }
                    });
                }else{
                    try {
                        JSONObject jsonObject=new JSONObject(str);
                        final String path=jsonObject.getString("name");
                        final int code=jsonObject.getInt("code");
                        // "message" is required too; if it is missing, both the toast and the
                        // head-image update are skipped.
                        final String msg=jsonObject.getString("message");

                        Log.e("TAG", "onResponse: code is ---"+code);
                        // The server's upload message is shown before the follow-up request has
                        // finished.
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                Toast.makeText(activity,msg,Toast.LENGTH_SHORT).show();
                            }
                        });
                        // Stores the uploaded path for this user; the handler is notified only if
                        // this reply parses and carries a "msg" key.
                        HttpClient.getInstance().modifyUserHeadImg(path,user_id).enqueue(new UiCallBack() {
                            @Override
                            public void onResponseInUI(Call call, String str) {
                                Log.e("tag", "onResponseInUI: 修改成功与否--"+str );
                                try {
                                    JSONObject jsonObject=new JSONObject(str);
                                    String msg2=jsonObject.getString("msg");
                                    Toast.makeText(activity,msg2,Toast.LENGTH_SHORT).show();
                                    Message message = new Message();
                                    message.obj=path;
                                    // what -1 separates this result from upFile's what 1; obj
                                    // still carries the uploaded path.
                                    message.what=-1;
                                    handler.sendMessage(message);

                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }

                            }
                            @Override
                            public void onFailureInUI(Call call, IOException e) {
                            }
                        });
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }

    /**
     * Copies a picture picked from the phone (a content Uri) into the cache, so it can be sent as
     * a file.
     */
    public static File pickedFile(Context context, Uri uri) {
        // The name comes from the current time in milliseconds and always ends in .jpg, whatever
        // format was picked; two picks in the same millisecond would share one file.
        File file = new File(context.getCacheDir(), System.currentTimeMillis() + ".jpg");
        try (InputStream in = context.getContentResolver().openInputStream(uri);
             OutputStream out = new FileOutputStream(file)) {
            byte[] buffer = new byte[8192];
            // Copies 8 KB at a time until read returns -1 at end of stream.
            for (int n; (n = in.read(buffer)) != -1; ) {
                out.write(buffer, 0, n);
            }
        } catch (IOException e) {
            // The file is still returned after an error, possibly empty or partly written, and a
            // caller would upload that.
            e.printStackTrace();
        }
        return file;
    }

    /**
     * Must run on the UI thread with a context able to show a dialog; a touch outside cancels the
     * dialog, and any dismissal clears mHandler's queue.
     */
    public static void configDialogDefault(Context context) {
        mMProgressDialog = new MProgressDialog.Builder(context)
                .isCanceledOnTouchOutside(true)
                .setOnDialogDismissListener(new MProgressDialog.OnDialogDismissListener() {
                    @Override
                    public void dismiss() {
                        mHandler.removeCallbacksAndMessages(null);
                    }
                })
                .build();
    }
}
