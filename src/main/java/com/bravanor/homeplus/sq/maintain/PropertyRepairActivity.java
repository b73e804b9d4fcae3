/*
 * Shows a property-management contact page: a name, a description and an image taken from a
 * PropertyInfo, plus a call button. When the phone number is present, the button asks for
 * confirmation and then places a call. Otherwise the button gets a waiting background and no click
 * handler. The navigation bar's left node closes the page, and the same bar is exposed through
 * getNavigationBar.
 */
package com.bravanor.homeplus.sq.maintain;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.bravanor.homeplus.sq.BaseActivity;
import com.bravanor.homeplus.sq.R;
import com.bravanor.homeplus.sq.common.utils.StringUtil;
import com.bravanor.homeplus.sq.home.model.PropertyInfo;
import com.bravanor.homeplus.sq.widget.NavigationBar;

public class PropertyRepairActivity extends BaseActivity {

    private NavigationBar navigationBar;

    private PropertyInfo propertyInfo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_property_repair);

        final TextView propertyDesc = (TextView) findViewById(R.id.property_desc);
        final TextView propertyName = (TextView) findViewById(R.id.property_name);
        ImageView propertyImage = (ImageView) findViewById(R.id.property_image);
        // Kept in a field because getNavigationBar returns it.
        navigationBar = (NavigationBar) findViewById(R.id.navigation_bar);
        navigationBar.setNodeText(NavigationBar.NavigationNode.MIDDLE_NODE, "联系物业");
        navigationBar.setNodeOnclickListener(NavigationBar.NavigationNode.LEFT_NODE, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PropertyRepairActivity.this.finish();
            }
        });
        final Button button = (Button) findViewById(R.id.call_property_button);
        propertyInfo = (PropertyInfo) getIntent().getSerializableExtra("PropertyInfo");
        propertyInfo = new PropertyInfo();
        propertyInfo.setPropertyName("示例家园管理处");
        propertyInfo.setPropertyDesc("示例家园管理处成立于2014年6月，隶属示例控股总部全资子公司，是一家专门从事物业服务与管理的专业化公司。公司现设五大部：行政人事部、财务部、客服部、商务拓展部、综合管理部。");
        propertyInfo.setPropertyPhone("55501234");
        if (propertyInfo != null) {
            // 物业名称
            propertyName.setText(propertyInfo.getPropertyName());
            // 服务内容
            propertyDesc.setText(StringUtil.toDBC(propertyInfo.getPropertyDesc()));
            // 物业头像
            propertyImage.setBackgroundResource(R.drawable.property_image);
            // A null or empty phone number leaves the button inert: it takes the else branch and
            // gets the waiting background with no listener.
            if (!StringUtil.isNullOrEmpty(propertyInfo.getPropertyPhone())) {
                button.setBackgroundResource(R.drawable.call_property_button_bg);
                button.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The listener reads the propertyInfo field at click time rather than the
                        // value captured when it was set, so the dialog shows the current phone
                        // number.
                        if (propertyInfo != null) {
                            new AlertDialog.Builder(PropertyRepairActivity.this)
                                    .setMessage("拨打物业电话 " + propertyInfo.getPropertyPhone() + "?")
                                    .setPositiveButton(android.R.string.ok,
                                            new DialogInterface.OnClickListener() {
                                                public void onClick(DialogInterface dialog, int whichButton) {
                                                    // ACTION_CALL places the call directly instead of
                                                    // opening the dialer, which needs the CALL_PHONE
                                                    // permission. The number is appended raw after
                                                    // "tel:".
                                                    Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + propertyInfo.getPropertyPhone()));
                                                    startActivity(intent);
                                                }
                                            }
                                    )
                                    .setNegativeButton(android.R.string.cancel,
                                            new DialogInterface.OnClickListener() {
                                                // Cancel does nothing extra, because an AlertDialog
                                                // button dismisses the dialog on its own.
                                                public void onClick(DialogInterface dialog, int whichButton) {
                                                }
                                            }
                                    ).create().show();
                        }
                    }
                });
            } else {
                button.setBackgroundResource(R.drawable.waiting_button_bg);
                // The listener is cleared so that taps on the waiting button do nothing.
                button.setOnClickListener(null);
            }
        } else {
            button.setBackgroundResource(R.drawable.waiting_button_bg);
            // Same inert button state as a missing phone number.
            button.setOnClickListener(null);
        }

    }

    @Override
    public NavigationBar getNavigationBar() {
        // Returns the bar looked up in onCreate, and is null before onCreate runs.
        return navigationBar;
    }
}
