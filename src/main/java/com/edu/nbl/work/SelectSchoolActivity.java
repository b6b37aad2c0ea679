/*
 * Lets the user pick a school, then a grade, then a class, inside the province, city and area
 * passed in through the starting intent. Grades 1 to 9 and classes 1 to 50 are built locally, and
 * only the school list is fetched from HttpClient. Each tap fills and shows the next ListView. The
 * class tap adds the school, grade and class ids and names to the starting intent, sets RESULT_OK
 * and finishes. The selection fields are shared by the three click listeners.
 */
package com.edu.nbl.work;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import com.google.gson.Gson;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

public class SelectSchoolActivity extends AppCompatActivity {
    private ListView schoolListView, gradeListView, classListView;
    private HttpClient httpClient;
    private int province_id, city_id, area_id, school_id, grade_id, class_id;
    private String grade_name, class_name, school_name;

    private List<GradeBean> gradeBeanList;
    private List<ClassBean> classBeanList;
    private Intent intent;
    private SchoolAdapter schoolAdapter;
    private List<SchoolBean.DataBean> dataBeanList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_school);
        httpClient = HttpClient.getInstance();
        intent = getIntent();
        // A missing extra gives -1, and that value goes unchanged into the getSchool request.
        province_id = intent.getIntExtra("PROVINCE_ID", -1);
        city_id = intent.getIntExtra("CITY_ID", -1);
        area_id = intent.getIntExtra("AREA_ID", -1);
        init();
    }

    private void init() {
        //初始化年级及班级
        gradeBeanList = new ArrayList<>();
        classBeanList = new ArrayList<>();
        // The loop runs i from 1 to 9, so the grade number equals i, and the switch's default
        // branch is never reached.
        for (int i = 1; i < 10; i++) {
            GradeBean gradeBean = new GradeBean();
            gradeBean.setGrade(i);
            switch (i) {
                case 1:
                    gradeBean.setGrade_name("一年级");
                    break;
                case 2:
                    gradeBean.setGrade_name("二年级");
                    break;
                case 3:
                    gradeBean.setGrade_name("三年级");
                    break;
                case 4:
                    gradeBean.setGrade_name("四年级");
                    break;
                case 5:
                    gradeBean.setGrade_name("五年级");
                    break;
                case 6:
                    gradeBean.setGrade_name("六年级");
                    break;
                case 7:
                    gradeBean.setGrade_name("七年级");
                    break;
                case 8:
                    gradeBean.setGrade_name("八年级");
                    break;
                case 9:
                    gradeBean.setGrade_name("九年级");
                    break;
                default:
            }
            gradeBeanList.add(gradeBean);
        }
        // This builds 50 classes, where class id i gets the name i followed by 班; for example, i =
        // 3 gives id 3 and the name 3班.
        for (int i = 1; i < 51; i++) {
            ClassBean classBean = new ClassBean();
            classBean.setClass_id(i);
            classBean.setClass_name(i + "班");
            classBeanList.add(classBean);
        }
        // The views are looked up before the request is sent and before the listeners are
        // attached, since both use them.
        schoolListView = findViewById(R.id.school_list);
        gradeListView = findViewById(R.id.grade_list);
        classListView = findViewById(R.id.class_list);
        httpClient.getSchool(province_id, city_id, area_id).enqueue(new UiCallBack() {
            @Override
            public void onFailureInUI(Call call, IOException e) {
                Toast.makeText(SelectSchoolActivity.this, "获取学校失败,请检查网络连接", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onResponseInUI(Call call, String response) {
                Log.e("TAG", "onResponseInUI: 得到的学校列表是-----" + response);
                SchoolBean schoolBean = new Gson().fromJson(response, SchoolBean.class);
                if (schoolBean.getCode() == 1) {
                    dataBeanList = schoolBean.getData();
                    // A null data field is replaced by an empty list, so the adapter always gets a
                    // list and the school view simply shows no rows.
                    if (dataBeanList == null) {
                        dataBeanList = new ArrayList<>();
                    }
                    schoolAdapter = new SchoolAdapter(SelectSchoolActivity.this, dataBeanList);
                    schoolListView.setAdapter(schoolAdapter);
                    schoolAdapter.notifyDataSetChanged();
                } else {
                    // For any code other than 1, the message text from the server is shown
                    // instead.
                    Toast.makeText(SelectSchoolActivity.this, schoolBean.getMsg(), Toast.LENGTH_SHORT).show();
                }
            }
        });


        //顺便拿到点击选定学校的数据
        schoolListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // The tapped row index i points into dataBeanList, the same list the SchoolAdapter
                // was built from.
                school_id = dataBeanList.get(i).getId();
                school_name = dataBeanList.get(i).getName();
                //添加年级adapter
                GradeAdapter gradeAdapter = new GradeAdapter(SelectSchoolActivity.this, gradeBeanList);
                gradeListView.setAdapter(gradeAdapter);
                gradeAdapter.notifyDataSetChanged();
                gradeListView.setVisibility(View.VISIBLE);
            }
        });

        gradeListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                //获取点中项的年级数据
                grade_id = gradeBeanList.get(i).getGrade();
                grade_name = gradeBeanList.get(i).getGrade_name();
                //添加班级adapter
                ClassAdapter classAdapter = new ClassAdapter(SelectSchoolActivity.this, classBeanList);
                classListView.setAdapter(classAdapter);
                classAdapter.notifyDataSetChanged();
                classListView.setVisibility(View.VISIBLE);
            }
        });

        classListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                //获取班级数据
                class_id = classBeanList.get(i).getClass_id();
                class_name = classBeanList.get(i).getClass_name();
                // These extras are added to the starting intent, which still holds PROVINCE_ID,
                // CITY_ID and AREA_ID, so the result returns the location and the school choice
                // together.
                intent.putExtra("SCHOOL_ID", school_id);
                intent.putExtra("GRADE_ID", grade_id);
                intent.putExtra("CLASS_ID", class_id);
                intent.putExtra("SCHOOL", school_name);
                intent.putExtra("GRADE", grade_name);
                intent.putExtra("CLASS", class_name);
                // The result is set before finish, so the caller receives these six extras along
                // with RESULT_OK.
                setResult(RESULT_OK, intent);
                finish();
            }
        });
    }
}
