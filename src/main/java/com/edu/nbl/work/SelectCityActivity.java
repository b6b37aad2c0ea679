/*
 * Lets the user pick an address in three steps: province, then city, then area. Each step loads
 * the next level from HttpClient and fills one of three ListViews. Tapping a province fetches its
 * cities, and tapping a city fetches its areas. Tapping an area writes all six ids and names into
 * the launching intent, sets RESULT_OK and finishes. The fields carry each level's choice and list
 * between the anonymous listeners, so a later click reads what an earlier click stored.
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
import java.util.List;

import okhttp3.Call;

public class SelectCityActivity extends AppCompatActivity {
    private ListView provinceListView, cityListView, areaListView;
    private List<ProvinceBean.DataBean> provinceBeanList;
    private List<CityBean.City> citys;
    private HttpClient httpClient;
    private List<AreaBean.DataBean> areaBeanList;
    private AreaAdapter areaAdapter;
    private CityBean.City city;
    /**
     * These ids and names hold the choices made at each level until the area tap copies them into
     * the result intent.
     */
    private int province_id, city_id, area_id;
    private String province, city_name, area;
    private Intent intent;
    private Call provinceCall;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_city);
        // The instance returned by getInstance serves the province, city and area requests alike.
        httpClient = HttpClient.getInstance();
        // initView has to run first, because initData attaches click listeners to the list views
        // it looks up.
        initView();
        initData();
    }

    private void initView() {
        provinceListView = findViewById(R.id.province_list);
        cityListView = findViewById(R.id.city_list);
        areaListView = findViewById(R.id.area_list);
    }

    private void initData() {
        provinceCall = httpClient.getProvince();
        provinceCall.enqueue(new UiCallBack() {
            @Override
            public void onFailureInUI(Call call, IOException e) {
                Toast.makeText(SelectCityActivity.this, "获取地址失败,请检查网络连接", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onResponseInUI(Call call, String response) {
                Log.e("TAG", "onResponseInUI: 省份返回的信息----" + response);
                ProvinceBean provinceBean = new Gson().fromJson(response, ProvinceBean.class);
                // Only code 1 fills the province list; any other code leaves the list empty and
                // shows no message.
                if (provinceBean.getCode() == 1) {
                    provinceBeanList = provinceBean.getData();
                    ProvinceAdapter provinceAdapter = new ProvinceAdapter(SelectCityActivity.this, provinceBeanList);
                    provinceListView.setAdapter(provinceAdapter);
                    provinceAdapter.notifyDataSetChanged();
                }
            }
        });
        // The listeners are attached right away, before any response arrives, and each one reads
        // the list stored by the response it depends on.
        provinceListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                //获取点击item对应数据的id
                province = provinceBeanList.get(i).getProvince();
                // Row index i matches the position in provinceBeanList, because the adapter was
                // built from that same list.
                province_id = provinceBeanList.get(i).getProvince_id();
                httpClient.getCity(province_id).enqueue(new UiCallBack() {
                    @Override
                    public void onFailureInUI(Call call, IOException e) {
                        Toast.makeText(SelectCityActivity.this, "获取地址失败,请检查网络连接", Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onResponseInUI(Call call, String response) {
                        CityBean cityBean = new Gson().fromJson(response, CityBean.class);
                        if (cityBean.getCode() == 1) {
                            CityBean.DataBean data = cityBean.getData();
                            citys = data.getCity();
                            CityAdapter cityAdapter = new CityAdapter(SelectCityActivity.this, citys);
                            cityListView.setAdapter(cityAdapter);
                            cityAdapter.notifyDataSetChanged();
                            // The city list is shown and the area list hidden, so that after
                            // picking a new province, areas belonging to the old city no longer
                            // appear.
                            cityListView.setVisibility(View.VISIBLE);
                            areaListView.setVisibility(View.GONE);
                        }
                    }
                });
            }
        });
        cityListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                //获取点击item对应数据的id
                city_id = citys.get(i).getCity_id();
                city_name = citys.get(i).getCity();
                httpClient.getArea(city_id).enqueue(new UiCallBack() {
                    @Override
                    public void onFailureInUI(Call call, IOException e) {
                        Toast.makeText(SelectCityActivity.this, "获取地址失败,请检查网络连接", Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onResponseInUI(Call call, String response) {
                        Log.e("TAG", "onResponseInUI: 得到的区域列表是---" + response);
                        AreaBean areaBean = new Gson().fromJson(response, AreaBean.class);
                        if (areaBean.getCode() == 1) {
                            areaBeanList = areaBean.getData();
                            areaAdapter = new AreaAdapter(SelectCityActivity.this, areaBeanList);
                            areaListView.setAdapter(areaAdapter);
                            areaAdapter.notifyDataSetChanged();

                            // The area list becomes visible only after its data loads, and the
                            // city list stays on screen beside it.
                            areaListView.setVisibility(View.VISIBLE);
                        }
                    }
                });
            }
        });
        areaListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                area_id = areaBeanList.get(i).getArea_id();
                area = areaBeanList.get(i).getArea();
                //将地址数据带回去
                intent = getIntent();
                intent.putExtra("PROVINCE_ID", province_id);
                intent.putExtra("PROVINCE", province);
                intent.putExtra("CITY_ID", city_id);
                intent.putExtra("CITY", city_name);
                intent.putExtra("AREA_ID", area_id);
                intent.putExtra("AREA", area);
                Log.e("tag", "onItemClick: 最终返回的地址是---" + province + city_name + area);
                // RESULT_OK and these extras go back to the caller's onActivityResult when this
                // screen was started for a result, and finish closes the picker.
                setResult(RESULT_OK, intent);
                finish();
            }
        });
    }
}
