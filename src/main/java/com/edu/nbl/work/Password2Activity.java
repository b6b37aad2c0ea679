/*
 * Second step of a password reset. It takes the mobile passed in by the previous screen and checks
 * that both entries match. It then sends the new password with that mobile through
 * HttpClient.resetPassword, and on code 1 it goes to LoginActivity and closes itself.
 */
package com.edu.nbl.work;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.google.gson.Gson;

import java.io.IOException;

import okhttp3.Call;

public class Password2Activity extends AppCompatActivity {

    @BindView(R.id.et_psw1)
    EditText mEtPsw1;
    @BindView(R.id.et_psw2)
    EditText mEtPsw2;
    @BindView(R.id.bt)
    Button mBt;
    private String mobile;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_password2);
        // null if the launching intent had no mobile extra; it is sent as given.
        mobile = getIntent().getStringExtra("mobile");
        ButterKnife.bind(this);
    }

    @OnClick(R.id.bt)
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.bt:
                // Both fields are trimmed before comparing, so "abc " and "abc" match. Two empty
                // fields also match, and the request is still sent.
                if (!mEtPsw1.getText().toString().trim().equals(mEtPsw2.getText().toString().trim())) {
                    Toast.makeText(this, "两次输入的密码不一致", Toast.LENGTH_SHORT).show();
                    // break leaves the switch, so a mismatch sends no request.
                    break;
                }
                HttpClient.getInstance().resetPassword(mEtPsw1.getText().toString().trim(),mobile).enqueue(new UiCallBack() {
                    @Override
                    public void onResponseInUI(Call call, String string) {
                        Log.e("TAG", "onResponseInUI: 修改密码返回值----"+string);
                        Gson gson = new Gson();
                        ResetPwdBean resetPwdBean = gson.fromJson(string, ResetPwdBean.class);
                        if (resetPwdBean.getCode()==1){
                            Toast.makeText(Password2Activity.this, resetPwdBean.getMsg(), Toast.LENGTH_SHORT).show();
                            // finish removes this screen from the back stack, so going back from
                            // the login screen does not return here.
                            startActivity(new Intent(Password2Activity.this,LoginActivity.class));
                            finish();
                        }else {
                            Toast.makeText(Password2Activity.this, resetPwdBean.getMsg(), Toast.LENGTH_SHORT).show();
                        }
                    }
                    @Override
                    public void onFailureInUI(Call call, IOException e) {
                        // Called when the request itself fails; the entered passwords stay in
                        // place for another try.
                        Toast.makeText(Password2Activity.this, "修改失败,请检查网络连接", Toast.LENGTH_SHORT).show();
                    }
                });
                break;
        }
    }
}
