/*
 * Signs up a new account with a phone number, a password, a picture code and a text-message code.
 * Pressing bt_hqyzm makes four random digits and stores the trimmed number and password in fields.
 * It checks the number, the password and the CodeUtils picture code, then starts a countdown on
 * the button and sends the number and digits through HttpClient.sendCodeMsg. Pressing bt_xyb
 * compares the typed digits with the generated ones and calls register, which posts the stored
 * number and password. On success the new id and number are saved in the "isLogin" preferences and
 * UserActivity opens; onDestroy cancels the countdown.
 */
package com.edu.nbl.work;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.google.gson.Gson;

import java.io.IOException;
import java.security.SecureRandom;
import java.util.Timer;
import java.util.TimerTask;

import okhttp3.Call;

public class RegisterActivity extends AppCompatActivity {

    @BindView(R.id.et_number)
    EditText mEtNumber;
    @BindView(R.id.bt_hqyzm)
    TextView mTextView;
    @BindView(R.id.et_tpyzm)
    EditText mEtTpyzm;
    @BindView(R.id.iv_tpyzm)
    ImageView mIvTpyzm;
    @BindView(R.id.et_yzm)
    EditText mEtYzm;
    @BindView(R.id.et_password)
    EditText mEtPassword;
    @BindView(R.id.bt_xyb)
    Button mBtXyb;

    private Timer timer;
    private String txtTimeStr = "秒后重新获取";
    private String txtDefaultStr = "获取验证码";
    /**
     * Countdown in milliseconds, reset to 90000 after each finished countdown.
     */
    private int time = 90000;
    /**
     * Last generated text-message digits. It is null until the first bt_hqyzm press, and while it
     * is null bt_xyb does nothing.
     */
    private StringBuilder stringBuilder;
    /**
     * Holds the last register request.
     */
    private Call call;
    /**
     * mobile and password are captured on the code request, so register() sends those values even
     * if the fields are edited afterwards.
     */
    private String password;
    private String mobile;
    private String codeStr;
    private CodeUtils codeUtils;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register);
        ButterKnife.bind(this);
        codeUtils = CodeUtils.getInstance();
        Bitmap bitmap = codeUtils.createBitmap();
        mIvTpyzm.setImageBitmap(bitmap);
    }

    @OnClick({R.id.bt_hqyzm, R.id.bt_xyb, R.id.iv_tpyzm})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.bt_hqyzm:
                // The digits are regenerated on every press before validation. A press that fails
                // any check below still replaces them, so a code sent earlier no longer matches.
                stringBuilder = new StringBuilder();
                for (int i = 0; i < 4; i++) {
                    stringBuilder.append(new SecureRandom().nextInt(10));
                }
                mobile = mEtNumber.getText().toString().trim();
                password = mEtPassword.getText().toString().trim();
                if (mobile.length() == 0) {
                    Toast.makeText(this, "手机号不能为空", Toast.LENGTH_SHORT).show();
                } else if (password.length() == 0) {
                    Toast.makeText(this, "密码不能为空", Toast.LENGTH_SHORT).show();
                } else if (mEtTpyzm.getText().toString().trim().length() != 4) {
                    Toast.makeText(this, "请输入正确的图形验证码", Toast.LENGTH_SHORT).show();
                } else {
                    codeStr = mEtTpyzm.getText().toString().trim();
                    Log.e("codeStr", codeStr);
                    if (codeStr != null && !TextUtils.isEmpty(codeStr)) {
                        String code = codeUtils.getCode();
                        if (code.equalsIgnoreCase(codeStr)) {
                            String tel = mEtNumber.getText().toString();
                            if (!tel.isEmpty()) {
                                initTimer();
                                // tel is the untrimmed field text, while mobile, which register
                                // uses later, is trimmed.
                                HttpClient.getInstance().sendCodeMsg(tel, String.valueOf(stringBuilder)).enqueue(new UiCallBack() {
                                    @Override
                                    public void onFailureInUI(Call call, IOException e) {
                                        Toast.makeText(RegisterActivity.this, "验证码发送失败,请检查网络连接", Toast.LENGTH_SHORT).show();
                                    }

                                    @Override
                                    public void onResponseInUI(Call call, String responseStr) {
                                    }
                                });
                            } else {
                                Toast.makeText(getApplicationContext(), "请输入手机号", Toast.LENGTH_SHORT).show();
                            }
                        } else {
                            Toast.makeText(this, "图片验证码错误", Toast.LENGTH_SHORT).show();
                        }
                    } else {
                        Toast.makeText(this, "请输入图片验证码", Toast.LENGTH_SHORT).show();
                    }
                }
                break;
            case R.id.bt_xyb:
                // With no requested code, the press does nothing and shows no message.
                if (stringBuilder != null) {
                    // The match is exact with no trimming: "0372" passes and "0372 " fails.
                    if (mEtYzm.getText().toString().equals(stringBuilder.toString())) {
                        register();
                    } else {
                        Toast.makeText(this, "请输入正确的短信验证码", Toast.LENGTH_SHORT).show();
                    }
                }
                break;
            case R.id.iv_tpyzm:
                // Drawing a new picture leaves any text-message digits already sent valid.
                codeUtils = CodeUtils.getInstance();
                Bitmap bitmap = codeUtils.createBitmap();
                mIvTpyzm.setImageBitmap(bitmap);
                break;
        }
    }

    private void register() {
        // Both length checks run on the trimmed text.
        if (mEtYzm.getText().toString().trim().length() == 0) {
            Toast.makeText(this, "请输入短信验证码", Toast.LENGTH_SHORT).show();
        } else if (mEtYzm.getText().toString().trim().length() != 4) {
            Toast.makeText(this, "请输入正确的短信验证码", Toast.LENGTH_SHORT).show();
        } else {
            // 完成注册,开始请求注册接口
            call = HttpClient.getInstance().register(mobile, password);
            call.enqueue(new UiCallBack() {
                @Override
                public void onFailureInUI(Call call, IOException e) {
                    Toast.makeText(RegisterActivity.this, "注册失败", Toast.LENGTH_SHORT).show();
                }

                @Override
                public void onResponseInUI(Call call, String responseStr) {
                    Log.d("Register", "body=" + responseStr);
                    Log.e("TAG", "onResponseInUI: 得到的注册信息是---" + responseStr);
                    Gson gson = new Gson();
                    // Code 1 is success and code 2 shows the server's message; any other code
                    // gives no feedback.
                    Register result = gson.fromJson(responseStr, Register.class);
                    Log.d("Register", "result=" + result);
                    if (result.getCode() == 1) {
                        // 保存登录状态
                        SharedPreferences preferences = getSharedPreferences("isLogin", MODE_PRIVATE);
                        // Written to the same "isLogin" file that PostGetActivity reads userId
                        // from, so later screens treat this account as logged in.
                        preferences.edit().putString("mobile", mobile).commit();
                        Log.e("TAG", "onResponseInUI: result.getData().getId()) is---" + result.getData().getId());
                        // The id arrives as a string and is parsed here; a non-numeric id throws
                        // NumberFormatException before UserActivity opens.
                        preferences.edit().putInt("userId", Integer.parseInt(result.getData().getId())).commit();

                        Intent intent = new Intent(RegisterActivity.this, UserActivity.class);
                        // UserActivity gets the id as a string, plus the number under "count" and
                        // the password under "pwd".
                        intent.putExtra("userId", result.getData().getId());
                        intent.putExtra("count", mobile);
                        intent.putExtra("pwd", password);
                        startActivity(intent);
                        // finish() removes the sign-up screen from the back stack.
                        finish();

                    } else if (result.getCode() == 2) {
                        Toast.makeText(RegisterActivity.this, result.getMsg(), Toast.LENGTH_SHORT).show();
                    }
                }
            });
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancels the countdown so no tick runs after the screen is gone.
        if (timer != null) {
            timer.cancel();
        }
    }

    private void initTimer() {
        // Blocks further code requests until the countdown ends.
        mTextView.setEnabled(false);
        timer = new Timer();
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Ticks start at once and repeat every second on the UI thread. The first
                        // shows 90 and leaves 89000. The tick that starts at 0 drops time to
                        // -1000, which re-enables the button, restores "获取验证码" and resets time to
                        // 90000.
                        mTextView.setText(time / 1000 + txtTimeStr);
                        time = time - 1000;
                        if (time < 0) {
                            mTextView.setEnabled(true);
                            mTextView.setText(txtDefaultStr);
                            timer.cancel();
                            time = 90000;
                        }
                    }
                });
            }
        }, 0, 1000);
    }

}
