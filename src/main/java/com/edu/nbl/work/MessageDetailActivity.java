/*
 * Shows one message's title, recipient name, body and link text, all passed in by the launching
 * intent, and makes the link text trigger a status query. On tap, the stored user id goes to
 * HttpClient.queryStatus. The JSON reply is parsed into a PhotoBean, and its code decides what
 * happens: show the server's msg, open ActionActivity, SuccessActivity or ResultActivity, or pop
 * up a dialog. Nothing is requested when no user id is stored.
 */
package com.edu.nbl.work;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;

import java.io.IOException;

import okhttp3.Call;

public class MessageDetailActivity extends AppCompatActivity {
    private Intent intent;
    private String name;
    private String detailTitle;
    private TextView messageTitle;
    private String messageContent;
    private String wantedActivity;
    private TextView toSuccess;
    private TextView userName;
    private TextView isSuccess;
    private int user_id;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_message_detail);
        // getInt returns -1 when no userId was saved, and the click handler treats -1 as not
        // logged in.
        user_id = getSharedPreferences("isLogin",MODE_PRIVATE).getInt("userId",-1);
        intent = getIntent();
        // Each extra is null if the sender did not put it. For example, MessageFragment leaves out
        // wantedActivity for messages that match neither review phrase, so the link text shows
        // empty then.
        detailTitle = intent.getStringExtra("detailTitle");
        name = intent.getStringExtra("userName");
        messageContent = intent.getStringExtra("messageContent");
        wantedActivity = intent.getStringExtra("wantedActivity");
        initView();
    }
    /**
     * View lookups must follow setContentView, which is why onCreate calls this last.
     */
    private void initView(){
        messageTitle = findViewById(R.id.message_detail_title);
        toSuccess = findViewById(R.id.to_submit_success);
        userName = findViewById(R.id.user_name);
        isSuccess = findViewById(R.id.is_success);// 消息内容

        messageTitle.setText(detailTitle);
        userName.setText(name);
        isSuccess.setText(messageContent);
        toSuccess.setText(wantedActivity);
        toSuccess.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Without a user id the tap is ignored and no request is made.
                if (user_id!=-1){
                    HttpClient.getInstance().queryStatus(user_id).enqueue(new UiCallBack() {
                        @Override
                        public void onResponseInUI(Call call, String string) {
                            Log.e("TAG", "onResponseInUI: 状态查询返回的信息---"+string);
                            Gson gson = new Gson();
                            PhotoBean codeBean = gson.fromJson(string, PhotoBean.class);
                            // Code 0 shows the server message, 1 and 4 both open ActionActivity, 2
                            // opens SuccessActivity, 3 opens ResultActivity and 5 shows a dialog.
                            // Any other code leaves the screen as it is. This activity is not
                            // finished, so it stays under any screen started here.
                            switch (codeBean.getCode()){
                                case 0:
                                    Toast.makeText(MessageDetailActivity.this, codeBean.getMsg(), Toast.LENGTH_SHORT).show();
                                    break;
                                case 1:
                                    startActivity(new Intent(MessageDetailActivity.this,ActionActivity.class));
                                    break;
                                case 2:
                                    startActivity(new Intent(MessageDetailActivity.this,SuccessActivity.class));
                                    break;
                                case 3:
                                    startActivity(new Intent(MessageDetailActivity.this,ResultActivity.class));
                                    break;
                                case 4:
                                    startActivity(new Intent(MessageDetailActivity.this,ActionActivity.class));
                                    break;
                                case 5:
                                    // 展示dialog
                                    final Dialog dialog = new Dialog(MessageDetailActivity.this,R.style.edit_AlertDialog_style);
                                    // The dialog's content and its close button come from
                                    // already_dialog_layout, and a touch outside the dialog also
                                    // cancels it.
                                    dialog.setContentView(R.layout.already_dialog_layout);
                                    dialog.show();
                                    dialog.setCanceledOnTouchOutside(true);
                                    dialog.findViewById(R.id.close).setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            dialog.dismiss();
                                        }
                                    });

                                    // Attributes are changed after show(), so the window already
                                    // exists; x and y are pixel offsets from where the window's
                                    // gravity places it, here 40 px along y.
                                    Window dialogWindow = dialog.getWindow();
                                    WindowManager.LayoutParams lp = dialogWindow.getAttributes();
                                    lp.x = 0; // 新位置X坐标
                                    lp.y = 40; // 新位置Y坐标
                                    // Pushes the edited lp back to the window; changing the fields
                                    // of lp alone would not move the dialog.
                                    dialog.onWindowAttributesChanged(lp);
                                    break;
                            }
                        }
                        @Override
                        public void onFailureInUI(Call call, IOException e) {
                            // Called when the request itself fails, for example with no network;
                            // no screen change follows.
                            Toast.makeText(MessageDetailActivity.this, "查询失败,请检查网络连接", Toast.LENGTH_SHORT).show();
                        }
                    });
                }
            }
        });
    }


}
