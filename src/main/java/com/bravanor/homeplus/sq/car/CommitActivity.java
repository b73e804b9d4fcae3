/*
 * Collects the contact and car details for a car-care order passed in the intent as an OrderReq,
 * then hands the filled request to MaintainActivity. The fields start from a JSON draft stored
 * through SharedUtil under committed_order_cache or, when none exists, from the stored user
 * profile. Both leaving with the left node and going ahead with right node 01 write the current
 * inputs back to that draft, so the screen restores them next time. The store-phone view dials the
 * selected store.
 */
package com.bravanor.homeplus.sq.car;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.bravanor.homeplus.sq.BaseActivity;
import com.bravanor.homeplus.sq.R;
import com.bravanor.homeplus.sq.car.model.Store;
import com.bravanor.homeplus.sq.car.request.OrderReq;
import com.bravanor.homeplus.sq.common.utils.JacksonUtil;
import com.bravanor.homeplus.sq.common.utils.SharedUtil;
import com.bravanor.homeplus.sq.common.utils.StringUtil;
import com.bravanor.homeplus.sq.cst.Cst;
import com.bravanor.homeplus.sq.home.App;
import com.bravanor.homeplus.sq.user.response.UserResponse;
import com.bravanor.homeplus.sq.widget.NavigationBar;

public class CommitActivity extends BaseActivity implements View.OnClickListener {

    private NavigationBar navigationBar;
    private EditText realName;
    private EditText carPhone;
    private TextView storeName;
    private TextView storeAdress;
    private EditText carNumber;
    private EditText carModel;
    private EditText carYear;

    private OrderReq orderReq;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.commit_layout);
        App app = (App) getApplication();
        app.addActivity(this);
        // orderReq must not be null: initWidget reads its store, and both save paths change it.
        orderReq = (OrderReq) getIntent().getSerializableExtra(Cst.ORDER_REQ);
        // initWidget needs the content view and orderReq, so it must come after both.
        initWidget();
    }

    @Override
    public NavigationBar getNavigationBar() {
        return navigationBar;
    }

    private void initWidget() {
        navigationBar = (NavigationBar) findViewById(R.id.home_title_bar);
        navigationBar.setNodeText(NavigationBar.NavigationNode.MIDDLE_NODE, "预约养护");
        navigationBar.setNodeOnclickListener(NavigationBar.NavigationNode.LEFT_NODE, this);
        navigationBar.setNodeText(NavigationBar.NavigationNode.RIGHT_NODE_01, "下一步");
        navigationBar.setNodeOnclickListener(NavigationBar.NavigationNode.RIGHT_NODE_01, this);
        String json = SharedUtil.getString(this, "user");
        // userResponse may be null; it is only used after the null check in the fallback branch.
        UserResponse userResponse = JacksonUtil.toObject(json, UserResponse.class);

        findViewById(R.id.store_phone).setOnClickListener(this);

        realName = (EditText) findViewById(R.id.car_real_name);
        carPhone = (EditText) findViewById(R.id.car_phone);
        storeName = (TextView) findViewById(R.id.store_name);
        storeAdress = (TextView) findViewById(R.id.store_name_adress);
        Store store = orderReq.getStore();
        // Without a store, the name and address keep their layout defaults.
        if (store != null) {
            storeName.setText(store.getStoreName());
            storeAdress.setText(store.getStoreAddress());
        }
        carNumber = (EditText) findViewById(R.id.car_num);
        carModel = (EditText) findViewById(R.id.car_model);
        carYear = (EditText) findViewById(R.id.commit_car_year);

        // 取出缓存
        String cached = SharedUtil.getString(this, "committed_order_cache");
        // Any saved draft wins over the profile, even one with empty fields; car model and year
        // come only from a draft, while the profile supplies just name, mobile and car number.
        if (!StringUtil.isNullOrEmpty(cached)) {
            OrderReq cachedOrderInfo = JacksonUtil.toObject(cached, OrderReq.class);
            realName.setText(cachedOrderInfo.getRealName());
            carPhone.setText(cachedOrderInfo.getCarPhone());
            carModel.setText(cachedOrderInfo.getCarOrderModel());
            carNumber.setText(cachedOrderInfo.getCarNumber());
            carYear.setText(cachedOrderInfo.getCarOrderYear());
        } else if (userResponse != null && userResponse.getData() != null) {
            realName.setText(userResponse.getData().getRealName());
            carPhone.setText(userResponse.getData().getMobile());
            carNumber.setText(userResponse.getData().getCarNumber());
        }

    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
        case R.id.navigation_left_node:
            // Going back saves the inputs without checking them, so a partial draft is kept for
            // next time.
            String name = realName.getText().toString();
            String phone = carPhone.getText().toString();
            String model = carModel.getText().toString();
            String carNum = carNumber.getText().toString();
            String year = carYear.getText().toString();
            orderReq.setRealName(name);
            orderReq.setCarPhone(phone);
            orderReq.setCarNumber(carNum);
            orderReq.setCarOrderModel(model);
            orderReq.setCarOrderYear(year);
            String orderJson = JacksonUtil.toJson(orderReq);
            SharedUtil.putString(CommitActivity.this, "committed_order_cache", orderJson);// 缓存数据
            finish();
            break;
        case R.id.navigation_right_node1:
            name = realName.getText().toString();
            phone = carPhone.getText().toString();
            // Checks run in order, name and phone first, then model and car number; the first
            // failing pair shows its banner and stops, and year may stay empty.
            if (StringUtil.isNullOrEmpty(name) || StringUtil.isNullOrEmpty(phone)) {
                showMessage("请将姓名,电话输入完整", BaseActivity.MessageType.error);
                return;
            }
            model = carModel.getText().toString();
            carNum = carNumber.getText().toString();
            year = carYear.getText().toString();
            if (StringUtil.isNullOrEmpty(model) || StringUtil.isNullOrEmpty(carNum)) {
                showMessage("请将车牌号,车辆型号输入完整", BaseActivity.MessageType.error);
                return;
            }
            orderReq.setRealName(name);
            orderReq.setCarPhone(phone);
            orderReq.setCarNumber(carNum);
            orderReq.setCarOrderModel(model);
            orderReq.setCarOrderYear(year);
            // The draft is saved before going on, and this screen is not finished, so Back from
            // MaintainActivity returns to the filled form.
            orderJson = JacksonUtil.toJson(orderReq);
            SharedUtil.putString(CommitActivity.this, "committed_order_cache", orderJson);// 缓存数据

            Intent intent = new Intent(this, MaintainActivity.class);
            intent.putExtra(Cst.ORDER_REQ, orderReq);
            startActivity(intent);
            break;
        case R.id.store_phone: // 拨打门店电话
            // Same missing-store rule as in CarOkActivity: with no number it shows the banner,
            // otherwise it dials at once.
            String storePhone = orderReq.getStore() == null ? null : orderReq.getStore().getStorePhone();
            if (StringUtil.isNullOrEmpty(storePhone)) {
                showMessage("该门店未预留电话，我们会尽快完善，谢谢", BaseActivity.MessageType.error);
            } else {
                Intent phoneCall = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + storePhone));
                startActivity(phoneCall);
            }
            break;
        default:
            break;
        }
    }
}
