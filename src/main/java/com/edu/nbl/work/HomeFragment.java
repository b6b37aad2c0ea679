/*
 * Home tab of MainActivity. It loads a top banner carousel and a footer image from the server,
 * opens fixed HTML pages in WebViewLoadHtml from a set of text entries, and, for a logged-in user,
 * queries a status and opens the screen that matches the returned code. Login state is read from
 * the "isLogin" preferences file, under the keys isLogin, userId, mobile and changeUserName.
 * onAttach must set activity before onCreateView, since every later method uses it. ButterKnife
 * binds the views in onCreateView and releases them in onDestroyView, so network callbacks can
 * arrive after the bound fields are cleared.
 */
package com.edu.nbl.work;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.google.gson.Gson;
import com.squareup.picasso.Picasso;
import com.youth.banner.Banner;
import com.youth.banner.Transformer;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

public class HomeFragment extends Fragment {

    /**
     * Set in onAttach by a cast, so hosting this fragment in any activity other than MainActivity
     * throws ClassCastException.
     */
    private MainActivity activity;
    private View mView;
    /**
     * isLogin and user_id are read when the view is created and again at each tap of tv_wdjx, so a
     * login made after that is seen there.
     */
    private boolean isLogin;
    /**
     * Looked up by id in setBanner rather than bound through ButterKnife.
     */
    private Banner banner;
    @BindView(R.id.tv_login)
    TextView mTvLogin;
    @BindView(R.id.tv_wdjx)
    TextView mTvWdjx;
    @BindView(R.id.tv_lfcr)
    TextView mTvLfcr;
    @BindView(R.id.tv_lfdc)
    TextView mTvLfdc;
    @BindView(R.id.tv_lfgs)
    TextView mTvLfgs;
    @BindView(R.id.tv_lfrs)
    TextView mTvLfrs;
    @BindView(R.id.tv_lfsg)
    TextView mTvLfsg;
    @BindView(R.id.tv_lfxx)
    TextView mTvLfxx;
    @BindView(R.id.tv_lfxy)
    TextView mTvLfxy;
    @BindView(R.id.tv_sdylf)
    TextView mTvSdylf;
    @BindView(R.id.tv_zzfdy)
    TextView mTvZzfdy;
    @BindView(R.id.footer_banner)
    ImageView footerImage;
    /**
     * -1 is the stored default meaning no id; when not logged in at view creation the field is
     * left unchanged.
     */
    private int user_id;
    Unbinder unbinder;
    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        mView = inflater.inflate(R.layout.fragment_home, container, false);
        unbinder = ButterKnife.bind(this, mView);
        isLogin = activity.getSharedPreferences("isLogin", Context.MODE_PRIVATE).getBoolean("isLogin", false);
        if (isLogin){
            user_id=activity.getSharedPreferences("isLogin",Context.MODE_PRIVATE).getInt("userId",-1);
        }
        setBanner();
        return mView;

    }

    /**
     * 加载轮播图片
     */
    private void setBanner() {
        banner = mView.findViewById(R.id.banner);
        // Filled by the callback only when the reply arrives; the banner is not started before
        // then.
        final List<String> list = new ArrayList<>();
        HttpClient.getInstance().getBannerImg().enqueue(new UiCallBack() {
            @Override
            public void onResponseInUI(Call call, String str) {
                Log.e("tag", "onResponseInUI: 首页的banner--"+str );
                BannerBean bannerBean = new Gson().fromJson(str, BannerBean.class);
                // Only code 1 fills and starts the carousel; any other code leaves it empty with
                // no toast.
                if (bannerBean.getCode()==1){
                    List<BannerBean.ImageBean> data = bannerBean.getData();
                    for (BannerBean.ImageBean datum : data) {
                        // Each entry holds a relative path; GlideImageLoader adds the base address
                        // when the image is displayed.
                        String path = datum.getImage();
                        list.add(path);
                    }
                    // Images and loader are set before start(), which begins auto-play with the
                    // accordion page animation.
                    banner.setImages(list)
                            .setImageLoader(new GlideImageLoader())
                            .isAutoPlay(true)
                            .setBannerStyle(1)
                            .setBannerAnimation(Transformer.Accordion)
                            .setIndicatorGravity(6)
                            .start();
                }
            }
            @Override
            public void onFailureInUI(Call call, IOException e) {
                Toast.makeText(activity, "获取图片失败,请检查网络连接", Toast.LENGTH_SHORT).show();
            }
        });
        HttpClient.getInstance().getFooterBannerImg().enqueue(new UiCallBack() {
            @Override
            public void onResponseInUI(Call call, String str) {
                Log.e("tag", "onResponseInUI: 底部的banner--"+str );
                // The view may be gone (footerImage unbound) when the reply comes.
                if (getView() == null) return;
                // Unlike the top banner, the reply code is not checked here.
                BannerBean footer_bannerBean = new Gson().fromJson(str, BannerBean.class);
                List<BannerBean.ImageBean> data = footer_bannerBean.getData();
                // Every entry loads into the same ImageView, and Picasso cancels the earlier
                // request for a view, so the footer ends up showing the last entry's image.
                for (BannerBean.ImageBean datum : data) {
                    String footerBannerImg = datum.getImage();
                    Picasso.with(activity).load("http://www.appserver.example/leifeng/public"+footerBannerImg).into(footerImage);
                }
            }
            @Override
            public void onFailureInUI(Call call, IOException e) {
                Toast.makeText(activity, "获取图片失败,请检查网络连接", Toast.LENGTH_SHORT).show();
            }
        });

    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clears the bound view fields; this is why the footer callback checks getView before
        // touching footerImage.
        unbinder.unbind();
    }
    /**
     * One handler for every entry; tv_zfwj and tv_cyx are wired only here and have no bound field.
     */
    @OnClick({R.id.tv_wdjx, R.id.tv_login,R.id.tv_zzfdy,R.id.tv_sdylf,R.id.tv_lfrs,R.id.tv_lfxy,R.id.tv_lfgs,R.id.tv_zfwj,R.id.tv_lfdc,R.id.tv_lfxx,R.id.tv_lfsg,R.id.tv_lfcr,R.id.tv_cyx})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.tv_cyx:
                Intent intent_cyx=new Intent(getActivity(), WebViewLoadHtml.class);
                // Each page entry passes a title under the key "tilte" and a page address under
                // "url"; a receiver finds them only under those exact keys.
                Bundle bundle_cyx = new Bundle();
                bundle_cyx.putString("tilte","倡议信");
                bundle_cyx.putString("url","http://www.appserver.example/lf/html/msg.html");
                intent_cyx.putExtras(bundle_cyx);
                startActivity(intent_cyx);
                break;
            case R.id.tv_lfcr:
                Intent intent_lfcr=new Intent(getActivity(), WebViewLoadHtml.class);
                Bundle bundle_lfcr = new Bundle();
                bundle_lfcr.putString("tilte","雷锋传人");
                bundle_lfcr.putString("url","http://www.appserver.example/lf/html/descendan.html");
                intent_lfcr.putExtras(bundle_lfcr);
                startActivity(intent_lfcr);
                break;
            case R.id.tv_lfdc:
                Intent intent_lfdc=new Intent(getActivity(), WebViewLoadHtml.class);
                Bundle bundle_lfdc = new Bundle();
                bundle_lfdc.putString("tilte","雷锋典藏");
                bundle_lfdc.putString("url","http://www.appserver.example/lf/html/collection.html");
                intent_lfdc.putExtras(bundle_lfdc);
                startActivity(intent_lfdc);
                break;
            case R.id.tv_lfgs:
                Intent intent_lfgs=new Intent(getActivity(), WebViewLoadHtml.class);
                Bundle bundle_lfgs = new Bundle();
                bundle_lfgs.putString("tilte","雷锋故事");
                bundle_lfgs.putString("url","http://www.appserver.example/lf/html/story.html");
                intent_lfgs.putExtras(bundle_lfgs);
                startActivity(intent_lfgs);
                break;
            case R.id.tv_lfrs:
                Intent intent_lfrs=new Intent(getActivity(), WebViewLoadHtml.class);
                Bundle bundle_lfrs = new Bundle();
                bundle_lfrs.putString("tilte","雷锋人生");
                bundle_lfrs.putString("url","http://www.appserver.example/lf/html/life.html");
                intent_lfrs.putExtras(bundle_lfrs);
                startActivity(intent_lfrs);
                break;
            case R.id.tv_lfsg:
                Intent intent_lfsg=new Intent(getActivity(), WebViewLoadHtml.class);
                Bundle bundle_lfsg = new Bundle();
                bundle_lfsg.putString("tilte","雷锋颂歌");
                bundle_lfsg.putString("url","http://www.appserver.example/lf/html/song.html");
                intent_lfsg.putExtras(bundle_lfsg);
                startActivity(intent_lfsg);
                break;
            case R.id.tv_lfxx:
                Intent intent_lfxx=new Intent(getActivity(), WebViewLoadHtml.class);
                Bundle bundle_lfxx = new Bundle();
                bundle_lfxx.putString("tilte","雷锋现象");
                bundle_lfxx.putString("url","http://www.appserver.example/lf/html/appearance.html");
                intent_lfxx.putExtras(bundle_lfxx);
                startActivity(intent_lfxx);
                break;
            case R.id.tv_lfxy:
                Intent intent_lfxy=new Intent(getActivity(), WebViewLoadHtml.class);
                Bundle bundle_lfxy = new Bundle();
                bundle_lfxy.putString("tilte","雷锋心语");
                bundle_lfxy.putString("url","http://www.appserver.example/lf/html/text.html");
                intent_lfxy.putExtras(bundle_lfxy);
                startActivity(intent_lfxy);
                break;
            case R.id.tv_zfwj:
                Intent intent_zfwj=new Intent(getActivity(), WebViewLoadHtml.class);
                Bundle bundle_zfwj = new Bundle();
                bundle_zfwj.putString("tilte","政府文件");
                bundle_zfwj.putString("url","http://www.appserver.example/lf/html/government.html");
                intent_zfwj.putExtras(bundle_zfwj);
                startActivity(intent_zfwj);
                break;
            case R.id.tv_zzfdy:
                Intent intent_zzf=new Intent(getActivity(), WebViewLoadHtml.class);
                Bundle bundle_zzf = new Bundle();
                bundle_zzf.putString("tilte","种子辅导员");
                bundle_zzf.putString("url","http://www.appserver.example/lf/html/teacher.html");
                intent_zzf.putExtras(bundle_zzf);
                startActivity(intent_zzf);
                break;
            case R.id.tv_sdylf:
                Intent intent_sdylf=new Intent(getActivity(), WebViewLoadHtml.class);
                Bundle bundle_sdylf = new Bundle();
                bundle_sdylf.putString("tilte","时代与雷锋");
                bundle_sdylf.putString("url","http://www.appserver.example/lf/html/time.html");
                intent_sdylf.putExtras(bundle_sdylf);
                startActivity(intent_sdylf);
                break;
            case R.id.tv_login:
                // Login state is read from preferences at tap time, not from the field.
                SharedPreferences preferences_login = activity.getSharedPreferences("isLogin", Context.MODE_PRIVATE);
                boolean is_login = preferences_login.getBoolean("isLogin", false);
                if (is_login){
                    // When logged in, the label is disabled, so later taps do nothing until the
                    // view is recreated.
                    mTvLogin.setEnabled(false);
                }else{
                    mTvLogin.setEnabled(true);
                    Intent intent = new Intent(getActivity(), LoginActivity.class);
                    startActivity(intent);
                }
                break;
            case R.id.tv_wdjx:
                // Reads the current preference, not only the value read at view creation.
                isLogin = activity.getSharedPreferences("isLogin", Context.MODE_PRIVATE).getBoolean("isLogin", false);
                user_id = activity.getSharedPreferences("isLogin", Context.MODE_PRIVATE).getInt("userId", -1);
                if (isLogin){
                    Log.e("TAG", "onViewClicked: user id is---"+user_id);
                    // A missing stored id, read back as the default -1, stops here with no request
                    // and no message.
                    if (user_id!=-1) {
                        HttpClient.getInstance().queryStatus(user_id).enqueue(new UiCallBack() {
                            @Override
                            public void onResponseInUI(Call call, String str) {
                                Log.e("TAG", "onResponseInUI: 状态查询返回的信息---" + str);
                                PhotoBean codeBean = new Gson().fromJson(str, PhotoBean.class);
                                // Codes 1 and 4 both open ActionActivity, 2 opens SuccessActivity,
                                // 3 opens ResultActivity, 0 shows the server's msg, and 5 shows a
                                // dialog; any other code does nothing.
                                switch (codeBean.getCode()) {
                                    case 5: {
                                        final Dialog dialog = new Dialog(activity, R.style.edit_AlertDialog_style);
                                        dialog.setContentView(R.layout.already_dialog_layout);
                                        dialog.show();
                                        // Applied after show(), which still takes effect for later
                                        // touches.
                                        dialog.setCanceledOnTouchOutside(true);
                                        dialog.findViewById(R.id.close).setOnClickListener(new View.OnClickListener() {
                                            @Override
                                            public void onClick(View v) {
                                                dialog.dismiss();
                                            }
                                        });
                                        // The window exists only after show(), so the offset is
                                        // set afterwards: lp.x 0 and lp.y 40 shift the dialog 40
                                        // pixels along y from its gravity position, then the
                                        // change is pushed to the window.
                                        Window w = dialog.getWindow();
                                        WindowManager.LayoutParams lp = w.getAttributes();
                                        lp.x = 0;
                                        lp.y = 40;
                                        dialog.onWindowAttributesChanged(lp);
                                    }
                                    break;
                                    case 0:
                                        Toast.makeText(activity, codeBean.getMsg(), Toast.LENGTH_SHORT).show();
                                        break;
                                    case 1:
                                        Intent intent_action = new Intent(activity, ActionActivity.class);
                                        startActivity(intent_action);
                                        break;
                                    case 4:
                                        Intent intent4 = new Intent(activity, ActionActivity.class);
                                        startActivity(intent4);
                                        break;
                                    case 2:
                                        Intent intent = new Intent(activity, SuccessActivity.class);
                                        startActivity(intent);
                                        break;
                                    case 3:
                                        Intent intent3 = new Intent(activity, ResultActivity.class);
                                        startActivity(intent3);
                                        break;
                                }
                            }

                            @Override
                            public void onFailureInUI(Call call, IOException e) {
                                // Covers network failure only; an unparseable reply would fail in
                                // Gson rather than here.
                                Toast.makeText(activity, "查询失败,请检查网络连接", Toast.LENGTH_SHORT).show();
                            }
                        });
                    }
                }else{
                    Toast.makeText(activity, "请先登录", Toast.LENGTH_SHORT).show();
                }
                break;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on each return to this tab, so a login or name change made on another screen shows
        // up here.
        boolean is_login = activity.getSharedPreferences("isLogin", Context.MODE_PRIVATE).getBoolean("isLogin", false);
        if (is_login) {
            // A non-empty changeUserName wins over mobile: with changeUserName "" and a stored
            // mobile, the label shows the mobile; once changeUserName is set, the label shows that
            // name instead.
            if (activity.getSharedPreferences("isLogin", Context.MODE_PRIVATE).getString("changeUserName", "").equals("")) {
                String username = activity.getSharedPreferences("isLogin", Context.MODE_PRIVATE).getString("mobile", "");
                mTvLogin.setText(username);
            } else {
                String username2 = activity.getSharedPreferences("isLogin", Context.MODE_PRIVATE).getString("changeUserName", "");
                mTvLogin.setText(username2);
            }
        } else {
            // Only clears MainActivity's flag; it is never set to true here.
            activity.isLogin = false;
        }
    }

    //把Fragment所依附的Activity赋给activity
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The cast fails at attach time rather than later if the host is not MainActivity.
        activity = (MainActivity) context;
    }
}
