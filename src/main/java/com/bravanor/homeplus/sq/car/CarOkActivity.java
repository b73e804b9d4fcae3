/*
 * Confirms a placed car-care order: it reads the OrderReq from the intent, shows its order number
 * and the store phone, and lets the user call the store. The left node, right node 01 and the
 * my-order view share one click handler. That handler first finishes every tracked activity except
 * CarActivity and HomeActivity, then opens UserOrdersActivity, finishes this screen, or does
 * nothing more.
 */
package com.bravanor.homeplus.sq.car;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.bravanor.homeplus.sq.BaseActivity;
import com.bravanor.homeplus.sq.R;
import com.bravanor.homeplus.sq.car.request.OrderReq;
import com.bravanor.homeplus.sq.common.utils.StringUtil;
import com.bravanor.homeplus.sq.cst.Cst;
import com.bravanor.homeplus.sq.home.App;
import com.bravanor.homeplus.sq.home.HomeActivity;
import com.bravanor.homeplus.sq.widget.NavigationBar;

import java.util.List;

public class CarOkActivity extends BaseActivity implements View.OnClickListener {

    private NavigationBar homeTitleBar;
    private TextView orderNum;
    private OrderReq orderReq;
    private TextView phoneNum;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.car_ok);
        // The ORDER_REQ extra must be present; an order without a store shows no phone.
        orderReq = (OrderReq) getIntent().getSerializableExtra(Cst.ORDER_REQ);
        homeTitleBar = (NavigationBar) findViewById(R.id.home_title_bar);
        homeTitleBar.setNodeText(NavigationBar.NavigationNode.MIDDLE_NODE, "预约养护");
        findViewById(R.id.car_ok_my_order).setOnClickListener(this);
        homeTitleBar.setNodeOnclickListener(NavigationBar.NavigationNode.LEFT_NODE, this);
        homeTitleBar.setNodeOnclickListener(NavigationBar.NavigationNode.RIGHT_NODE_01, this);
        orderNum = (TextView) findViewById(R.id.car_ok_order_num);
        orderNum.setText(orderReq.getOrderNum());
        phoneNum = (TextView) findViewById(R.id.car_ok_phone_num);
        // A missing store leaves the text null, so the call handler reads an empty string and
        // shows the error banner instead of dialing.
        phoneNum.setText(orderReq.getStore() == null ? null : orderReq.getStore().getStorePhone());
        findViewById(R.id.car_ok_phone).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Reads the number from the TextView, not from orderReq, so it dials exactly what
                // is shown.
                String phone = phoneNum.getText().toString();
                if (StringUtil.isNullOrEmpty(phone)) {
                    showMessage("该门店未预留电话，我们会尽快完善，谢谢", BaseActivity.MessageType.error);
                } else {
                    // ACTION_CALL dials at once instead of opening the dialer and needs the
                    // CALL_PHONE permission.
                    Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + phone));
                    startActivity(intent);
                }
            }
        });
    }

    @Override
    public NavigationBar getNavigationBar() {
        return homeTitleBar;
    }

    @Override
    public void onClick(View view) {
        App app = (App) getApplication();
        List<Activity> activityList = app.getActivityList();
        // 关闭除 CarActivity 和 HomeActivity 以外的所有 Activity
        for (Activity activity : activityList) {
            if (activity != null) {
                // If this activity is in the list it is finished here too; the switch below still
                // runs, since finish only schedules the close.
                if (!(activity instanceof CarActivity || activity instanceof HomeActivity)) {
                    activity.finish();
                }
            }
        }
        // A click whose id matches neither case, such as the right node, ends after the loop
        // above.
        switch (view.getId()) {
        case R.id.car_ok_my_order:
            Intent intent = new Intent(this, UserOrdersActivity.class);
            startActivity(intent);
            finish();
            break;
        case R.id.navigation_left_node:
            finish();
            break;
        default:
            break;
        }
    }

}
