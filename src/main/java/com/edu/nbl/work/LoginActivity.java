/*
 * Shows the login form and checks that both fields are filled. It sends them through
 * HttpClient.login and, on a response code of 1, saves the session in the "isLogin" preferences
 * and opens MainActivity. MainActivity reads that same file to choose the logged-in layout. The
 * register and forget buttons only start other screens.
 */
package com.edu.nbl.work;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.google.gson.Gson;

import java.io.IOException;

import okhttp3.Call;

public class LoginActivity extends AppCompatActivity {


    @BindView(R.id.et_number)
    EditText mEtNumber;
    @BindView(R.id.et_password)
    EditText mEtPassword;
    @BindView(R.id.login)
    Button mLogin;
    @BindView(R.id.register)
    Button mRegister;
    @BindView(R.id.forget)
    TextView mForget;
    /**
     * Kept as a field so the success callback can store the same trimmed number that was sent.
     */
    private String mobile;//手机号码
    private String password;//密码
    /**
     * Holds the latest login Call; each tap on login replaces it with a new one.
     */
    private Call call;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        ButterKnife.bind(this);
    }

    @OnClick({R.id.forget, R.id.login, R.id.register})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.login://登录
                login();
                break;
            case R.id.register:
                startActivity(new Intent(this, RegisterActivity.class));
                break;
            case R.id.forget:
                startActivity(new Intent(this, PasswordActivity.class));
                break;
        }
    }

    /**
     * 登录功能
     */
    private void login() {
        mobile = mEtNumber.getText().toString().trim();
        password = mEtPassword.getText().toString().trim();
        // The fields are checked after trimming, so input of only spaces counts as empty and no
        // request is sent.
        if (mobile.length() == 0) {
            Toast.makeText(this, "手机号不能为空", Toast.LENGTH_SHORT).show();
            return;
        } else {
            if (password.length() == 0) {
                Toast.makeText(this, "密码不能为空", Toast.LENGTH_SHORT).show();
                return;
            }
        }
        //登录请求
         call = HttpClient.getInstance().login(mobile, password);
        //异步请求,非UI线程执行
        call.enqueue(new UiCallBack() {

            @Override
            public void onFailureInUI(Call call, IOException e) {
                Toast.makeText(LoginActivity.this, "登录失败,请检查网络连接", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onResponseInUI(Call call, String body) {
                //UI线程执行
                //body请求结果

                Log.e("login", "body=" + body);
                // The body is parsed into Login. Only code 1 counts as success; any other code
                // shows the generic wrong-credentials message.
                Login result = new Gson().fromJson(body, Login.class);
                Log.e("login", "result=" + result);
                if (result.getCode() == 1) {//成功
                    String username = result.getData().getUsername();
                    int id = result.getData().getId();
                    Toast.makeText(LoginActivity.this, "登录成功", Toast.LENGTH_SHORT).show();
                    // MainActivity reads the same keys isLogin, userName, userId and mobile in the
                    // file "isLogin". commit writes synchronously, so the flag is stored before
                    // MainActivity starts.
                    SharedPreferences sharedPreferences = getSharedPreferences("isLogin", Activity.MODE_PRIVATE);
                    SharedPreferences.Editor edit = sharedPreferences.edit();
                    edit.putBoolean("isLogin", true);
                    edit.putString("userName", username);
                    edit.putInt("userId", id);
                    edit.putString("mobile", mobile);
                    edit.commit();
                    Intent mIntent = new Intent(LoginActivity.this, MainActivity.class);
                    startActivity(mIntent);
                    // finish removes the login screen, so pressing back in MainActivity does not
                    // return here.
                    finish();
                } else {
                    Toast.makeText(LoginActivity.this, "用户名或密码错误", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }


}
