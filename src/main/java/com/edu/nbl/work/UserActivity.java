/*
 * Collects a student's profile (region, school, grade and class, parent name, phone and a contact
 * address) and saves it to the server. Region and school choices come back from picker activities
 * through onActivityResult, told apart by the three request codes, and are kept in fields. The
 * school picker opens only once a region is shown, because it is given that region's ids. The save
 * button checks the form top to bottom, posts the contact-address ids and school ids through
 * HttpClient, and on a code of 1 opens MainActivity with the account and password from the
 * launching intent.
 */
package com.edu.nbl.work;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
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

public class UserActivity extends AppCompatActivity {

    @BindView(R.id.button)
    Button mButton;
    private Intent intent;
    private String account;
    // 用户id
    private int userId;
    private String pwd;
    private Button toSaveBtn;

    // 家长姓名
    private EditText parent_name;
    // 手机号
    private EditText mobileNum;
//    省份名
    private String province;
    // 市名
    private String city;
//   区名
    private String area;
//   省份id
    private int province_id;
//    市id
    private int city_id;
//   区id
    private int area_id;
//    消息省份名
    private String addr_province;
    // 消息市名
    private String addr_city;
    //   消息区名
    private String addr_area;
    //   消息省份id
    private int addr_province_id;
    //    消息市id
    private int addr_city_id;
    //   消息区id
    private int addr_area_id;
    // 学校名字
    private String school;
    // 学校年级
    private String grade;
    // 学校班级
    private String class_name;
    // 学校id
    private int school_id;
    // 年级id
    private int grade_id;
    //   班级id
    private int class_id;
    // 学生姓名
    private EditText studentNameEdit;
    //    到选择地址的控件
    private TextView pro_city_area;
    // 到选择学校的控件
    private TextView schoolText;
    // 手机号
    private String mobile_num;
    // 消息地址
    private TextView mMessageText;
    // 详细地址
    private EditText detailAddr;
//    选择所在地的请求码
    public static final int SELECT_CITY = 1;
//    选择消息地址的请求码
    public static final int SELECT_MESSAGE_ADDR = 2;
//    选择学校的请求码
    public static final int SELECT_SCHOOL = 3;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);


        setContentView(R.layout.activity_user);
        ButterKnife.bind(this);

        SoftHideKeyBoardUtil.assistActivity(this);
        // 初始化intent
        intent = getIntent();

//         获取手机号
        SharedPreferences isLogin = getSharedPreferences("isLogin", MODE_PRIVATE);
         // Default phone number for the save request; it is used only when the phone field is left
         // blank, and is replaced at save time otherwise.
         mobile_num = isLogin.getString("mobile", "");

        // The launching intent must carry "userId" as a decimal string; Integer.parseInt throws
        // NumberFormatException when it is absent or not numeric, so onCreate would fail here.
        userId = Integer.parseInt(intent.getStringExtra("userId"));

        // Kept only to hand on to MainActivity after a successful save, under the same "count" and
        // "pwd" keys.
        account = intent.getStringExtra("count");
        pwd = intent.getStringExtra("pwd");

        // init must come after setContentView, since every findViewById in it looks into the
        // inflated layout.
        init();
    }

    private void init() {
        mobileNum = findViewById(R.id.mobile_num);
//        到选择地址的控件
        pro_city_area = findViewById(R.id.to_select_addr_tv);
//        到选择学校的控件
        schoolText = findViewById(R.id.to_select_school_tv);

        mMessageText = findViewById(R.id.message_addr_tv);

//                保存此页面信息
        toSaveBtn = findViewById(R.id.to_save_btn);
//        学生姓名的输入框
        studentNameEdit = findViewById(R.id.student_name_ed);
        // 获取家长姓名的输入框
        parent_name = findViewById(R.id.parent_name);
//        消息地址的详细地址
        detailAddr = findViewById(R.id.message_addr_et);

        //                到选择省份市区去
        pro_city_area.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent cityIntent = new Intent(UserActivity.this, SelectCityActivity.class);
                startActivityForResult(cityIntent, SELECT_CITY);

            }
        });
        //                到选择学校去
        schoolText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // The region label is filled only by a SELECT_CITY result, so an empty label means
                // province_id, city_id and area_id still hold their default 0 and the school
                // picker would get no usable region.
                if (pro_city_area.getText().toString().isEmpty()) {
//                  如果所在城市没有选择就不能跳转到选择学校的页面
                    Toast.makeText(UserActivity.this, "请先选择所在城市", Toast.LENGTH_SHORT).show();


                } else {

                    Intent schoolIntent = new Intent(UserActivity.this, SelectSchoolActivity.class);
                    schoolIntent.putExtra("PROVINCE_ID", province_id);
                    schoolIntent.putExtra("CITY_ID", city_id);
                    schoolIntent.putExtra("AREA_ID", area_id);
                    startActivityForResult(schoolIntent, SELECT_SCHOOL);
                }
            }
        });
//        到消息地址选择的页面去
        mMessageText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Uses the same picker as the school region, but the result is told apart by
                // SELECT_MESSAGE_ADDR and lands in the addr_* fields instead.
                Intent addrIntent = new Intent(UserActivity.this, SelectCityActivity.class);
                startActivityForResult(addrIntent, SELECT_MESSAGE_ADDR);
            }
        });

//                点击保存数据
        toSaveBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Checks run in form order and stop at the first empty field, so each tap shows at
                // most one prompt; for example, a student name with no region shows only the
                // school-address prompt.
                if (TextUtils.isEmpty(studentNameEdit.getText().toString().trim())) {
                    Toast.makeText(UserActivity.this, "请输入学生姓名", Toast.LENGTH_SHORT).show();

                } else if (TextUtils.isEmpty(pro_city_area.getText().toString().trim())) {
                    Toast.makeText(UserActivity.this, "请选择学校地址", Toast.LENGTH_SHORT).show();
                } else if (TextUtils.isEmpty(schoolText.getText().toString().trim())) {
                    Toast.makeText(UserActivity.this, "请选择学校", Toast.LENGTH_SHORT).show();
                } else if (TextUtils.isEmpty(parent_name.getText().toString().trim())) {
                    Toast.makeText(UserActivity.this, "请输入家长姓名", Toast.LENGTH_SHORT).show();
                } else if (TextUtils.isEmpty(mMessageText.getText().toString().trim())) {
                    Toast.makeText(UserActivity.this, "请选择联系地址", Toast.LENGTH_SHORT).show();
                } else if (TextUtils.isEmpty(detailAddr.getText().toString().trim())) {
                    Toast.makeText(UserActivity.this, "请输入详细地址", Toast.LENGTH_SHORT).show();
                } else {
                    // The phone field is optional: a non-blank entry replaces the number read from
                    // preferences, and that replacement stays in mobile_num for later taps.
                    if (!TextUtils.isEmpty(mobileNum.getText().toString().trim())) {
                    Log.e("TAG", "onClick: 111" );
                        mobile_num = mobileNum.getText().toString();

                    }

                    // Sends the contact-address ids rather than the school-region ids, which were
                    // needed only to open the school picker; an id whose extra was missing from a
                    // picker result is -1.
                    HttpClient.getInstance().saveUserInfo(userId, addr_province_id, addr_city_id, addr_area_id, school_id, grade_id, class_id, studentNameEdit.getText().toString(), mobile_num, detailAddr.getText().toString(), parent_name.getText().toString()).enqueue(new UiCallBack() {


                        @Override
                        public void onResponseInUI(Call call, String body) {
                            Log.e("TAG", "onResponseInUI: 保存信息得到的数据---" + body);

                            // The body is parsed into RegisterMessBean; a code of 1 means saved,
                            // and any other code shows the server's msg and leaves the form open
                            // for another try.
                            RegisterMessBean registerMessBean = new Gson().fromJson(body, RegisterMessBean.class);
                            if (registerMessBean.getCode() == 1) {
                                Toast.makeText(UserActivity.this, registerMessBean.getMsg(), Toast.LENGTH_SHORT).show();
                                // 保存成功后跳转到主页面去
                                Intent intent = new Intent(UserActivity.this, MainActivity.class);
                                intent.putExtra("count", account);
                                intent.putExtra("pwd", pwd);
                                startActivity(intent);
                                // Finishing removes this form from the back stack, so Back from
                                // MainActivity does not return to it.
                                finish();
                            } else if (registerMessBean.getCode() != 1) {

                                Toast.makeText(UserActivity.this, registerMessBean.getMsg(), Toast.LENGTH_SHORT).show();
                            }

                        }

                        @Override
                        public void onFailureInUI(Call call, IOException e) {
                            Log.e("TAG", "onFailureInUI: 失败了你知道吗");
                            // Transport failures such as no network arrive here; the form keeps
                            // its values so the user can tap save again.
                            Toast.makeText(UserActivity.this, "保存失败,请检查网络连接", Toast.LENGTH_SHORT).show();

                        }

                    });
                }


            }
        });

    }

//    返回登录页面
    @OnClick(R.id.tab_back)
    public void onViewClicked() {
        // Goes back to the login screen and finishes this form, dropping everything entered so
        // far.
        startActivity(new Intent(UserActivity.this,LoginActivity.class));
        finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
//        区分到底是哪一个返回
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
//                在选择所在地时候回调
                case SELECT_CITY:
                    // Each id falls back to -1 when the picker did not supply it.
                    province_id = data.getIntExtra("PROVINCE_ID", -1);
                    city_id = data.getIntExtra("CITY_ID", -1);
                    area_id = data.getIntExtra("AREA_ID", -1);
                    province = data.getStringExtra("PROVINCE");
                    city = data.getStringExtra("CITY");
                    area = data.getStringExtra("AREA");
                    // 将选择完毕的地址显示到控件上
                    pro_city_area.setText(province + " " + city + " " + area);
                    // 学校属于之前的地区,需要重新选择
                    schoolText.setText("");
                    break;
//                在选择消息地址回调
                case SELECT_MESSAGE_ADDR:
                    addr_province_id = data.getIntExtra("PROVINCE_ID", -1);
                    addr_city_id = data.getIntExtra("CITY_ID", -1);
                    addr_area_id = data.getIntExtra("AREA_ID", -1);
                    addr_province = data.getStringExtra("PROVINCE");
                    addr_city = data.getStringExtra("CITY");
                    addr_area = data.getStringExtra("AREA");
                    // 将选择完毕的地址显示到控件上
                    mMessageText.setText(addr_province + " " + addr_city + " " + addr_area);
                    break;
//                在选择学校时候回调
                case SELECT_SCHOOL:
                    school_id = data.getIntExtra("SCHOOL_ID", -1);
                    grade_id=  data.getIntExtra("GRADE_ID", -1);
                    class_id = data.getIntExtra("CLASS_ID", -1);
                    school = data.getStringExtra("SCHOOL");
                    grade = data.getStringExtra("GRADE");
                    class_name = data.getStringExtra("CLASS");
                    // 将选择完毕的学校显示到控件上
                    schoolText.setText(school + " " + grade + " " + class_name);
                    break;
                default:
                    break;
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }
}
