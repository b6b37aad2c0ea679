/*
 * Saves a new user name for the stored user id. A tap on save sends the trimmed text through
 * HttpClient.changeUserName. On success it stores the phone from the reply's data in preferences,
 * posts it to the Handler held by MyApplication, and closes.
 */
package com.edu.nbl.work;

import android.os.Bundle;
import android.os.Message;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.google.gson.Gson;

import java.io.IOException;

import okhttp3.Call;

public class NameActivity extends AppCompatActivity {

    @BindView(R.id.et_name)
    EditText mEtName;
    @BindView(R.id.tv_save)
    Button mTvSave;
    /**
     * -1 when no userId is saved, and the save tap is then ignored.
     */
    private int user_id;
    private MyApplication application;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_name);
        user_id = getSharedPreferences("isLogin",MODE_PRIVATE).getInt("userId",-1);
        // The cast relies on MyApplication being the app's Application class.
        application = (MyApplication) getApplication();
        ButterKnife.bind(this);
    }

    @OnClick(R.id.tv_save)
    public void onViewClicked() {
        if(user_id!=-1){
            HttpClient.getInstance().changeUserName(user_id, mEtName.getText().toString().trim()).enqueue(new UiCallBack() {
                @Override
                public void onResponseInUI(Call call, String string) {
                    Log.e("TAG", "onResponseInUI: 修改成功用户名成功返回的数据---"+string);
                    Gson gson = new Gson();
                    ChangeUserNameBean changeUserNameBean = gson.fromJson(string, ChangeUserNameBean.class);
                    if (changeUserNameBean.getCode() ==1){
                        Toast.makeText(NameActivity.this, changeUserNameBean.getMsg(), Toast.LENGTH_SHORT).show();
                        // commit writes synchronously, so whoever handles the message below
                        // already reads the new value from preferences.
                        getSharedPreferences("isLogin", MODE_PRIVATE).edit().putString("changeUserName",changeUserNameBean.getData().getPhone()).commit();
                        // what 1, with the new value as obj, goes to whatever Handler was stored
                        // in application.handler.
                        Message message = new Message();
                        message.what = 1;
                        message.obj = changeUserNameBean.getData().getPhone();
                        application.handler.sendMessage(message);
                        // Closes only on success; on other codes the screen stays open for another
                        // try.
                        finish();
                    } else {
                        Toast.makeText(NameActivity.this, changeUserNameBean.getMsg(), Toast.LENGTH_SHORT).show();
                    }
                }

                @Override
                public void onFailureInUI(Call call, IOException e) {
                    Toast.makeText(NameActivity.this, "修改失败,请检查网络连接", Toast.LENGTH_SHORT).show();
                }
            });
        }
    }
}
