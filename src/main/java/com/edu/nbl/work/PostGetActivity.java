/*
 * Collects the delivery and student details for an order, submits them, and passes the returned
 * order number to WXPayEntryActivity. On creation the user id is read from the "isLogin"
 * preferences and the views are looked up. getUserInfo then fills the names, the phone and the
 * school strings from the server in the background. The region comes back from SelectCityActivity
 * through onActivityResult, which sets province, city, area and the addr label. The submit
 * listener checks the inputs in a fixed order, and only then calls HttpClient.confirmSubmit with
 * all these values.
 */
package com.edu.nbl.work;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.edu.nbl.work.wxapi.WXPayEntryActivity;
import com.google.gson.Gson;

import java.io.IOException;

import okhttp3.Call;

public class PostGetActivity extends AppCompatActivity {

    /**
     * Request code that onActivityResult matches to the SelectCityActivity result.
     */
    public static final int SELECT_CITY = 1;
    private TextView addr;
    private LinearLayout toSelectAddr;
    private String province;
    private String city;
    private String area;
    /**
     * 0 means no id was stored; submit refuses to send while it is 0.
     */
    private int userId; // 用户ID
    private EditText studentName;
    private EditText parentName;
    private EditText parentPhoneNumber;
    private EditText detailAddr;
    private EditText remarkEdit;
    /**
     * Null until the getUserInfo response arrives, so a submit before then stops at the school
     * check.
     */
    private String schoolInfo;
    private String schoolArea;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_post_get);
        SoftHideKeyBoardUtil.assistActivity(this);
        SharedPreferences preferences = getSharedPreferences("isLogin", MODE_PRIVATE);
        // Read before initViews because getUserInfo, called from there, sends this id. 0 is the
        // default when nothing was saved; RegisterActivity writes the id under the same file and
        // key.
        userId = preferences.getInt("userId", 0);
        initViews();

        // The back arrow only closes this screen.
        findViewById(R.id.iv_arrow).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        findViewById(R.id.submit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Checks run in order: a login id, student name, parent name and phone, a chosen
                // region, a detail address, then school info. The first failure shows its own
                // message and nothing is sent; the remark may be empty.
                if (userId == 0) {
                    Toast.makeText(PostGetActivity.this, "请重新登录", Toast.LENGTH_SHORT).show();
                } else if (studentName.getText().toString().equals("") ||
                        parentName.getText().toString().equals("") ||
                        parentPhoneNumber.getText().toString().equals("")) {
                    Toast.makeText(PostGetActivity.this, "请先完善信息", Toast.LENGTH_SHORT).show();
                } else if (addr.getText().toString().equals("")) {
                    Toast.makeText(PostGetActivity.this, "请选择收件地址", Toast.LENGTH_SHORT).show();
                } else if (detailAddr.getText().toString().equals("")) {
                    Toast.makeText(PostGetActivity.this, "请填写详细地址", Toast.LENGTH_SHORT).show();
                } else if (schoolInfo == null || schoolInfo.equals("")) {
                    Toast.makeText(PostGetActivity.this, "请完善学校信息", Toast.LENGTH_SHORT).show();
                } else {
                    Log.e("tag", "onClick: 传的ID---" + userId);
                    // 提交订单
                    HttpClient.getInstance().confirmSubmit(userId, studentName.getText().toString(),
                            parentName.getText().toString(), parentPhoneNumber.getText().toString(),
                            province, city, area, detailAddr.getText().toString(),
                            remarkEdit.getText().toString(), schoolInfo, schoolArea
                    ).enqueue(new UiCallBack() {
                        @Override
                        public void onFailureInUI(Call call, IOException e) {
                            Toast.makeText(PostGetActivity.this, "提交失败,请检查网络连接", Toast.LENGTH_SHORT).show();
                        }

                        @Override
                        public void onResponseInUI(Call call, String responseStr) {
                            Log.e("tag", "onResponseInUI: 确认提交给的数据----" + responseStr);
                            // OrderBean code 1 means the order was created and getOrder() holds
                            // its number; any other code only shows the server's message.
                            OrderBean orderBean = new Gson().fromJson(responseStr, OrderBean.class);
                            if (orderBean.getCode() == 1) {
                                Toast.makeText(PostGetActivity.this, orderBean.getMsg(), Toast.LENGTH_SHORT).show();
                                String orderNo = orderBean.getOrder();

                                Intent intent = new Intent(PostGetActivity.this, WXPayEntryActivity.class);
                                intent.putExtra("orderNo", orderNo);
                                // This screen stays open under the payment screen.
                                startActivity(intent);
                            } else {
                                Toast.makeText(PostGetActivity.this, orderBean.getMsg(), Toast.LENGTH_SHORT).show();
                            }
                        }
                    });
                }
            }
        });
    }

    // 初始化视图
    private void initViews() {
        // The views are looked up before getUserInfo is called, so its callback has fields to
        // fill.
        studentName = findViewById(R.id.student_name);
        parentName = findViewById(R.id.parent_name);
        parentPhoneNumber = findViewById(R.id.parent_phonenum);
        toSelectAddr = findViewById(R.id.to_select_addr);
        addr = findViewById(R.id.addr);
        detailAddr = findViewById(R.id.detail_addr);
        remarkEdit = findViewById(R.id.remark);
        // 获取用户信息
        getUserInfo();
        toSelectAddr.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The picked region arrives in onActivityResult under SELECT_CITY.
                startActivityForResult(new Intent(PostGetActivity.this, SelectCityActivity.class), SELECT_CITY);
            }
        });
    }

    // 获取用户信息
    private void getUserInfo() {
        // The request is sent even when userId is 0. Its response fills the form and can overwrite
        // text the user has already typed.
        HttpClient.getInstance().getUserInfo(userId).enqueue(new UiCallBack() {
            @Override
            public void onFailureInUI(Call call, IOException e) {
                Toast.makeText(PostGetActivity.this, "网络连接错误,请重新获取信息", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onResponseInUI(Call call, String responseStr) {
                Log.e("tag", "onResponseInUI: 返回的数据---" + responseStr);
                UserBean userBean = new Gson().fromJson(responseStr, UserBean.class);
                studentName.setText(userBean.getData().getTruename());
                parentName.setText(userBean.getData().getParent_name());
                // The parent's number is preferred; an empty one falls back to the account's own
                // mobile.
                if (!userBean.getData().getParent_mobile().equals("")) {
                    parentPhoneNumber.setText(userBean.getData().getParent_mobile());
                } else {
                    parentPhoneNumber.setText(userBean.getData().getMobile());
                }
                // The parts are joined with no separators: grade 3 and class 2 give the school
                // name followed by "3年级2班". schoolArea joins the school's province, city and area
                // the same way.
                schoolInfo = userBean.getData().getSchool_name()+userBean.getData().getGrade()+"年级"+userBean.getData().getClasses()+"班";
                schoolArea = userBean.getData().getS_province()+userBean.getData().getS_city()+userBean.getData().getS_area();
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A cancelled or failed pick leaves the earlier region and label as they were.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case SELECT_CITY:
                    province = data.getStringExtra("PROVINCE");
                    city = data.getStringExtra("CITY");
                    area = data.getStringExtra("AREA");
                    // Shown joined by spaces, for example "A B C", while province, city and area
                    // stay separate for confirmSubmit.
                    addr.setText(province + " " + city + " " + area);
                    break;
                default:
                    break;
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

}
