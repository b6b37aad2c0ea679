/*
 * Shows and edits the signed-in user's profile inside MainActivity. onCreateView reads the stored
 * login data from the "isLogin" preferences and calls showUserMessage, which fetches the profile
 * through HttpClient and fills the bound views and the id fields. The picker activities that
 * onViewClicked starts report back through onActivityResult, which overwrites those same id
 * fields. The save request therefore sends whatever ids the last profile load or picker left.
 * onAttach must run before onCreateView, because both the view setup and every callback use the
 * MainActivity reference it stores.
 */
package com.edu.nbl.work;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.bumptech.glide.Glide;
import com.google.gson.Gson;

import java.io.IOException;

import okhttp3.Call;

public class MeFragment extends Fragment {

    /**
     * Request codes for startActivityForResult; onActivityResult switches on them, so each must
     * stay distinct.
     */
    public static final int SELECT_CITY = 1;
    public static final int SELECT_MESSAGE_ADDR = 2;
    public static final int SELECT_SCHOOL = 3;
    public static final int UPDATE_HEADIMG = 4;

    Unbinder unbinder;

    @BindView(R.id.to_select_addr)
    TextView mTvAddr;
    @BindView(R.id.to_select_school)
    TextView mSchoolText;
    /**
     * Found by findViewById from the same R.id.message_addr as mMessageAddr, so both fields point
     * at one view: the profile load writes through this field and onActivityResult writes through
     * mMessageAddr.
     */
    private TextView mMessageEdit;
    @BindView(R.id.message_addr)
    TextView mMessageAddr;

    private View mView;
    private MainActivity activity;
    /**
     * Read from preferences with default -1 and used by the save and sign requests;
     * showUserMessage reads its own local copy with default 0 instead.
     */
    private int userId;
    private String mobile;

    /**
     * School location ids, set by the profile load or by the SELECT_CITY result, and passed to
     * SelectSchoolActivity to scope its list.
     */
    private int province_id;
    private String province;
    private int city_id;
    private String city;
    private int area_id;
    private String area;

    /**
     * Contact address ids, set by the profile load or by the SELECT_MESSAGE_ADDR result; these,
     * not the school location ids, are the ones sent to saveUserInfo.
     */
    private String addr_province;
    private String addr_city;
    private String addr_area;
    private int addr_province_id;
    private int addr_city_id;
    private int addr_area_id;

    /**
     * Set by the profile load or the SELECT_SCHOOL result and sent unchanged on save; it stays 0
     * until either one supplies a value.
     */
    private int school_id;
    private String school;

    private String grade;
    private int grade_id;

    private EditText detailMessageAddr;

    private String class_name;
    private int class_id;

    private TextView myIntegral;
    private MyApplication application;

    @BindView(R.id.student_name)
    EditText studentEdit;
    @BindView(R.id.action)
    RelativeLayout mAction;

    private EditText parent_name;
    private EditText default_mobile_edit;
    @BindView(R.id.imageView)
    ImageView headIv;

    @BindView(R.id.tv_name)
    TextView mTvName;
    @BindView(R.id.tv_out)
    TextView mTvOut;

    @BindView(R.id.user)
    RelativeLayout mUser;

    /**
     * Last photo URL from the profile; it stays null until a profile reply carries a photo, and
     * only then is it passed to PersonActivity.
     */
    private String headImgPath;

    /**
     * Published as application.handler in onCreateView, so other code can post what=1 with a
     * String in obj to replace the shown name; any other what value is ignored.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1:
                    Log.e("TAG", "handleMessage: 收到了信息了么");
                    String user_name = (String) msg.obj;
                    mTvName.setText(user_name);
                    break;
            }
        }
    };

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        mView = inflater.inflate(R.layout.fragment_me, container, false);
        SoftHideKeyBoardUtil.assistActivity(activity);
        // Needs the activity field that onAttach already set.
        application = (MyApplication) activity.getApplication();
        // Binding happens before the handler is published and before showUserMessage runs, so the
        // @BindView fields are filled when a message or reply writes to them.
        unbinder = ButterKnife.bind(this, mView);
        application.handler = handler;
        // The stored phone number starts as the save fallback; the "" default applies when no
        // login has been stored.
        mobile = activity.getSharedPreferences("isLogin", Context.MODE_PRIVATE).getString("mobile", "");
        userId = activity.getSharedPreferences("isLogin", Context.MODE_PRIVATE).getInt("userId", -1);

        mMessageEdit = mView.findViewById(R.id.message_addr);
        parent_name = mView.findViewById(R.id.parent_name);
        detailMessageAddr = mView.findViewById(R.id.detail_message_addr);
        default_mobile_edit = mView.findViewById(R.id.default_mobile);
        myIntegral = mView.findViewById(R.id.my_integral);
        // Runs after all findViewById lookups, because the reply callback writes into those views.
        showUserMessage();
        return mView;
    }

    private void showUserMessage() {
        // Nothing is fetched when the user is not logged in, so the views keep their layout
        // defaults.
        boolean isLogin = activity.getSharedPreferences("isLogin", Context.MODE_PRIVATE).getBoolean("isLogin", false);
        if (isLogin) {
            // The name appears at once, before the request: "changeUserName" if stored, otherwise
            // the stored mobile number.
            String userName = activity.getSharedPreferences("isLogin", Context.MODE_PRIVATE).getString("changeUserName",
                    activity.getSharedPreferences("isLogin", Context.MODE_PRIVATE).getString("mobile", ""));
            int userId = activity.getSharedPreferences("isLogin", Context.MODE_PRIVATE).getInt("userId", 0);
            mTvName.setText(userName);
            Log.e("tag", "showUserMessage: user_id" + userId);
            HttpClient.getInstance().getUserInfo(userId).enqueue(new UiCallBack() {
                @Override
                public void onResponseInUI(Call call, String responseStr) {
                    Log.e("TAG", "onResponseInUI:获取用户信息返回的数据---" + responseStr);
                    // The view may be gone (its fields unbound) when the reply comes.
                    if (getView() == null) return;
                    // A code of 1 means success; any other code shows the server's msg and changes
                    // no fields.
                    UserBean userBean = new Gson().fromJson(responseStr, UserBean.class);
                    if (userBean.getCode() == 1) {
                        Log.e("TAG", "onResponseInUI: 解析成功");
                        UserBean.DataBean data = userBean.getData();
                        if (data.getTruename() != null) {
                            studentEdit.setText(data.getTruename());
                        }
                        if (data.getPhoto() != null) {
                            headImgPath = data.getPhoto();
                            Log.e("tag", "onResponseInUI: 新的头像网址--" + headImgPath);
                            Glide.with(activity).load(headImgPath).into(headIv);
                        }
                        // The school location shows only when all three names are present; the ids
                        // are parsed only when the province id exists, and the city and area ids
                        // are then expected to be numeric too, since Integer.parseInt throws
                        // NumberFormatException on null or non-numeric text.
                        if (data.getS_province() != null && data.getS_city() != null && data.getS_area() != null) {
                            mTvAddr.setText(data.getS_province() + " " + data.getS_city() + " " + data.getS_area());
                            if (data.getSprovince_id() != null) {
                                province_id = Integer.parseInt(data.getSprovince_id());
                                city_id = Integer.parseInt(data.getScity_id());
                                area_id = Integer.parseInt(data.getSarea_id());
                            }
                        }
                        // Grade and class must be numeric strings because they are parsed. The
                        // grade digit picks a Chinese label, so school "X", grade "3" and classes
                        // "2" give "X 三年级 2班". A grade outside 1–9 leaves the label empty.
                        if (data.getSchool_name() != null && data.getGrade() != null && data.getClasses() != null) {
                            if (data.getSchool_id() != null) {
                                school_id = Integer.parseInt(data.getSchool_id());
                            }
                            grade_id = Integer.parseInt(data.getGrade());
                            class_id = Integer.parseInt(data.getClasses());
                            String tip = "";
                            switch (data.getGrade()) {
                                case "1":
                                    tip = "一年级";
                                    break;
                                case "2":
                                    tip = "二年级";
                                    break;
                                case "3":
                                    tip = "三年级";
                                    break;
                                case "4":
                                    tip = "四年级";
                                    break;
                                case "5":
                                    tip = "五年级";
                                    break;
                                case "6":
                                    tip = "六年级";
                                    break;
                                case "7":
                                    tip = "七年级";
                                    break;
                                case "8":
                                    tip = "八年级";
                                    break;
                                case "9":
                                    tip = "九年级";
                                    break;
                            }
                            mSchoolText.setText(data.getSchool_name() + " " + tip + " " + data.getClasses() + "班");
                        }
                        if (data.getMobile() != null) {
                            default_mobile_edit.setText(data.getMobile());
                        }

                        if (data.getParent_name() != null) {
                            parent_name.setText(data.getParent_name());
                        }

                        // Once the three address names are present, the contact address ids are
                        // parsed with no separate null check.
                        if (data.getProvince() != null && data.getCity() != null && data.getArea() != null) {
                            addr_province_id = Integer.parseInt(data.getAprovince_id());
                            addr_city_id = Integer.parseInt(data.getAcity_id());
                            addr_area_id = Integer.parseInt(data.getAarea_id());
                            mMessageEdit.setText(data.getProvince() + " " + data.getCity() + " " + data.getArea());
                        }

                        if (data.getScore() != null) {
                            // The score is parsed and printed back as a number, so "120" shows as
                            // "120荣誉积分".
                            myIntegral.setText(Integer.parseInt(data.getScore()) + "荣誉积分");
                        }
                        if (data.getInfo() != null) {
                            detailMessageAddr.setText(data.getInfo());
                        }
                    } else {
                        Toast.makeText(activity, userBean.getMsg(), Toast.LENGTH_SHORT).show();
                    }
                }

                @Override
                public void onFailureInUI(Call call, IOException e) {
                    Toast.makeText(activity, "获取信息失败,请检查网络连接", Toast.LENGTH_SHORT).show();
                }
            });
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        unbinder.unbind();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        activity = (MainActivity) context;
    }


    /**
     * One click handler serves every listed view and picks its action from the view id.
     */
    @OnClick({R.id.to_select_addr, R.id.to_select_school, R.id.to_save, R.id.change_message, R.id.message_addr, R.id.sign_btn, R.id.action, R.id.user, R.id.tv_out})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.to_select_addr:
                Intent intent = new Intent(activity, SelectCityActivity.class);
                startActivityForResult(intent, SELECT_CITY);
                break;
            case R.id.to_select_school:
                // The school picker needs a chosen area first, because it is scoped by
                // province_id, city_id and area_id.
                if (TextUtils.isEmpty(mTvAddr.getText().toString().trim())) {
                    Toast.makeText(activity, "请先选择所在城市", Toast.LENGTH_SHORT).show();
                } else {
                    Intent intent2 = new Intent(activity, SelectSchoolActivity.class);
                    intent2.putExtra("PROVINCE_ID", province_id);
                    intent2.putExtra("CITY_ID", city_id);
                    intent2.putExtra("AREA_ID", area_id);
                    startActivityForResult(intent2, SELECT_SCHOOL);
                }
                break;
            case R.id.to_save:
                // Checks run in screen order; the first empty field shows its prompt and returns
                // before any request is sent.
                if (TextUtils.isEmpty(studentEdit.getText().toString().trim())) {
                    Toast.makeText(activity, "请输入学生姓名", Toast.LENGTH_SHORT).show();
                    return;
                }
                if (TextUtils.isEmpty(mTvAddr.getText().toString().trim())) {
                    Toast.makeText(activity, "请选择学校地址", Toast.LENGTH_SHORT).show();
                    return;
                }
                if (TextUtils.isEmpty(mSchoolText.getText().toString().trim())) {
                    Toast.makeText(activity, "请选择学校", Toast.LENGTH_SHORT).show();
                    return;
                }
                if (TextUtils.isEmpty(parent_name.getText().toString().trim())) {
                    Toast.makeText(activity, "请输入家长姓名", Toast.LENGTH_SHORT).show();
                    return;
                }
                if (TextUtils.isEmpty(mMessageEdit.getText().toString().trim())) {
                    Toast.makeText(activity, "请选择联系地址", Toast.LENGTH_SHORT).show();
                    return;
                }

                if (TextUtils.isEmpty(detailMessageAddr.getText().toString().trim())) {
                    Toast.makeText(activity, "请输入详细地址", Toast.LENGTH_SHORT).show();
                    return;
                }

                // The phone field replaces the stored mobile only when it holds non-blank text;
                // the value kept is the untrimmed text.
                if (!TextUtils.isEmpty(default_mobile_edit.getText().toString().trim())) {
                    mobile = default_mobile_edit.getText().toString();
                }


                // school_id comes from the loaded profile or from the school picker.
                HttpClient.getInstance().saveUserInfo(userId, addr_province_id, addr_city_id, addr_area_id, school_id,
                        grade_id, class_id, studentEdit.getText().toString(), mobile,
                        detailMessageAddr.getText().toString(), parent_name.getText().toString()).enqueue(new UiCallBack() {
                    @Override
                    public void onResponseInUI(Call call, String responseStr) {
                        Log.e("TAG", "onResponseInUI: 保存信息得到的数据---" + responseStr);
                        RegisterMessBean registerMessBean = new Gson().fromJson(responseStr, RegisterMessBean.class);
                        // After a successful save, editing is locked and the profile is reloaded,
                        // so the screen shows what the server stored.
                        if (registerMessBean.getCode() == 1) {
                            disableFields();
                            Toast.makeText(activity, registerMessBean.getMsg(), Toast.LENGTH_SHORT).show();
                            showUserMessage();
                        } else {
                            Toast.makeText(activity, registerMessBean.getMsg(), Toast.LENGTH_SHORT).show();
                        }
                    }

                    @Override
                    public void onFailureInUI(Call call, IOException e) {
                        Toast.makeText(activity, "保存失败,请检查网络连接", Toast.LENGTH_SHORT).show();
                    }
                });
                break;
            case R.id.change_message:
                // Unlocks the fields that a successful save locked.
                enableFields();
                break;
            case R.id.message_addr:
                // Reuses the city picker with a different request code, so its result goes to the
                // contact address fields instead of the school location.
                Intent intent3 = new Intent(activity, SelectCityActivity.class);
                startActivityForResult(intent3, SELECT_MESSAGE_ADDR);
                break;
            case R.id.sign_btn:
                HttpClient.getInstance().sign(userId).enqueue(new UiCallBack() {
                    @Override
                    public void onResponseInUI(Call call, String responseStr) {
                        Log.e("TAG", "onResponseInUI: 签到返回的信息----" + responseStr);
                        PhotoBean photoBean = new Gson().fromJson(responseStr, PhotoBean.class);
                        // The sign request counts 2 as success, unlike the profile and save
                        // replies, which use 1; on success the profile reloads so the new points
                        // total shows.
                        if (photoBean.getCode() == 2) {
                            Toast.makeText(activity, photoBean.getMsg() + ",荣誉积分+20", Toast.LENGTH_SHORT).show();
                            showUserMessage();
                        } else {
                            Toast.makeText(activity, photoBean.getMsg(), Toast.LENGTH_SHORT).show();
                        }
                    }

                    @Override
                    public void onFailureInUI(Call call, IOException e) {
                        Toast.makeText(activity, "签到失败,请检查网络连接", Toast.LENGTH_SHORT).show();
                    }
                });
                break;
            case R.id.action:
                // Hands this click to MainActivity's handler as an empty message with what=2.
                activity.handler.sendEmptyMessage(2);
                break;
            case R.id.user:
                Intent personIntent=new Intent(getActivity(),PersonActivity.class);
                // The photo URL is passed only when known; the UPDATE_HEADIMG result then reloads
                // the profile.
                if (headImgPath!=null) {
                    personIntent.putExtra("headImgPath",headImgPath);
                }
                startActivityForResult(personIntent,UPDATE_HEADIMG);
                break;
            case R.id.tv_out:
                // Logout clears the flag first, so a later showUserMessage skips the fetch; the
                // pager then returns to page 0 and MainActivity's handler gets what=1.
                activity.getSharedPreferences("isLogin",Context.MODE_PRIVATE).edit().putBoolean("isLogin",false).commit();
                activity.getSharedPreferences("isLogin",Context.MODE_PRIVATE).edit().putString("userName","").commit();
                activity.getSharedPreferences("isLogin",Context.MODE_PRIVATE).edit().putInt("userId",0).commit();
                activity.mViewpager.setCurrentItem(0);
                activity.handler.sendEmptyMessage(1);
                break;

        }
    }

    /**
     * This enables exactly the fields that disableFields disables. Keep the two lists in step.
     */
    private void enableFields() {
        studentEdit.setEnabled(true);
        mTvAddr.setEnabled(true);
        mSchoolText.setEnabled(true);
        default_mobile_edit.setEnabled(true);
        parent_name.setEnabled(true);
        mMessageEdit.setEnabled(true);
        detailMessageAddr.setEnabled(true);
    }

    /**
     * Called after a successful save; it locks the same fields that enableFields unlocks.
     */
    private void disableFields() {
        studentEdit.setEnabled(false);
        mTvAddr.setEnabled(false);
        mSchoolText.setEnabled(false);
        default_mobile_edit.setEnabled(false);
        parent_name.setEnabled(false);
        mMessageEdit.setEnabled(false);
        detailMessageAddr.setEnabled(false);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A result other than RESULT_OK, such as a cancelled picker, leaves every field unchanged.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case SELECT_MESSAGE_ADDR:
                    // A missing extra gives -1, and that -1 is what a later save sends.
                    addr_province_id = data.getIntExtra("PROVINCE_ID", -1);
                    addr_city_id = data.getIntExtra("CITY_ID", -1);
                    addr_area_id = data.getIntExtra("AREA_ID", -1);
                    addr_province = data.getStringExtra("PROVINCE");
                    addr_city = data.getStringExtra("CITY");
                    addr_area = data.getStringExtra("AREA");
                    mMessageAddr.setText(addr_province + " " + addr_city + " " + addr_area);
                    break;
                case SELECT_CITY:
                    province_id = data.getIntExtra("PROVINCE_ID", -1);
                    city_id = data.getIntExtra("CITY_ID", -1);
                    area_id = data.getIntExtra("AREA_ID", -1);
                    province = data.getStringExtra("PROVINCE");
                    city = data.getStringExtra("CITY");
                    area = data.getStringExtra("AREA");

                    Log.e("tag", "onActivityResult: 最终拿到的地址---" + province + city + area);
                    // The names are joined with spaces, in the same format the profile load uses.
                    mTvAddr.setText(province + " " + city + " " + area);
                    // The school picked before belongs to the earlier area, so it is picked again.
                    mSchoolText.setText("");
                    break;
                case SELECT_SCHOOL:
                    // The picker returns the grade and class as text labels, so the display string
                    // is built from them directly instead of going through the grade-digit switch.
                    school_id = data.getIntExtra("SCHOOL_ID", -1);
                    grade_id = data.getIntExtra("GRADE_ID", -1);
                    class_id = data.getIntExtra("CLASS_ID", -1);

                    school = data.getStringExtra("SCHOOL");
                    grade = data.getStringExtra("GRADE");
                    class_name = data.getStringExtra("CLASS");
                    mSchoolText.setText(school + " " + grade + " " + class_name);
                    break;
                case UPDATE_HEADIMG:
                    // Reloading the profile picks up a photo changed in PersonActivity and resets
                    // headImgPath.
                    showUserMessage();
                    break;
            }
        }
        // The base class gets the result after this fragment has handled it.
        super.onActivityResult(requestCode, resultCode, data);
    }
}
