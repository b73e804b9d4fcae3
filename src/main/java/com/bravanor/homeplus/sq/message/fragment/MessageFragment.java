/*
 * Chat screen that shows the conversation with one peer and sends messages to them, but only when
 * function code "4" passes; otherwise an overlay is shown and nothing is set up. onCreateView
 * reads the peer id, message type and nickname from the arguments and the current user from App,
 * builds the widgets in initView, then loads history in initData. Typed text, the address
 * question, texts picked in the shop popup and voice recordings all go through sendMessage, which
 * appends locally and then posts through MessageService. A broadcast receiver registered in
 * onActivityCreated and unregistered in onDestroyView appends messages arriving from the same
 * peer.
 */
package com.bravanor.homeplus.sq.message.fragment;

import android.app.Activity;
import android.app.Fragment;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.bravanor.homeplus.sq.BaseActivity;
import com.bravanor.homeplus.sq.Manifest;
import com.bravanor.homeplus.sq.R;
import com.bravanor.homeplus.sq.common.http.StringResponseListener;
import com.bravanor.homeplus.sq.common.utils.FunctionCodeUtil;
import com.bravanor.homeplus.sq.common.utils.JacksonUtil;
import com.bravanor.homeplus.sq.common.utils.LogUtil;
import com.bravanor.homeplus.sq.common.utils.NetUtil;
import com.bravanor.homeplus.sq.common.utils.SharedUtil;
import com.bravanor.homeplus.sq.common.utils.StringUtil;
import com.bravanor.homeplus.sq.common.utils.ToastUtil;
import com.bravanor.homeplus.sq.cst.Status;
import com.bravanor.homeplus.sq.home.App;
import com.bravanor.homeplus.sq.message.adapter.MessageAdapter;
import com.bravanor.homeplus.sq.message.model.Message;
import com.bravanor.homeplus.sq.message.response.MessageResponse;
import com.bravanor.homeplus.sq.message.service.MessageDBService;
import com.bravanor.homeplus.sq.message.service.MessageService;
import com.bravanor.homeplus.sq.setting.SettingActivity;
import com.bravanor.homeplus.sq.user.response.UserResponse;
import com.bravanor.homeplus.sq.widget.MessageVoicePop;
import com.bravanor.homeplus.sq.widget.MsgFailDialog;
import com.bravanor.homeplus.sq.widget.RecordButton;
import com.bravanor.homeplus.sq.widget.ShopMessagePop;

import java.io.UnsupportedEncodingException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * 消息聊天Fragment
 */
public class MessageFragment extends Fragment implements View.OnClickListener {

    private ListView msgListView;
    /**
     * Backing list handed to MessageAdapter in initData; the fragment itself only adds to it
     * through the adapter.
     */
    private List<Message> mDataArrays = new ArrayList<Message>();
    private MessageAdapter mAdapter;
    private EditText msgContentEdit;
    private Button sendMsg;
    /**
     * Current user id from App; stamped as sender on every outgoing message and passed as the
     * second party to messageRecord.
     */
    private String fromUserId;
    private String fromNickName;
    private String toNickName;
    private String avatar;
    private MessageDBService messageDBService;
    private MessageReceiver messageReceiver;
    /**
     * Peer id from the "toId" argument; the receiver compares incoming senders against it, so
     * messages from other users never show here.
     */
    private String toUserId;
    private MessageService messageService;
    /**
     * Value of the "msgType" argument; "1" and "2" change the hint, the voice button and whether
     * customer info is fetched, and it is stamped on every outgoing message.
     */
    private String messageType;
    private String userType;
    private PullToRefreshListView pullToRefreshView;

    /**
     * Host activity, captured in onCreateView and used later for services, toasts and receiver
     * registration.
     */
    private Activity context;

    private View customerAddressView;

    private MsgFailDialog failDialog;

    private View msgContentParentView;

    private ShopMessagePop messagePop;
    private View shopMsgView;

    private View tipsView;

    private TextView userInfoText;
    private View userInfoView;
    /**
     * Address text such as "3号楼2单元501室", set only when the customer's house number splits into at
     * least three parts; the address button sends nothing while it is empty.
     */
    private String customerAddress;
    private View messageVoice;
    private MessageVoicePop messageVoicePop;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflated without a parent so the fragment returns the root as is.
        View view = inflater.inflate(R.layout.message_fragment_layout, null);
        context = this.getActivity();
        if (!FunctionCodeUtil.checkFunctionCode(getActivity(), "4")) {
            View unavailableView = view.findViewById(R.id.unavailable);
            unavailableView.setVisibility(View.VISIBLE);
            // Setting even a null listener makes the overlay clickable, so it absorbs taps meant
            // for the chat widgets beneath it.
            unavailableView.setOnClickListener(null);
        } else {
            toUserId = this.getArguments().getString("toId");
            messageType = this.getArguments().getString("msgType");

            App app = (App) context.getApplication();
            fromUserId = app.getCurrentUserId();
            avatar = app.getAvatar();
            userType = app.getUserType();
            toNickName = this.getArguments().getString("nickName");
            fromNickName = app.getNickName();
            messageService = new MessageService(context);
            messageDBService = new MessageDBService(context);

            // initView must come first, because initData attaches the adapter to msgListView and
            // the request callbacks use pullToRefreshView, both found in initView.
            initView(view);
            initData();
        }

        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // 注册广播接收者，接受聊天消息（只收持有签名权限的本应用发出的广播）
        if (messageReceiver == null) {
            // The same receiver instance is reused if the view is rebuilt; each registration here
            // is paired with the unregister in onDestroyView.
            messageReceiver = new MessageReceiver();
        }
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.bravanor.homeplus.message.action");
        context.registerReceiver(messageReceiver, intentFilter, Manifest.permission.GetuiService, null);

        LogUtil.debug("onActivityCreated", "onAttach");
    }

    // 请求消息记录响应Listener
    private StringResponseListener requestListener = new StringResponseListener() {
        @Override
        public void onResponse(String response) {
            // The refresh spinner is stopped before anything else so it ends on every response,
            // including empty ones.
            pullToRefreshView.onRefreshComplete();
            LogUtil.debug("MessageListActivity", "消息列表》》》》" + response);
            if (!StringUtil.isNullOrEmpty(response)) {
                MessageResponse messageListResponse = JacksonUtil.toObject(response, MessageResponse.class);
                if (Status.OK.equals(messageListResponse.getStatus())) {
                    // Records from the server go to the adapter, then the list jumps to its last
                    // row.
                    mAdapter.updateData(false, messageListResponse.getData());
                    msgListView.setSelection(msgListView.getCount() - 1);
                } else if (Status.TO_LOGIN.equals(messageListResponse.getStatus())) {
                    App.toLogin(context);
                } else {
                    ToastUtil.showLongToast(context, messageListResponse.getMessage());
                }
            }
        }

        @Override
        public void onError(String error) {
            pullToRefreshView.onRefreshComplete();
            LogUtil.debug("MessageActivity", "发送消息报错>>>" + error);
        }
    };

    // 消息接收广播接收者
    public class MessageReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Only intents with extras and a non-empty "messageContent" JSON are parsed into a
            // Message.
            Bundle bundle = intent.getExtras();
            if (bundle != null) {
                String act = intent.getAction();
                String value = intent.getStringExtra("messageContent");
                if (!StringUtil.isNullOrEmpty(value)) {
                    final Message msg = JacksonUtil.toObject(value, Message.class);
                    LogUtil.debug("MessageReceiver", "getFromUserId===" + msg.getFromUserId());
                    // mAdapter is checked before toUserId, so when the function-code overlay was
                    // shown (no adapter, no peer id) the receiver ignores everything.
                    if ("com.bravanor.homeplus.message.action".equals(act) && mAdapter != null
                            && toUserId.equals(msg.getFromUserId())) {
                        mAdapter.updateData(msg);
                        msgListView.setSelection(msgListView.getCount() - 1);
                    }
                }
            }
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        context.unregisterReceiver(messageReceiver);
        // Shared static state on App is restored when the chat view goes away.
        App.isShowNotification = true;

        // 退出消息对话框
        App.toUserId = null;
    }

    public void initView(View view) {

        messageVoice = view.findViewById(R.id.message_voice);
        messageVoice.setOnClickListener(this);

        customerAddressView = view.findViewById(R.id.message_send_address);
        customerAddressView.setOnClickListener(this);

        msgContentParentView = view.findViewById(R.id.message_send_parent);

        shopMsgView = view.findViewById(R.id.message_shop_msg);
        shopMsgView.setOnClickListener(this);

        userInfoView = view.findViewById(R.id.message_user_info_parent);
        userInfoText = (TextView) view.findViewById(R.id.message_user_info);

        tipsView = view.findViewById(R.id.message_tips);
        tipsView.setOnClickListener(this);

        msgContentEdit = (EditText) view.findViewById(R.id.message_content);

        // Both hint texts depend on messageType; the userType used here is the field from App, not
        // the one parsed later from stored preferences.
        if (!StringUtil.isNullOrEmpty(messageType)) {
            // 普通消息
            if ("2".equals(messageType)) {
                // Only non-shop users get the shop-ordering hint for type "2"; type "5" keeps the
                // layout default.
                if (!"2".equals(userType)) {
                    msgContentEdit.setHint("告诉店家你想要什么，买多少，送哪里");
                }
            } else if ("5".equals(messageType)) {
            }
            // 在线报修
            else if ("1".equals(messageType)) {

                // Repair messages ("1") cannot carry voice, so the voice button is removed.
                messageVoice.setVisibility(View.GONE);

                msgContentEdit.setHint("输入门牌号，并描述报修的内容");
            }
        }

        // The same layout id is looked up twice: once for the inner ListView that holds rows, once
        // for the pull-to-refresh wrapper.
        msgListView = ((PullToRefreshListView) view.findViewById(R.id.message_List)).getRefreshableView();
        sendMsg = (Button) view.findViewById(R.id.message_send);
        sendMsg.setOnClickListener(this);

        pullToRefreshView = (PullToRefreshListView) view.findViewById(R.id.message_List);
        // Only pulling down from the top triggers a refresh, which loads older records.
        pullToRefreshView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        pullToRefreshView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ListView> pullToRefreshBase) {
                // The adapter's last id serves as the paging cursor; initData makes the first
                // request with an empty id instead.
                String messageId = mAdapter.getLastId();
                LogUtil.debug("messageId", "messageId>>>>" + messageId);
                messageService.messageRecord(toUserId, fromUserId, messageType, messageId, requestListener);
            }
        });

        // The stored "user" JSON decides the extra bars: userType "1" shows the tips view only
        // when no house number is set; userType "2" creates the shop popup.
        String userInfo = SharedUtil.getString(context, "user");
        if (!StringUtil.isNullOrEmpty(userInfo)) {
            UserResponse userRespose = JacksonUtil.toObject(userInfo, UserResponse.class);
            if (userRespose != null) {
                String houseNumber = userRespose.getData().getHouseNumber();
                // This local shadows the userType field and comes from stored preferences rather
                // than App.
                String userType = userRespose.getData().getUserType();
                if (!StringUtil.isNullOrEmpty(userType)) {
                    if ("1".equals(userType)) {
                        if (StringUtil.isNullOrEmpty(houseNumber)) {
                            tipsView.setVisibility(View.VISIBLE);
                        } else {
                            tipsView.setVisibility(View.GONE);
                        }
                    } else if ("2".equals(userType)) {
                        messagePop = new ShopMessagePop(context);
                        // For non-repair chats a shop user fetches the customer's info and sees
                        // the shop message button; messagePop is created only in this branch, and
                        // shopMsgView stays hidden otherwise.
                        if (!"1".equals(messageType)) {
                            messageService.userInfo(toUserId, userInfoListener);
                            shopMsgView.setVisibility(View.VISIBLE);
                        }
                    }
                }
            }
        }

        messageVoicePop = new MessageVoicePop(context);

        // A finished recording becomes a category "2" message with empty text and the audio path,
        // sent like any other message.
        messageVoicePop.setOnFinishedRecordListener(new RecordButton.OnFinishedRecordListener() {

            @Override
            public void onFinishedRecord(String audioPath) {
                LogUtil.debug("onFinishedRecord", "audioPath>>" + audioPath);
                Message msg = new Message();
                msg.setMessageContent("");
                msg.setMsgCategory("2");
                msg.setPath(audioPath);
                sendMessage(msg);
            }
        });
    }

    // 查询顾客用户信息的监听器
    private StringResponseListener userInfoListener = new StringResponseListener() {
        @Override
        public void onResponse(String response) {
            // This callback also stops the refresh spinner, because it can return while a pull is
            // in progress.
            pullToRefreshView.onRefreshComplete();
            LogUtil.debug("MessageListActivity", "顾客信息" + response);
            if (!StringUtil.isNullOrEmpty(response)) {
                UserResponse userRespose = JacksonUtil.toObject(response, UserResponse.class);
                if (Status.OK.equals(userRespose.getStatus())) {
                    showUserInfo(userRespose);
                } else {
                    ToastUtil.showLongToast(context, userRespose.getMessage());
                }
            }
        }

        @Override
        public void onError(String error) {
            pullToRefreshView.onRefreshComplete();
            LogUtil.debug("MessageActivity", "顾客信息>>>" + error);
        }
    };

    /**
     * Replaces the tips bar with a customer info bar built from the user data.
     */
    private void showUserInfo(UserResponse userRespose) {
        String houseNumber = userRespose.getData().getHouseNumber();

        tipsView.setVisibility(View.GONE);
        userInfoView.setVisibility(View.VISIBLE);

        String userName = userRespose.getData().getUserName();
        String showText = "";
        // 普通消息并且业主没有填报门牌号信息
        if (StringUtil.isNullOrEmpty(houseNumber) && !"1".equals(messageType)) {
            showText = userName + "   这个用户还没留下地址信息";
            customerAddressView.setVisibility(View.INVISIBLE);
        } else {
            String realName = userRespose.getData().getRealName();
            if (!StringUtil.isNullOrEmpty(realName)) {
                showText = realName + "   ";
            }
            // With fewer than three comma parts the text stays the real name (or empty) and
            // customerAddress stays unset.
            String[] houseNumberArray = houseNumber.split(",");
            if (houseNumberArray != null && houseNumberArray.length > 2) {
                customerAddress = houseNumberArray[0] + "号楼" + houseNumberArray[1] + "单元" + houseNumberArray[2] + "室";

                showText = customerAddress + "     " + userName + "\n别忘了和用户核对送货地址哦！";
            }
        }
        userInfoText.setText(showText);
    }

    public void initData() {
        // The adapter is told the message type before the first records arrive.
        mAdapter = new MessageAdapter(context, mDataArrays);
        mAdapter.setMessageType(messageType);
        msgListView.setAdapter(mAdapter);
        // An empty id asks for the latest records.
        messageService.messageRecord(toUserId, fromUserId, messageType, "", requestListener);
    }

    @Override
    public void onClick(View v) {
        Message msg;
        switch (v.getId()) {
            // The network check runs before the empty check, so an offline user sees the network
            // error even with an empty box.
            case R.id.message_send:
                // 判断当前网络是否可用
                if (!NetUtil.isNetworkConnected(context)) {
                    ((BaseActivity) this.getActivity()).showMessage("您的设备未连接网络，请先连接网络", BaseActivity.MessageType.error);
                    return;
                }
                msg = new Message();
                String content = msgContentEdit.getText().toString();
                if (StringUtil.isNullOrEmpty(content)) {
                    ((BaseActivity) this.getActivity()).showMessage("不能发送空消息", BaseActivity.MessageType.error);
                    return;
                }
                msg.setMessageContent(content);
                // Category "1" marks plain text, as opposed to "2" for voice.
                msg.setMsgCategory("1");

                sendMessage(msg);
                break;
            case R.id.message_shop_msg:
                // Both popups receive the handler, so their results come back through
                // handleMessage rather than direct calls.
                messagePop.showAsDropDown(msgContentParentView, handler);
                hideKeyboard();
                break;
            case R.id.message_voice:
                messageVoicePop.showAsDropDown(msgContentParentView, handler);
                hideKeyboard();
                break;
            case R.id.message_tips:
                // 点击跳转到设置绑定门牌号页面
                Intent intent = new Intent(context, SettingActivity.class);
                intent.putExtra("settingType", 1);
                startActivity(intent);
                break;
            case R.id.message_send_address:
                if (!StringUtil.isNullOrEmpty(customerAddress)) {
                    msg = new Message();
                    msg.setMessageContent("请问是送到" + customerAddress + "吗？");
                    msg.setMsgCategory("1");
                    sendMessage(msg);
                }
                break;
            // This button belongs to failDialog, which is created with this fragment as its
            // listener in the case below.
            case R.id.date_dialog_cancel:
                failDialog.cancel();
                break;
            case R.id.message_send_fail:
                // The failure dialog is created lazily, once, and reused afterwards.
                if (failDialog == null) {
                    failDialog = new MsgFailDialog(context);
                    failDialog.setOnClickListener(this);
                }
                failDialog.show();
                break;
            default:
                break;
        }
    }

    // 隐藏软键盘
    private void hideKeyboard() {
        // HIDE_NOT_ALWAYS hides the keyboard unless it was shown explicitly by the user.
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        // 用输入框所在窗体强制隐藏输入法（没有控件获得焦点时也可用）
        imm.hideSoftInputFromWindow(msgContentEdit.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
    }

    // 调出软键盘
    private void openKeyboard() {
        LogUtil.debug("openKeyboard", "打开软键盘");
        // Only simulates a click on the input box; no focus is requested here.
        msgContentEdit.performClick();
    }


    /**
     * Created without a Looper, so messages run on the thread that constructed the fragment.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(android.os.Message msg) {
            super.handleMessage(msg);
            // what == 5 asks to reopen the keyboard; any other what is treated as text to send,
            // with obj cast to String.
            if (msg.what == 5) {
                openKeyboard();
            } else {
                String content = (String) msg.obj;
                Message m = new Message();
                m.setMessageContent(content);
                m.setMsgCategory("1");
                MessageFragment.this.sendMessage(m);
            }
        }
    };

    private void sendMessage(Message msg) {

        // Fills every routing field, so callers only set content, category and, for voice, the
        // path; setComMeg(false) marks it as outgoing.
        msg.setMessageTime(getDate());
        msg.setMessageIc(avatar);
        msg.setComMeg(false);
        msg.setToUserId(toUserId);
        msg.setFromUserId(fromUserId);
        msg.setMessageType(messageType);
        msg.setMessageName(fromNickName);

        // The message is shown immediately, before the network call, and the input box is cleared
        // even for voice or address messages.
        mAdapter.updateData(msg);
        msgContentEdit.setText("");
        msgListView.setSelection(msgListView.getCount() - 1);
        try {
            // 将消息发送至网络
            messageService.sendMessage(msg);
        } catch (UnsupportedEncodingException e) {
            // On an encoding failure the trace is printed and the already-appended message remains
            // in the list.
            e.printStackTrace();
        }
    }

    private String getDate() {
        // Produces month and day with Chinese suffixes, a line break, then 24-hour time, using the
        // device's default time zone.
        SimpleDateFormat format = new SimpleDateFormat("MM月dd日\nHH:mm");
        return format.format(new Date());
    }

}
