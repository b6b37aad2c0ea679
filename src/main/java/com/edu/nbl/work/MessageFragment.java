/*
 * Lists the logged-in user's messages, keeps MainActivity's unread icon in step with their read
 * state, and offers a contact dialog for sending a message. The list is fetched with
 * HttpClient.getMessageList when the view is built, on every onResume and whenever the
 * ACTION_UPDATEUI broadcast arrives. Each fetch replaces dateBeanList and rebuilds the adapter,
 * and if any item has status 0 it tells the handler to show the icon. Tapping an item marks it
 * read on the server; on success it refetches the list and opens MessageDetailActivity with extras
 * chosen from the item's content. Every list request needs the stored user id, so without it the
 * list stays empty.
 */
package com.edu.nbl.work;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.google.gson.Gson;
import com.xiasuhuei321.loadingdialog.view.LoadingDialog;

import java.io.IOException;
import java.util.List;

import okhttp3.Call;

public class MessageFragment extends Fragment {

    /**
     * Bound by ButterKnife in onCreateView; its click opens the contact dialog through
     * onViewClicked.
     */
    @BindView(R.id.contact)
    TextView mContact;
    /**
     * Released in onDestroyView, which clears the ButterKnife-bound fields.
     */
    Unbinder unbinder;
    private View mView;
    private ScrollViewWithListView messageListView;
    /**
     * Replaced wholesale by every list fetch. Item clicks index into whichever list is current, so
     * a position only fits the list the adapter was built from.
     */
    private List<MessageBean.DateBean> dateBeanList;
    private MessageListAdapter messageListAdapter;
    /**
     * -1 means not logged in. It is set only in onCreateView and is checked before each list
     * request.
     */
    private int userId = -1;
    /**
     * Set in onAttach, which runs before onCreateView, so onCreateView can reach preferences and
     * register the receiver through it.
     */
    private MainActivity activity;
    /**
     * Registered on the activity rather than the fragment, so it is unregistered there too, in
     * onCreateView and onDestroy.
     */
    private UpdateBroadcastReceiver broadcastReceiver;
    private LoadingDialog loadingDialog;
    /**
     * Counts the status-1 items during the refresh that follows a mark-read; it is reset to 0
     * before and after each count.
     */
    private int messageCount = 0;
    private AlertDialog mAlertDialog;
    private EditText contentEdit;
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        mView = inflater.inflate(R.layout.fragment_message, container, false);
        unbinder = ButterKnife.bind(this, mView);

        // 初始化数据
        if ( activity.getSharedPreferences("isLogin", Context.MODE_PRIVATE).getBoolean("isLogin", false)) {
            userId = activity.getSharedPreferences("isLogin", Context.MODE_PRIVATE).getInt("userId", -1);
        }
        // initView needs mView and userId set first: it looks up the list inside mView and skips
        // the fetch when userId is -1.
        initView();

        // 注册广播接受者
        IntentFilter filter = new IntentFilter();
        filter.addAction(MainActivity.ACTION_UPDATEUI);
        // A view made again replaces the receiver of the one before
        if (broadcastReceiver != null) {
            activity.unregisterReceiver(broadcastReceiver);
        }
        broadcastReceiver = new UpdateBroadcastReceiver();
        activity.registerReceiver(broadcastReceiver,filter);

        // 启动服务
        Intent service = new Intent(activity, getMessageService.class);
        // startService on a service that is already running only delivers a new start command, so
        // calling it on each view creation does not create a second instance.
        activity.startService(service);

        return mView;
    }

    // 初始化视图
    private void initView(){
        // The list view comes from the inflated layout; the click listener below is attached even
        // when no user id exists.
        messageListView = mView.findViewById(R.id.message_list);

        if (userId!=-1){
            // 请求网络
            HttpClient.getInstance().getMessageList(userId).enqueue(new UiCallBack() {
                @Override
                public void onResponseInUI(Call call, String string) {
                    Log.e("TAG", "onResponseInUI: 得到的消息列表的数据-----"+string);
                    Gson gson = new Gson();
                    MessageBean messageBean = gson.fromJson(string, MessageBean.class);
                    // Only code 1 updates the list; other codes and failures leave the previous
                    // list on screen.
                    if (messageBean.getCode()==1){
                        dateBeanList = messageBean.getData();
                        for (MessageBean.DateBean dateBean :dateBeanList){
                            // One status-0 item is enough to show the unread icon, so the loop
                            // stops at the first one. Nothing in this path hides the icon when all
                            // items are read.
                            if (dateBean.getStatus()==0){
                                handler.sendEmptyMessage(0);
                                break;
                            }
                        }
                        // A new adapter per fetch ties the rows to this list, and
                        // notifyDataSetChanged then redraws them.
                        messageListAdapter = new MessageListAdapter(activity,dateBeanList);
                        messageListView.setAdapter(messageListAdapter);
                        messageListAdapter.notifyDataSetChanged();
                    }
                }

                @Override
                public void onFailureInUI(Call call, IOException e) {
                }
            });
        }

        messageListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
                // A new LoadingDialog for each tap stays up until the mark-read reply or a failure
                // closes it.
                loadingDialog = new LoadingDialog(activity);
                loadingDialog.setInterceptBack(false);
                loadingDialog.show();
                // 网络请求------标记已读
                HttpClient.getInstance().markMessageRead(dateBeanList.get(position).getId()).enqueue(new UiCallBack() {
                    @Override
                    public void onResponseInUI(Call call, String string) {
                        Log.e("TAG", "onResponseInUI: 标记已读消息---"+string);
                        Gson gson = new Gson();
                        PhotoBean messageBean = gson.fromJson(string, PhotoBean.class);
                        // Code 1 means the mark succeeded: close the spinner, resync the list,
                        // then open the detail screen.
                        if (messageBean.getCode()==1){
                                loadingDialog.close();
                                // 标记后同步消息
                                HttpClient.getInstance().getMessageList(userId).enqueue(new UiCallBack() {
                                    @Override
                                    public void onResponseInUI(Call call, String string) {
                                        Log.e("TAG", "onResponseInUI: 得到的消息列表的数据-----"+string);
                                        Gson gson = new Gson();
                                        MessageBean messageBean = gson.fromJson(string, MessageBean.class);
                                        if (messageBean.getCode()==1){
                                            dateBeanList = messageBean.getData();
                                            for (MessageBean.DateBean dateBean :dateBeanList){
                                                if (dateBean.getStatus()==0){
                                                    handler.sendEmptyMessage(0);
                                                    break;
                                                }
                                            }
                                            messageListAdapter = new MessageListAdapter(activity,dateBeanList);
                                            messageListView.setAdapter(messageListAdapter);
                                            messageListAdapter.notifyDataSetChanged();
                                            // Counting starts from zero each time, so the total
                                            // reflects only this reply.
                                            messageCount = 0;
                                            // The icon is hidden only when every item is read.
                                            // With 3 items all at status 1, messageCount goes 1,
                                            // 2, 3, matches size 3 and sends what 1. A single
                                            // status-0 item keeps the count below the size. An
                                            // empty list sends nothing.
                                            for (MessageBean.DateBean dateBean :dateBeanList){
                                                if (dateBean.getStatus()==1){
                                                    messageCount = messageCount+1;
                                                    Log.e("tag", "onResponseInUI: 已读消息数量---"+messageCount);
                                                    Log.e("tag", "onResponseInUI: 消息列表数据长度---"+dateBeanList.size());
                                                    if (messageCount == dateBeanList.size()){
                                                        handler.sendEmptyMessage(1);
                                                        messageCount=0;
                                                    }
                                                }
                                            }
                                        }
                                    }

                                    @Override
                                    public void onFailureInUI(Call call, IOException e) {
                                        loadingDialog.close();
                                    }
                                });

                                Toast.makeText(activity, messageBean.getMsg(), Toast.LENGTH_SHORT).show();
                                Intent intent = new Intent(activity,MessageDetailActivity.class);
                                // indexOf != -1 means the content contains the phrase. The
                                // rejection phrase is checked before the approval phrase, so
                                // content holding both is treated as rejected.
                                if (dateBeanList.get(position).getContent().indexOf("审核拒绝")!=-1){
                                    // 头信息传递
                                    intent.putExtra("detailTitle","申请未成功");
                                    // userName carries the stored mobile, or an empty string if
                                    // none was saved.
                                    intent.putExtra("userName",activity.getSharedPreferences("isLogin",Context.MODE_PRIVATE).getString("mobile",""));
                                    intent.putExtra("messageContent",dateBeanList.get(position).getContent());
                                    intent.putExtra("wantedActivity","点击进入申请证书页面重新申请>");
                                    startActivity(intent);
                                }else if (dateBeanList.get(position).getContent().indexOf("审核通过")!=-1){
                                    // 头信息传递
                                    intent.putExtra("detailTitle","申请成功");
                                    intent.putExtra("userName",activity.getSharedPreferences("isLogin",Context.MODE_PRIVATE).getString("mobile",""));
                                    intent.putExtra("messageContent",dateBeanList.get(position).getContent());
                                    intent.putExtra("wantedActivity","点击进入申请成功页面>");
                                    startActivity(intent);
                                }else {
                                    // 头信息传递
                                    intent.putExtra("detailTitle","做雷锋精神的种子");
                                    // Content matching neither phrase gets a general title and no
                                    // wantedActivity extra.
                                    intent.putExtra("userName",activity.getSharedPreferences("isLogin",Context.MODE_PRIVATE).getString("mobile",""));
                                    intent.putExtra("messageContent",dateBeanList.get(position).getContent());
                                    startActivity(intent);
                                }
                        } else {
                                // A code other than 1 shows the server's msg and closes the
                                // spinner without navigating.
                                Toast.makeText(activity, messageBean.getMsg(), Toast.LENGTH_SHORT).show();
                                loadingDialog.close();
                        }
                    }
                    @Override
                    public void onFailureInUI(Call call, IOException e) {
                        loadingDialog.close();
                    }
                });
            }
        });
    }

    // 处理数据
    private Handler handler = new Handler(){
        // The no-argument Handler binds to the Looper of the thread that constructs the fragment.
        // It toggles MainActivity's icon: what 0 shows it, what 1 hides it.
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what){
                case 0:
                    activity.unreadMessageIcon.setVisibility(View.VISIBLE);// 未读图标显示
                    break;
                case 1:
                    activity.unreadMessageIcon.setVisibility(View.GONE);// 未读图标隐藏
                    break;
            }
        }
    };

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clears the ButterKnife bindings made in onCreateView.
        unbinder.unbind();
    }

    @Override
    public void onResume() {
        super.onResume();
        // onResume also runs right after the first onCreateView and on every return to this
        // fragment, such as coming back from MessageDetailActivity, so read states changed there
        // show up.
        if (userId!=-1){
            HttpClient.getInstance().getMessageList(userId).enqueue(new UiCallBack() {
                @Override
                public void onResponseInUI(Call call, String string) {
                    Log.e("TAG", "onResponseInUI: 得到的消息列表的数据-----"+string);
                    Gson gson = new Gson();
                    MessageBean messageBean = gson.fromJson(string, MessageBean.class);
                    if (messageBean.getCode()==1){
                        dateBeanList = messageBean.getData();
                        for (MessageBean.DateBean dateBean :dateBeanList){
                            if (dateBean.getStatus()==0){
                                handler.sendEmptyMessage(0);
                                break;
                            }
                        }
                        messageListAdapter = new MessageListAdapter(activity,dateBeanList);
                        messageListView.setAdapter(messageListAdapter);
                        messageListAdapter.notifyDataSetChanged();
                    }
                }
                @Override
                public void onFailureInUI(Call call, IOException e) {
                }
            });
        }
    }
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The cast throws ClassCastException if the host is not MainActivity; the handler relies
        // on MainActivity's unreadMessageIcon.
        activity = (MainActivity) context;
    }

    /**
     * Refetches the list on each ACTION_UPDATEUI broadcast received, with the same steps as
     * onResume.
     */
    private class UpdateBroadcastReceiver extends BroadcastReceiver{
        @Override
        public void onReceive(Context context, Intent intent) {
            if (userId!=-1){
                HttpClient.getInstance().getMessageList(userId).enqueue(new UiCallBack() {
                    @Override
                    public void onResponseInUI(Call call, String string) {
                        Log.e("TAG", "onResponseInUI: 得到的消息列表的数据-----"+string);
                        Gson gson = new Gson();
                        MessageBean messageBean = gson.fromJson(string, MessageBean.class);
                        if (messageBean.getCode()==1){
                            dateBeanList = messageBean.getData();
                            for (MessageBean.DateBean dateBean :dateBeanList){
                                if (dateBean.getStatus()==0){
                                    handler.sendEmptyMessage(0);
                                    break;
                                }
                            }
                            messageListAdapter = new MessageListAdapter(activity,dateBeanList);
                            messageListView.setAdapter(messageListAdapter);
                            messageListAdapter.notifyDataSetChanged();
                        }
                    }
                    @Override
                    public void onFailureInUI(Call call, IOException e) {
                    }
                });
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregisters from the activity the receiver was registered on in onCreateView.
        if (broadcastReceiver!=null){
            activity.unregisterReceiver(broadcastReceiver);
        }
    }
    @OnClick(R.id.contact)
    public void onViewClicked() {
        // show() comes before setContentView, so the custom layout replaces the AlertDialog's
        // built-in content instead of being overwritten when the dialog is first created.
        mAlertDialog = new AlertDialog.Builder(getActivity()).create();
        mAlertDialog.show();
        // This local mView shadows the field, so the lookups below search the dialog layout, not
        // the fragment's.
        View mView = LayoutInflater.from(getActivity()).inflate(R.layout.popupwindow, null);
        mAlertDialog.setContentView(mView);
        contentEdit = mView.findViewById(R.id.content);
        mView.findViewById(R.id.iv_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mAlertDialog.dismiss();
            }
        });

        mView.findViewById(R.id.to_send).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Sends the text as entered, without trimming. The dialog closes only on code 1;
                // on other codes it stays open so the text can be sent again.
                HttpClient.getInstance().sendMessage(userId,contentEdit.getText().toString()).enqueue(new UiCallBack() {
                    @Override
                    public void onResponseInUI(Call call, String string) {
                        Gson gson = new Gson();
                        PhotoBean messageBean = gson.fromJson(string, PhotoBean.class);
                        if (messageBean.getCode()==1){// 成功
                            Toast.makeText(activity, messageBean.getMsg(), Toast.LENGTH_SHORT).show();
                            mAlertDialog.dismiss();
                        }else {
                            Toast.makeText(activity, messageBean.getMsg(), Toast.LENGTH_SHORT).show();
                        }
                    }

                    @Override
                    public void onFailureInUI(Call call, IOException e) {
                        Toast.makeText(activity, "发送失败,请检查网络连接", Toast.LENGTH_SHORT).show();
                    }
                });
            }
        });
        Window mWindow = mAlertDialog.getWindow();
        WindowManager.LayoutParams mLayoutParams = mWindow.getAttributes();
        DisplayMetrics dm = getResources().getDisplayMetrics();

        // Both sizes derive from screen width: on a 1080 px wide screen the dialog is 864 px wide
        // and 540 px tall.
        mLayoutParams.width = (int) (dm.widthPixels*0.8);
        mLayoutParams.height = (int) (dm.widthPixels*0.5);
        mWindow.setAttributes(mLayoutParams);
        // 允许弹出软键盘
        mWindow.clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
    }
}
