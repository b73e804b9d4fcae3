/*
 * Shows the shops of one shop type named in the launching intent, loads them once through
 * UserService in onCreate, and handles taps inside each row. The request listener parses the JSON
 * reply. It then appends the shops to the adapter, sends the user to login on a TO_LOGIN status,
 * or shows the server's message. The adapter forwards row clicks to this activity's onClick.
 * onClick reads the row position from the tag that ShopAdapter set on the clicked view's parent,
 * then opens that shop's pictures, a call dialog or a message screen.
 */
package com.bravanor.homeplus.sq.user;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import com.bravanor.homeplus.sq.BaseActivity;
import com.bravanor.homeplus.sq.R;
import com.bravanor.homeplus.sq.common.http.StringResponseListener;
import com.bravanor.homeplus.sq.common.utils.JacksonUtil;
import com.bravanor.homeplus.sq.common.utils.LogUtil;
import com.bravanor.homeplus.sq.common.utils.StringUtil;
import com.bravanor.homeplus.sq.common.utils.ToastUtil;
import com.bravanor.homeplus.sq.cst.Status;
import com.bravanor.homeplus.sq.home.App;
import com.bravanor.homeplus.sq.home.BigPicActivity;
import com.bravanor.homeplus.sq.message.MessageActivity;
import com.bravanor.homeplus.sq.user.adapter.ShopAdapter;
import com.bravanor.homeplus.sq.user.model.Shop;
import com.bravanor.homeplus.sq.user.response.ShopRespose;
import com.bravanor.homeplus.sq.user.service.UserService;
import com.bravanor.homeplus.sq.widget.NavigationBar;

import java.util.ArrayList;

/**
 * 商家列表
 */
public class ShopListActivity extends BaseActivity implements View.OnClickListener {
    private NavigationBar mHomeTitleBar;
    /**
     * Read from the "shopTypeId" extra and passed unchanged to the shop list request, so it is
     * null when the extra is absent.
     */
    private String shopTypeId;

    private ListView shopList;

    private ShopAdapter shopAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.shop_list_activity_layout);
        shopTypeId = getIntent().getStringExtra("shopTypeId");
        String shopTypeName = getIntent().getStringExtra("shopTypeName");

        mHomeTitleBar = (NavigationBar) findViewById(R.id.home_title_bar);
        // Falls back to the fixed default title when the "shopTypeName" extra is null or empty.
        mHomeTitleBar.setNodeText(NavigationBar.NavigationNode.MIDDLE_NODE, StringUtil.isNullOrEmpty(shopTypeName) ? "轻松闪购"
                : shopTypeName);
        mHomeTitleBar.setNodeOnclickListener(NavigationBar.NavigationNode.LEFT_NODE, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        shopList = (ListView) findViewById(R.id.shop_List);
        shopAdapter = new ShopAdapter(this);
        // The activity receives clicks on the phone, voice and both picture views of every row,
        // dispatched by view id in onClick.
        shopAdapter.setOnClickListener(this);
        shopList.setAdapter(shopAdapter);
        UserService userService = new UserService(this);
        // One request with no paging; shopAdapter is already assigned above, so the listener can
        // append to it whenever the reply arrives.
        userService.shopList(shopTypeId, requestListener);
    }

    /**
     * Created by the field initializer, so it already exists when onCreate passes it to shopList.
     */
    private StringResponseListener requestListener = new StringResponseListener() {

        @Override
        public void onResponse(String result) {
            LogUtil.debug("BrandActivity", "小区通告>>>" + result);
            ShopRespose shopResponse = JacksonUtil.toObject(result, ShopRespose.class);
            // On OK the shops are appended to the adapter's existing list rather than replacing
            // it; a null or empty data list leaves the list as it is and shows no message.
            if (shopResponse != null && Status.OK.equals(shopResponse.getStatus())) {
                if (shopResponse.getData() != null && shopResponse.getData().size() > 0) {
                    shopAdapter.getData().addAll(shopResponse.getData());
                    shopAdapter.notifyDataSetChanged();
                }
            } else if (shopResponse == null) {
                // A reply that JacksonUtil could not turn into a ShopRespose is dropped silently.
                return;
            } else if (Status.TO_LOGIN.equals(shopResponse.getStatus())) {
                App.toLogin(ShopListActivity.this);
            } else {
                // Any status other than OK or TO_LOGIN shows the server's message as an error.
                showMessage(shopResponse.getMessage(), BaseActivity.MessageType.error);
            }
        }

        @Override
        public void onError(String errString) {
            showMessage(errString, BaseActivity.MessageType.error);
            LogUtil.debug("NoticeFragment", "小区通告>>>" + errString);
        }
    };

    @Override
    public NavigationBar getNavigationBar() {
        return mHomeTitleBar;
    }

    @Override
    public void onClick(View v) {
        // Each case finds its shop by reading an Integer position tag from the clicked view's
        // parent; ShopAdapter sets that tag on every bind.
        switch (v.getId()) {
            case R.id.shop_pic_one:
                // The second argument is the index of the tapped thumbnail, so BigPicActivity
                // opens at picture 0 or 1.
                showImages(v, 0);
                break;
            case R.id.shop_pic_two:
                showImages(v, 1);
                break;
            case R.id.shop_item_phone:
                View parent = (View) v.getParent();
                Integer position = (Integer) parent.getTag();
                Shop shop = shopAdapter.getItem(position);
                // Declared final so the dialog's click listener below can capture it.
                final String phone = shop.getShopPhone();
                if (StringUtil.isNullOrEmpty(phone)) {
                    ToastUtil.showLongToast(ShopListActivity.this, "该商家未留下电话");
                } else {
                    AlertDialog.Builder builder = new AlertDialog.Builder(ShopListActivity.this).setMessage("确认拨打电话 " + phone + "?")
                            .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {

                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                    // ACTION_CALL places the call directly, so the confirmation
                                    // dialog is the only prompt before dialing.
                                    Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + phone));
                                    startActivity(intent);
                                }

                            }).setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {

                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                }

                            });
                    builder.create().show();
                }
                break;
            case R.id.shop_item_voice:
                View voiceParent = (View) v.getParent();
                Integer voicePosition = (Integer) voiceParent.getTag();
                Shop voiceShop = shopAdapter.getItem(voicePosition);
                Intent voiceIntent = new Intent(ShopListActivity.this, MessageActivity.class);
                // The shop's user id becomes the message recipient and its shop name the nickname
                // shown; msgType "2" is passed through as is.
                voiceIntent.putExtra("toId", voiceShop.getUserId());
                voiceIntent.putExtra("nickName", voiceShop.getShopName());
                voiceIntent.putExtra("msgType", "2");
                startActivity(voiceIntent);
                break;
        }

    }

    /**
     * Finds the shop of the tapped row and starts BigPicActivity with that shop's full-size image
     * list and the start index; putStringArrayListExtra needs an ArrayList, hence the cast on
     * getBigImageList.
     */
    private void showImages(View v, int position) {
        View iamgeParent = (View) v.getParent();
        Integer imagePosition = (Integer) iamgeParent.getTag();
        Shop iamgeShop = shopAdapter.getItem(imagePosition);
        ArrayList<String> iamges = (ArrayList<String>) iamgeShop.getBigImageList();
        Intent iamgeIntent = new Intent(ShopListActivity.this, BigPicActivity.class);
        iamgeIntent.putStringArrayListExtra("picPaths", iamges);
        iamgeIntent.putExtra("position", position);
        startActivity(iamgeIntent);
    }
}
