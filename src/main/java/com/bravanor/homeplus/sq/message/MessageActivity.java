/*
 * Chat screen between the signed-in user and one partner, named by the toId extra, for the message
 * type in msgType. onCreate reads the session from App and builds the views in initView. Only if
 * function code 4 is allowed does it load history in initData; otherwise an overlay covers the
 * screen. History pages arrive through requestListener and pushed messages through
 * MessageReceiver. Typed text, canned replies, voice clips and the address question all go through
 * sendMessage, which shows the message at once and then posts it.
 */
package com.bravanor.homeplus.sq.message;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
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
import com.bravanor.homeplus.sq.widget.NavigationBar;
import com.bravanor.homeplus.sq.widget.RecordButton;
import com.bravanor.homeplus.sq.widget.ShopMessagePop;

import java.io.UnsupportedEncodingException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * 消息列表
 */
public class MessageActivity extends BaseActivity implements View.OnClickListener {

  private PullToRefreshListView msgListView;

  private Button sendMsg;

  private EditText msgContentEdit;

  private MessageAdapter mAdapter;

  /**
   * Backing list given to MessageAdapter in initData; the adapter's update methods fill it.
   */
  private List<Message> mDataArrays = new ArrayList<Message>();

  /**
   * The signed-in user's id from App, used as sender of outgoing messages and as a key for history
   * requests.
   */
  private String fromUserId;

  /**
   * The chat partner from the toId extra: recipient of outgoing messages, history key, and the
   * sender a pushed message must match to be shown.
   */
  private String toUserId;

  private String messageType;

  private String avatar;

  private String userType;

  private String toNickName;

  private String fromNickName;

  /**
   * Passed with every history page to the adapter's updateData; each request path here sets it to
   * false before asking.
   */
  private boolean isRefresh = false;

  private MessageService messageService;

  private NavigationBar mHomeTitleBar;

  private MessageReceiver messageReceiver;

  private ShopMessagePop messagePop;

  private MsgFailDialog failDialog;

  private MessageDBService messageDBService;

  private View shopMsgView;

  private View messageVoice;

  private MessageVoicePop messageVoicePop;

  private View userInfoView;

  private TextView userInfoText;

  private View tipsView;

  private View msgContentParentView;

  private View customerAddressView;

  /**
   * Filled only by showUserInfo when the house number has at least three parts; while it is empty
   * the address button sends nothing.
   */
  private String customerAddress;


  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.message_activity_layout);
    toUserId = getIntent().getStringExtra("toId");
    messageType = getIntent().getStringExtra("msgType");

    App app = (App) this.getApplication();
    fromUserId = app.getCurrentUserId();
    avatar = app.getAvatar();
    userType = app.getUserType();
    toNickName = getIntent().getStringExtra("nickName");
    fromNickName = app.getNickName();

    messageService = new MessageService(this);
    messageDBService = new MessageDBService(this);

    // initView runs even when the feature is blocked, so every view exists. In that case mAdapter
    // stays null, and the receiver checks for that before adding messages.
    initView();
    // 检查是否允许访问，不允许时显示不可用提示
    if (FunctionCodeUtil.checkFunctionCode(this, "4")) {
      initData();
    } else {
      View unavailableView = findViewById(R.id.unavailable);
      unavailableView.setVisibility(View.VISIBLE);
      // Setting any listener, null included, makes the overlay clickable, so it takes taps meant
      // for the chat beneath it.
      unavailableView.setOnClickListener(null);
    }
  }

  @Override
  protected void onResume() {
    super.onResume();
    // The receiver is created and registered once, on the first resume; onDestroy unregisters it.
    if (messageReceiver == null) {
      messageReceiver = new MessageReceiver();
      IntentFilter intentFilter = new IntentFilter();
      intentFilter.addAction("com.bravanor.homeplus.message.action");
      // From API 33 a runtime-registered receiver must state whether it is exported.
      // RECEIVER_NOT_EXPORTED limits delivery to broadcasts from this app; below API 33 the
      // signature permission does the same.
      if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
        registerReceiver(messageReceiver, intentFilter, Context.RECEIVER_NOT_EXPORTED);
      } else {
        registerReceiver(messageReceiver, intentFilter, Manifest.permission.GetuiService, null);
      }
    }
    // While this chat is in front, notifications are switched off and App.toUserId names the
    // partner; onPause and onDestroy undo both.
    App.isShowNotification = false;
    App.toUserId = toUserId;
  }

  @Override
  public NavigationBar getNavigationBar() {
    return mHomeTitleBar;
  }

  /**
   * Appends a pushed message only when it carries the message action, the chat is available (it has
   * an adapter) and the message comes from the current partner, then scrolls to the last row.
   */
  public class MessageReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
      Bundle bundle = intent.getExtras();
      if (bundle != null) {
        String action = intent.getAction();

        String content = intent.getStringExtra("messageContent");
        if (!StringUtil.isNullOrEmpty(content)) {
          Message msg = JacksonUtil.toObject(content, Message.class);
          LogUtil.debug("MessageReceiver", "getFromUserId===" + msg.getFromUserId());
          if ("com.bravanor.homeplus.message.action".equals(action) && mAdapter != null
              && toUserId.equals(msg.getFromUserId())) {
            mAdapter.updateData(msg);
            msgListView.getRefreshableView().setSelection(msgListView
                .getRefreshableView().getCount() - 1);
          }
        }
      }
    }

  }


  /**
   * Fills the customer banner. houseNumber is read as "building,unit,room", so "3,2,501" becomes
   * "3号楼2单元501室". That text is also kept in customerAddress for the quick address reply; a
   * house number with fewer than three parts gives no address.
   */
  private void showUserInfo(UserResponse userRespose) {
    String houseNumber = userRespose.getData().getHouseNumber();
    tipsView.setVisibility(View.GONE);
    userInfoView.setVisibility(View.VISIBLE);
    String userName = userRespose.getData().getUserName();
    String info = "";
    // The no-address text is used only when the house number is empty and the chat is not a repair
    // chat (type 1). For example, an empty house number in a type 2 chat gives the user name plus
    // the notice and hides the address button.
    if (StringUtil.isNullOrEmpty(houseNumber) && !"1".equals(messageType)) {
      info = userName + "   这个用户还没留下地址信息";
      customerAddressView.setVisibility(View.INVISIBLE);
    } else {
      String realName = userRespose.getData().getRealName();
      if (!StringUtil.isNullOrEmpty(realName)) {
        info = realName + "   ";
      }
      // With fewer than three parts, for example "3,2", info keeps only the real-name prefix, or
      // stays empty if there is no real name, and customerAddress is not set.
      String[] houseNumberArray = houseNumber.split(",");
      if (houseNumberArray != null && houseNumberArray.length > 2) {
        customerAddress = houseNumberArray[0] + "号楼" + houseNumberArray[1] + "单元" + houseNumberArray[2] + "室";
        info = customerAddress + "     " + userName + "\n别忘了和用户核对送货地址哦！";
      }
    }
    userInfoText.setText(info);
  }

  @Override
  protected void onDestroy() {
    super.onDestroy();
    // Releases the receiver that the first onResume registered, and restores the notification
    // flags as onPause does.
    unregisterReceiver(messageReceiver);
    App.isShowNotification = true;
    App.toUserId = null;
  }

  @Override
  protected void onPause() {
    super.onPause();
    // Leaving the foreground turns notifications back on and clears the partner; onResume sets
    // both again on return.
    App.isShowNotification = true;
    App.toUserId = null;
  }

  public void initView() {
    messageVoice = findViewById(R.id.message_voice);
    messageVoice.setOnClickListener(this);
    customerAddressView = findViewById(R.id.message_send_address);
    customerAddressView.setOnClickListener(this);
    msgContentParentView = findViewById(R.id.message_send_parent);
    shopMsgView = findViewById(R.id.message_shop_msg);
    shopMsgView.setOnClickListener(this);
    userInfoView = findViewById(R.id.message_user_info_parent);
    userInfoText = (TextView) findViewById(R.id.message_user_info);
    tipsView = findViewById(R.id.message_tips);
    tipsView.setOnClickListener(this);
    msgContentEdit = (EditText) findViewById(R.id.message_content);
    mHomeTitleBar = (NavigationBar) findViewById(R.id.home_title_bar);
    // The type sets the title and hint. Type 2 shows the partner's nickname, plus a shopping hint
    // for users who are not type 2. Type 5 gets a notice title. Type 1 is a repair chat that hides
    // the canned-reply and voice buttons.
    if (!StringUtil.isNullOrEmpty(messageType)) {
      if ("2".equals(messageType)) {
        mHomeTitleBar.setNodeText(NavigationBar.NavigationNode.MIDDLE_NODE, toNickName);
        if (!"2".equals(userType)) {
          msgContentEdit.setHint("告诉店家你想要什么，买多少，送哪里");
        }
      } else if ("5".equals(messageType)) {
        mHomeTitleBar.setNodeText(NavigationBar.NavigationNode.MIDDLE_NODE, "通知");
      } else if ("1".equals(messageType)) {
        shopMsgView.setVisibility(View.GONE);
        messageVoice.setVisibility(View.GONE);
        mHomeTitleBar.setNodeText(NavigationBar.NavigationNode.MIDDLE_NODE, "物业报修");
        msgContentEdit.setHint("输入门牌号，并描述报修的内容");
      }
    }
    mHomeTitleBar.setNodeOnclickListener(NavigationBar.NavigationNode.LEFT_NODE, this);
    msgListView = (PullToRefreshListView) findViewById(R.id.message_List);
    sendMsg = (Button) findViewById(R.id.message_send);
    sendMsg.setOnClickListener(this);

    msgListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
    // Pulling down asks for more records, passing mAdapter.getLastId() as the position. Only
    // initData creates mAdapter, and the first load passes an empty string there instead.
    msgListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {

      @Override
      public void onRefresh(PullToRefreshBase<ListView> refreshView) {
        // 查看更多聊天记录
        isRefresh = false;
        messageService.messageRecord(toUserId, fromUserId, messageType, mAdapter.getLastId(), requestListener);
      }
    });

    // The cached profile under the key user decides the extras. The local userType read here hides
    // the field of the same name from App. A type 1 user without a house number sees the tips
    // banner, which opens settings. A type 2 user gets the canned-reply popup and, outside repair
    // chats, a request for the partner's profile whose reply fills the customer banner.
    String userInfo = SharedUtil.getString(this, "user");
    if (!StringUtil.isNullOrEmpty(userInfo)) {
      UserResponse userRespose = JacksonUtil.toObject(userInfo, UserResponse.class);
      if (userRespose != null) {
        String houseNumber = userRespose.getData().getHouseNumber();
        String userType = userRespose.getData().getUserType();
        if (!StringUtil.isNullOrEmpty(userType)) {
          if ("1".equals(userType)) {
            if (StringUtil.isNullOrEmpty(houseNumber)) {
              tipsView.setVisibility(View.VISIBLE);
            } else {
              tipsView.setVisibility(View.GONE);
            }
          } else if ("2".equals(userType)) {
            messagePop = new ShopMessagePop(this);
            if (!"1".equals(messageType)) {
              messageService.userInfo(toUserId, userInfoListener);
              shopMsgView.setVisibility(View.VISIBLE);
            }
          }
        }
      }
    }
    // A finished recording becomes a category 2 message with empty text and the audio file path;
    // typed text uses category 1.
    messageVoicePop = new MessageVoicePop(this);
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

  public void initData() {
    // The adapter shares mDataArrays and learns the message type before the first history request.
    mAdapter = new MessageAdapter(this, mDataArrays);
    mAdapter.setMessageType(messageType);
    msgListView.setAdapter(mAdapter);
    isRefresh = false;
    messageService.messageRecord(toUserId, fromUserId, messageType, "", requestListener);
  }

  @Override
  public void onClick(View v) {
    switch (v.getId()) {
      case R.id.navigation_left_node:
        finish();
        break;
      case R.id.message_send:
        // The network check applies only to typed text. Canned replies, voice clips and the
        // address question skip it here.
        if (!NetUtil.isNetworkConnected(this)) {
          showMessage("您的设备未连接网络，请先连接网络", BaseActivity.MessageType.error);
        } else {
          Message msg = new Message();
          String content = msgContentEdit.getText().toString();
          if (!StringUtil.isNullOrEmpty(content)) {
            msg.setMessageContent(content);
            msg.setMsgCategory("1");
            sendMessage(msg);
          } else {
            showMessage("不能发送空消息", BaseActivity.MessageType.error);
          }
        }
        break;
      case R.id.message_shop_msg:
        // Both popups receive the handler. A message with what 5 reopens the keyboard, and any
        // other message sends its obj as text. The keyboard is hidden so the popup is not covered.
        messagePop.showAsDropDown(msgContentParentView, handler);
        hideKeyboard();
        break;
      case R.id.message_voice:
        messageVoicePop.showAsDropDown(msgContentParentView, handler);
        hideKeyboard();
        break;
      case R.id.message_tips:
        Intent intent = new Intent(this, SettingActivity.class);
        intent.putExtra("settingType", 1);
        startActivity(intent);
        break;
      case R.id.message_send_address:
        // The quick reply asks whether delivery goes to customerAddress.
        if (!StringUtil.isNullOrEmpty(customerAddress)) {
          Message msg = new Message();
          msg.setMessageContent("请问是送到" + customerAddress + "吗？");
          msg.setMsgCategory("1");
          sendMessage(msg);
        }
        break;
      case R.id.date_dialog_cancel:
        failDialog.cancel();
        break;
      case R.id.message_send_fail:
        // The fail dialog is created on first use with this activity as its click listener, so its
        // cancel button lands in the date_dialog_cancel case above.
        if (failDialog == null) {
          failDialog = new MsgFailDialog(this);
          failDialog.setOnClickListener(this);
        }
        failDialog.show();
        break;
      default:
        break;
    }
  }

  private void hideKeyboard() {
    InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
    imm.hideSoftInputFromWindow(msgContentEdit.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);

  }

  private void openKeyboard() {
    LogUtil.debug("openKeyboard", "打开软键盘");
    // Clicking the edit field is how a what 5 message from a popup brings the input back.
    msgContentEdit.performClick();
  }

  /**
   * Handles history pages for both the first load and a pull-down. Every reply ends the refresh
   * spinner. Status OK passes the page to the adapter with isRefresh and scrolls to the newest
   * row, TO_LOGIN sends the user to the login flow, and any other status shows the server's
   * message as a toast.
   */
  private StringResponseListener requestListener = new StringResponseListener() {

    @Override
    public void onResponse(String json) {
      msgListView.onRefreshComplete();
      LogUtil.debug("MessageListActivity", "消息列表》》》》" + json);
      if (!StringUtil.isNullOrEmpty(json)) {
        MessageResponse messageListResponse = JacksonUtil.toObject(json, MessageResponse.class);
        if (Status.OK.equals(messageListResponse.getStatus())) {
          mAdapter.updateData(isRefresh, messageListResponse.getData());
          msgListView.getRefreshableView().setSelection(msgListView
              .getRefreshableView().getCount() - 1);
        } else if (Status.TO_LOGIN.equals(messageListResponse.getStatus())) {
          App.toLogin(MessageActivity.this);
        } else {
          ToastUtil.showLongToast(getApplicationContext(), messageListResponse.getMessage());
        }
      }
    }

    @Override
    public void onError(String errorMessage) {
      // Errors only end the spinner and log; nothing is shown to the user.
      msgListView.onRefreshComplete();
      LogUtil.debug("MessageActivity", "发送消息报错>>>" + errorMessage);
    }
  };

  /**
   * Reply to the partner's profile request made in initView for type 2 users. Status OK fills the
   * customer banner through showUserInfo, any other status shows the server's message, and errors
   * are only logged.
   */
  private StringResponseListener userInfoListener = new StringResponseListener() {

    @Override
    public void onResponse(String json) {
      msgListView.onRefreshComplete();
      LogUtil.debug("MessageListActivity", "顾客信息" + json);
      if (!StringUtil.isNullOrEmpty(json)) {
        UserResponse userRespose = JacksonUtil.toObject(json, UserResponse.class);
        if (Status.OK.equals(userRespose.getStatus())) {
          showUserInfo(userRespose);
        } else {
          ToastUtil.showLongToast(getApplicationContext(), userRespose.getMessage());
        }
      }
    }

    @Override
    public void onError(String errorMessage) {
      LogUtil.debug("MessageActivity", "顾客信息>>>" + errorMessage);
    }
  };

  /**
   * Created with the activity on the main thread, so messages posted by the popups are handled on
   * the UI thread.
   */
  private Handler handler = new Handler() {

    @Override
    public void handleMessage(android.os.Message msg) {
      super.handleMessage(msg);
      if (msg.what == 5) {
        openKeyboard();
      } else {
        String content = (String) msg.obj;
        Message m = new Message();
        m.setMessageContent(content);
        m.setMsgCategory("1");
        MessageActivity.this.sendMessage(m);
      }
    }
  };

  /**
   * Stamps the message with time, avatar, sender, partner, type and nickname, and marks it as
   * outgoing. It then shows it in the list and clears the input before the network send, so the
   * row appears whatever the send's outcome. It needs mAdapter, which only initData creates. An
   * encoding error from the service is only printed.
   */
  private void sendMessage(Message m) {
    m.setMessageTime(getDate());
    m.setMessageIc(avatar);
    m.setComMeg(false);
    m.setToUserId(toUserId);
    m.setFromUserId(fromUserId);
    m.setMessageType(messageType);
    m.setMessageName(fromNickName);
    mAdapter.updateData(m);
    msgContentEdit.setText("");
    msgListView.getRefreshableView().setSelection(
        msgListView.getRefreshableView().getCount() - 1);
    try {
      messageService.sendMessage(m);
    } catch (UnsupportedEncodingException e) {
      e.printStackTrace();
    }
  }

  /**
   * Formats the current time as month and day, a line break, then 24-hour hours and minutes, using
   * the device's default time zone.
   */
  private String getDate() {
    SimpleDateFormat format = new SimpleDateFormat("MM月dd日"
        + "\n" + "HH:mm");
    Date currentTime = new Date();

    return format.format(currentTime);
  }

}
