/*
 * Each image view opens the gallery picker with its own request code, 1 or 2. onActivityResult
 * shows the picked image in the matching view and passes the file, the handler and that code to
 * FileImageUpload. The handler takes what-1 messages and stores msg.obj as an uploaded name in the
 * slot that arg1 picks. Submit sends the saved user id and both stored names; a reply with code 1
 * closes the screen, and any other reply only shows its msg.
 */
package com.edu.nbl.work;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import com.google.gson.Gson;

import java.io.IOException;

import okhttp3.Call;

/**
 * The certificate application: two photos are picked and uploaded, then submit sends their
 * uploaded names.
 */
public class ApplyActivity extends AppCompatActivity {

    private ImageView img1, img2;
    /**
     * Both stay empty strings until the handler stores a name, so a photo whose upload hasn't
     * reported back is submitted as an empty string.
     */
    private String imgPath1 = "", imgPath2 = "";

    /**
     * Made without a Looper argument on the main thread, so messages are handled there, on the
     * same thread that reads these fields when submit is clicked.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 1) {
                // arg1 of 1 fills the first slot; any other arg1, such as 2, fills the second.
                if (msg.arg1 == 1) {
                    imgPath1 = (String) msg.obj;
                } else {
                    imgPath2 = (String) msg.obj;
                }
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_apply);
        img1 = findViewById(R.id.iv_img1);
        img2 = findViewById(R.id.iv_img2);
        findViewById(R.id.iv_arrow).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        img1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivityForResult(new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI), 1);
            }
        });
        img2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivityForResult(new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI), 2);
            }
        });
        findViewById(R.id.submit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // -1 is sent when no userId has been saved.
                int userId = getSharedPreferences("isLogin", MODE_PRIVATE).getInt("userId", -1);
                HttpClient.getInstance().submitCertificate(userId, imgPath1, imgPath2).enqueue(new UiCallBack() {
                    @Override
                    public void onResponseInUI(Call call, String body) {
                        // Only code and msg are read from the reply, so the plain PhotoBean is
                        // enough.
                        PhotoBean photoBean = new Gson().fromJson(body, PhotoBean.class);
                        Toast.makeText(ApplyActivity.this, photoBean.getMsg(), Toast.LENGTH_SHORT).show();
                        if (photoBean.getCode() == 1) {
                            finish();
                        }
                    }

                    @Override
                    public void onFailureInUI(Call call, IOException e) {
                        Toast.makeText(ApplyActivity.this, "提交失败,请检查网络连接", Toast.LENGTH_SHORT).show();
                    }
                });
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled pick leaves the image and its stored name unchanged.
        if (resultCode == RESULT_OK) {
            (requestCode == 1 ? img1 : img2).setImageURI(data.getData());
            // The request code, 1 or 2, goes along with the handler, in the same numbering the
            // handler checks in arg1.
            FileImageUpload.upFile(this, FileImageUpload.pickedFile(this, data.getData()), handler, requestCode, this);
        }
    }
}
