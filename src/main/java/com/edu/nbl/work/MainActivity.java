/*
 * Hosts the main tabbed screen, a ViewPager that shows four fragment pages when logged in or only
 * the home page when logged out. onCreate picks the mode from intent extras or from the saved
 * "isLogin" preference. Passing both "count" and "pwd" extras triggers an automatic login that
 * stores the session and builds the full pager; a failure falls back to the logged-out pager. The
 * tab TextViews follow the pager position, and taps while logged out open LoginActivity. The back
 * key returns to the home page and, after repeated presses, ends the process.
 */
package com.edu.nbl.work;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.BindViews;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.google.gson.Gson;
import com.maning.mndialoglibrary.MProgressDialog;

import java.io.IOException;

import okhttp3.Call;

public class MainActivity extends AppCompatActivity {
    /**
     * Order matters: index i of this array is both the tab highlighted for pager position i and
     * the tag read in onClick.
     */
    @BindViews({R.id.tv_sy, R.id.tv_znxx, R.id.tv_hrhb, R.id.tv_me})
    TextView[] textViews;
    @BindView(R.id.viewpager)
    public ViewPager mViewpager;
    /**
     * Set only in onCreate and after a successful autoLogin. onClick uses it to decide between
     * switching pages and opening the login screen.
     */
    public boolean isLogin;
    private String account;
    private String pwd;
    public static final String ACTION_UPDATEUI = "action.updateMessage";
    @BindView(R.id.unread_message_icon)
    public ImageView unreadMessageIcon;
    /**
     * what 1 switches to the logged-out pager and what 2 jumps to page 2; other values are
     * ignored. Pending messages are cleared when the progress dialog is dismissed.
     */
    public Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1:
                    initLoggedOut();
                    break;
                case 2:
                    mViewpager.setCurrentItem(2);
                    break;
            }
        }
    };

    /**
     * Positions 0 to 3 map to the four fragments, and a new fragment is built on each getItem
     * call. Because getCount is 4, the null default in the switch is never returned.
     */
    private FragmentStatePagerAdapter mAdapter = new FragmentStatePagerAdapter(getSupportFragmentManager()) {
        @Override
        public Fragment getItem(int position) {
            Fragment fragment = null;
            switch (position) {
                case 0:
                    fragment = new HomeFragment();
                    break;
                case 1:
                    fragment = new MessageFragment();
                    break;
                case 2:
                    fragment = new RepayFragment();
                    break;
                case 3:
                    fragment = new MeFragment();
                    break;
            }
            return fragment;
        }

        @Override
        public int getCount() {
            return 4;
        }
    };


    public static boolean is2Login = false;




    /**
     * Single-page adapter that returns a home page for whatever position is asked for.
     */
    private FragmentStatePagerAdapter mLoggedOutAdapter = new FragmentStatePagerAdapter(getSupportFragmentManager()) {
        @Override
        public Fragment getItem(int position) {

            return new HomeFragment();
        }

        @Override
        public int getCount() {
            return 1;
        }
    };
    /**
     * Set by the first back press, so only later presses reach exit.
     */
    private boolean isPressed = false;


    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        ButterKnife.bind(this);
        // Permissions are requested before anything else, whatever the login state.
        check();
        Intent intent = getIntent();
        // isFinish marks a completed payment and decides whether the success dialog below is
        // shown. The dialog appears only on the branch without auto-login.
        isFinish = intent.getBooleanExtra("isFinish", false);
        account = intent.getStringExtra("count");
        pwd = intent.getStringExtra("pwd");
        /**
         * 传入账号和密码时自动登录
         */
        if (account != null && pwd != null) {
            autoLogin();
        } else {
            // Without both credentials, the flag saved by LoginActivity decides which pager is
            // built.
            SharedPreferences mSharedPreferences = getSharedPreferences("isLogin", Activity.MODE_PRIVATE);
            isLogin = mSharedPreferences.getBoolean("isLogin", false);
            if (isLogin) {
                init();
            } else {
                initLoggedOut();
            }

            /**
             * 支付成功标识为真时展示支付成功窗口
             */
            if (isFinish) {
                final Dialog dialog = new Dialog(this, R.style.edit_AlertDialog_style);
                dialog.setContentView(R.layout.paysuccess_dialog_layout);
                dialog.show();
                dialog.setCanceledOnTouchOutside(true);
                Window w = dialog.getWindow();
                WindowManager.LayoutParams lp = w.getAttributes();
                // Places the dialog window 40 pixels down from its default position with no
                // horizontal shift; onWindowAttributesChanged applies the changed params.
                lp.x = 0;
                lp.y = 40;
                dialog.onWindowAttributesChanged(lp);

            }
        }
    }



    private MProgressDialog mMProgressDialog;
    private boolean isFinish;

    /**
     * 自动登录
     */
    private void autoLogin() {

        // runOnUiThread runs the runnable at once when called on the UI thread, as it is from
        // onCreate. The dialog therefore exists before either callback calls dismiss on it.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                configDialogDefault(MainActivity.this);
                mMProgressDialog.showNoText();
            }
        });
        Call call = HttpClient.getInstance().login(account, pwd);
        call.enqueue(new UiCallBack() {

            @SuppressLint("CommitPrefEdits")
            @Override
            public void onResponseInUI(Call call, String body) {
                mMProgressDialog.dismiss();
                Login result = new Gson().fromJson(body, Login.class);
                if (result.getCode() == 1) {
                    String username = result.getData().getUsername();
                    int id = result.getData().getId();
                    Toast.makeText(MainActivity.this, "登录成功", Toast.LENGTH_SHORT).show();
                    SharedPreferences sharedPreferences = getSharedPreferences("isLogin", Activity.MODE_PRIVATE);
                    SharedPreferences.Editor edit = sharedPreferences.edit();
                    edit.putBoolean("isLogin", true);
                    edit.putString("userName", username);
                    edit.putInt("userId", id);
                    edit.putString("mobile", account);
                    edit.commit();
                    // Re-reading the flag that was just committed sets isLogin to true, so tab
                    // taps switch pages instead of opening LoginActivity.
                    isLogin = getSharedPreferences("isLogin", Activity.MODE_PRIVATE).getBoolean("isLogin", false);
                    init();
                } else {
                    // For any code other than 1, the server's own message is shown.
                    Toast.makeText(MainActivity.this, result.getMsg(), Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailureInUI(Call call, IOException e) {
                mMProgressDialog.dismiss();
                Toast.makeText(MainActivity.this, "登录失败,请检查网络连接", Toast.LENGTH_SHORT).show();
                // A network failure leaves the user on the single home page.
                initLoggedOut();
            }
        });
    }

    private void init() {

        // With four pages, a limit of 4 keeps every fragment alive once created instead of
        // rebuilding it on a swipe.
        mViewpager.setOffscreenPageLimit(4);
        mViewpager.setAdapter(mAdapter);
        mViewpager.setCurrentItem(0);
        textViews[0].setSelected(true);
        mViewpager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                for (TextView textView : textViews) {
                    textView.setSelected(false);
                }
                // Highlights only the tab whose index equals the selected page, so swiping to page
                // 3 lights textViews[3].
                textViews[position].setSelected(true);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    /**
     * 用户退出登录后viewpager中界面显示处理
     */
    private void initLoggedOut() {
        // Replacing the adapter drops the other three pages. The listener below always highlights
        // the first tab, because only page 0 exists.
        mViewpager.setAdapter(mLoggedOutAdapter);
        mViewpager.setCurrentItem(0);
        textViews[0].setSelected(true);
        mViewpager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                for (TextView textView : textViews) {
                    textView.setSelected(false);
                }
                textViews[0].setSelected(true);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }


    /**
     * 点击按钮切换
     */
    @OnClick({R.id.tv_sy, R.id.tv_znxx, R.id.tv_hrhb, R.id.tv_me})
    public void onClick(TextView textView) {
        if (isLogin) {
            for (int i = 0; i < textViews.length; i++) {
                // Tags are assigned on every tap and then read back, so tapping the third tab
                // gives tag 2 and shows page 2.
                textViews[i].setTag(i);
            }
            int position = (int) textView.getTag();
            mViewpager.setCurrentItem(position);
        } else {
            // While logged out, a tap on any tab, home included, opens the login screen.
            startActivity(new Intent(this, LoginActivity.class));
        }

    }

    @Override
    protected void onResume() {
        super.onResume();
        Log.e("tag", "onResume: 支付完成走了resume");
    }

    /**
     * 配置对话框操作
     */
    public void configDialogDefault(Context context) {

        // Must run before showNoText or dismiss is called on mMProgressDialog. The dismiss
        // listener clears every pending handler callback and message, since a null token matches
        // all of them.
        mMProgressDialog = new MProgressDialog.Builder(context)
                //是否触摸外部取消
                .isCanceledOnTouchOutside(true)
                //设置对话框消失监听
                .setOnDialogDismissListener(new MProgressDialog.OnDialogDismissListener() {
                    @Override
                    public void dismiss() {
                        //用户关闭对话框时移除Handler消息
                        handler.removeCallbacksAndMessages(null);
                    }
                })
                .build();
    }



    @Override
    public void onBackPressed() {
        // Every back press first returns to the home page. The first press only arms isPressed,
        // and later presses go to exit.
        mViewpager.setCurrentItem(0);
        if (isPressed) {
            exit();
        } else {
            isPressed = true;
        }

    }

    /**
     * Starts at 0, so the first exit call always sees more than 2000 ms elapsed and only shows the
     * toast.
     */
    private long exitTime;

    private void exit() {
        // Trace: an exit at time t shows the toast and stores t. Another at t+1500 falls within
        // 2000 ms, so the activity finishes and System.exit ends the process; one at t+2500 would
        // show the toast again instead.
        if ((System.currentTimeMillis() - exitTime) > 2000) {
            Toast.makeText(getApplicationContext(), "再按一次退出程序", Toast.LENGTH_SHORT).show();
            exitTime = System.currentTimeMillis();
        } else {
            finish();
            System.exit(0);
        }
    }

    private void check() {
        // Runtime permission checks apply only from API 23 (M) upward; earlier versions grant
        // these permissions at install time.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (checkSelfPermission(Manifest.permission.CAMERA)
                    != PackageManager.PERMISSION_GRANTED || checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                    != PackageManager.PERMISSION_GRANTED || checkSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE)
                    != PackageManager.PERMISSION_GRANTED) {
                // If any of the three checked permissions is missing, all four listed here are
                // requested together under request code 123, which identifies the result.
                String[] mPermissionList = new String[]{
                        Manifest.permission.CAMERA,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE,
                        Manifest.permission.READ_EXTERNAL_STORAGE,
                        Manifest.permission.SYSTEM_ALERT_WINDOW};
                ActivityCompat.requestPermissions(MainActivity.this, mPermissionList, 123);
            }
        }
    }


}
