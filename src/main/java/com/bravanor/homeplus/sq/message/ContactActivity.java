/*
 * Shows the conversation partners for one message type, given as the msgType extra, and opens the
 * matching screen when a row is tapped. onCreate sets up the title bar and the list, creates the
 * adapter, then asks MessageService for the list with the same type. requestListener appends the
 * returned contacts to the adapter. A tap clears the row's unread count, then opens the neighbour
 * news detail for type 6 or the chat screen MessageActivity for any other type.
 */
package com.bravanor.homeplus.sq.message;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.bravanor.homeplus.sq.BaseActivity;
import com.bravanor.homeplus.sq.R;
import com.bravanor.homeplus.sq.common.http.StringResponseListener;
import com.bravanor.homeplus.sq.common.utils.JacksonUtil;
import com.bravanor.homeplus.sq.common.utils.LogUtil;
import com.bravanor.homeplus.sq.common.utils.StringUtil;
import com.bravanor.homeplus.sq.cst.Status;
import com.bravanor.homeplus.sq.home.App;
import com.bravanor.homeplus.sq.message.adapter.ContactAdapter;
import com.bravanor.homeplus.sq.message.model.Contact;
import com.bravanor.homeplus.sq.message.response.ContactResponse;
import com.bravanor.homeplus.sq.message.service.MessageService;
import com.bravanor.homeplus.sq.square.activity.NeighborNewsActivity;
import com.bravanor.homeplus.sq.widget.NavigationBar;

public class ContactActivity extends BaseActivity {

    private ListView messageList;

    private NavigationBar homeTitleBar;

    private String messageType;

    private ContactAdapter contactAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.message_list_layout);

        homeTitleBar = (NavigationBar) findViewById(R.id.home_title_bar);

        homeTitleBar.setNodeOnclickListener(NavigationBar.NavigationNode.LEFT_NODE,
                new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        finish();
                    }
                });
        // msgType picks the title: 2 and 0 get fixed titles, and any other or empty value leaves
        // the layout's title unchanged. The same value is later passed to the list request.
        messageType = getIntent().getStringExtra("msgType");
        if (!StringUtil.isNullOrEmpty(messageType)) {
            if ("2".equals(messageType)) {
                homeTitleBar.setNodeText(NavigationBar.NavigationNode.MIDDLE_NODE, "顾客消息");
            } else if ("0".equals(messageType)) {
                homeTitleBar.setNodeText(NavigationBar.NavigationNode.MIDDLE_NODE, "通知");
            }
        }

        messageList = (ListView) findViewById(R.id.message_listview);

        messageList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                LogUtil.debug("ContactActivity onItemClick",
                        "onItemClick>>>" + position);
                // The unread counter is reset to 0 in the local model and the row is redrawn
                // before leaving; nothing shown here reports the read state to the server.
                Contact contact = contactAdapter.getItem(position);
                contact.setNewMessageNum("0");
                contactAdapter.notifyDataSetChanged();

                // Type 6 rows open the news detail by message id. Every other type opens a chat
                // with the row's sender as partner.
                if ("6".equals(contact.getMessageType())) {
                    Intent intent = new Intent(ContactActivity.this, NeighborNewsActivity.class);
                    intent.putExtra("id", contact.getMessageId());
                    startActivity(intent);
                } else {
                    // MessageActivity reads these three extras: msgType sets its mode, toId
                    // becomes the chat partner, and nickName becomes its title for type 2.
                    Intent intent = new Intent(ContactActivity.this,
                            MessageActivity.class);
                    intent.putExtra("msgType", contact.getMessageType());
                    intent.putExtra("toId", contact.getFromUserId());
                    intent.putExtra("nickName", contact.getMessageName());
                    startActivity(intent);
                }
            }

        });

        // The adapter is created before the request is sent. requestListener writes into
        // contactAdapter, and the item click reads from it.
        contactAdapter = new ContactAdapter(this);
        messageList.setAdapter(contactAdapter);
        MessageService messageService = new MessageService(this);
        messageService.messageList(messageType, requestListener);
    }

    @Override
    public NavigationBar getNavigationBar() {
        return homeTitleBar;
    }

    /**
     * This is a field initialised when the activity is constructed, so it exists before onCreate
     * passes it to the request. An empty body is ignored. Status OK adds the contacts to the
     * existing data rather than replacing it, TO_LOGIN sends the user to the login flow, and any
     * other status shows the server's message as an error.
     */
    private StringResponseListener requestListener = new StringResponseListener() {

        @Override
        public void onResponse(String json) {
            LogUtil.debug("MessageListActivity", "消息列表》》》》" + json);
            if (!StringUtil.isNullOrEmpty(json)) {
                ContactResponse contactResponse = JacksonUtil.toObject(json, ContactResponse.class);
                if (Status.OK.equals(contactResponse.getStatus())) {
                    contactAdapter.getData().addAll(contactResponse.getData());
                    contactAdapter.notifyDataSetChanged();
                } else if (Status.TO_LOGIN.equals(contactResponse.getStatus())) {
                    App.toLogin(ContactActivity.this);
                } else {
                    showMessage(contactResponse.getMessage(), BaseActivity.MessageType.error);
                }
            }
        }

        @Override
        public void onError(String errorMessage) {
            // Network errors are shown to the user and logged; the list keeps whatever it already
            // holds.
            showMessage(errorMessage, BaseActivity.MessageType.error);
            LogUtil.debug("MessageListActivity", "MessageListActivity errorMessage>>>>" + errorMessage);
        }
    };
}
