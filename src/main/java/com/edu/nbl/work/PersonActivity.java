/*
 * A headImgPath extra, if given, is loaded into the head image with Glide. Tapping the image opens
 * the gallery picker; the picked file goes to FileImageUpload.upHeadImg with the saved user id and
 * the handler. A what -1 message carries the new image's address, which is loaded and becomes
 * RESULT_OK for the caller.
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

import com.bumptech.glide.Glide;

/**
 * The person page: shows the head image, sends a newly picked one, and leads to NameActivity.
 */
public class PersonActivity extends AppCompatActivity {

    private ImageView headImg;

    /**
     * Built on the main thread, so messages run where views can change; only what -1 is handled,
     * with obj read as a String for Glide.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == -1) {
                Glide.with(PersonActivity.this).load((String) msg.obj).into(headImg);
                // Set only after a new image arrives; closing without one leaves the default
                // cancelled result.
                setResult(RESULT_OK);
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_person);
        headImg = findViewById(R.id.head_img);
        String headImgPath = getIntent().getStringExtra("headImgPath");
        // Without the extra the image keeps its layout default.
        if (headImgPath != null) {
            Glide.with(this).load(headImgPath).into(headImg);
        }
        findViewById(R.id.iv_arrow).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        headImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivityForResult(new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI), 1);
            }
        });
        findViewById(R.id.name_row).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(PersonActivity.this, NameActivity.class));
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The request code isn't checked, as 1 is the only one started here; a cancelled pick
        // sends nothing.
        if (resultCode == RESULT_OK) {
            // -1 is sent when no userId has been saved.
            int userId = getSharedPreferences("isLogin", MODE_PRIVATE).getInt("userId", -1);
            FileImageUpload.upHeadImg(FileImageUpload.pickedFile(this, data.getData()), this, userId, handler);
        }
    }
}
