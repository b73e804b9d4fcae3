/*
 * Shows the car-care screen with a title and a left node that closes it.
 */
package com.bravanor.homeplus.sq.car;

import android.os.Bundle;
import android.view.View;

import com.bravanor.homeplus.sq.BaseActivity;
import com.bravanor.homeplus.sq.R;
import com.bravanor.homeplus.sq.home.App;
import com.bravanor.homeplus.sq.widget.NavigationBar;

public class CarActivity extends BaseActivity {

    private NavigationBar homeTitleBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.car_activity_layout);
        App app = (App) getApplication();
        app.addActivity(this);
        homeTitleBar = (NavigationBar) findViewById(R.id.home_title_bar);
        homeTitleBar.setNodeText(NavigationBar.NavigationNode.MIDDLE_NODE, "爱车养护");
        homeTitleBar.setNodeOnclickListener(NavigationBar.NavigationNode.LEFT_NODE, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CarActivity.this.finish();
            }
        });
    }

    @Override
    public NavigationBar getNavigationBar() {
        // Returning null makes every BaseActivity helper that checks the bar skip, so banners and
        // setNavigationTitle do nothing here even though homeTitleBar exists.
        return null;
    }

}
