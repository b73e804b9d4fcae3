/*
 * Hosts one settings page, chosen by the integer "settingType" intent extra. onCreate maps 1 to
 * profile editing, 2 to password change, 3 to the about page and 4 to the barcode page, sets the
 * matching title on the NavigationBar, and adds that fragment to the setting_fragment container.
 * The title bar's left node and the hardware back key follow one exit rule: only type 1 asks for
 * confirmation before closing. Hosted fragments reach the same NavigationBar through
 * getNavigationBar to add their own buttons.
 */
package com.bravanor.homeplus.sq.setting;

import android.app.AlertDialog;
import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;

import com.bravanor.homeplus.sq.BaseActivity;
import com.bravanor.homeplus.sq.R;
import com.bravanor.homeplus.sq.setting.fragment.AboutFragment;
import com.bravanor.homeplus.sq.setting.fragment.HomePlusBarcodeFragment;
import com.bravanor.homeplus.sq.setting.fragment.ModifPwdFragment;
import com.bravanor.homeplus.sq.setting.fragment.UserInfoFragment;
import com.bravanor.homeplus.sq.widget.NavigationBar;

public class SettingActivity extends BaseActivity {

    /**
     * Read once in onCreate, then decides both which fragment is shown and how leaving is handled;
     * a missing extra reads as 0.
     */
    private int settingType;

    private NavigationBar mHomeTitleBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting);

        settingType = getIntent().getIntExtra("settingType", 0);

        mHomeTitleBar = (NavigationBar) findViewById(R.id.home_title_bar);
        mHomeTitleBar.setNodeOnclickListener(NavigationBar.NavigationNode.LEFT_NODE, new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Same rule as onKeyDown: type 1 (profile editing) asks first, and any other type
                // closes at once.
                if (settingType == 1) {
                    confirmQuite();
                } else {
                    finish();
                }
            }
        });

        // mHomeTitleBar is assigned before the fragment is added, so a fragment calling
        // getNavigationBar from its onCreateView finds it set.
        Fragment fragment = null;
        switch (settingType) {
        case 1:
            fragment = new UserInfoFragment();
            mHomeTitleBar.setNodeText(NavigationBar.NavigationNode.MIDDLE_NODE, "编辑资料");
            break;
        case 2:
            mHomeTitleBar.setNodeText(NavigationBar.NavigationNode.MIDDLE_NODE, "修改密码");
            fragment = new ModifPwdFragment();
            break;
        case 3:
            mHomeTitleBar.setNodeText(NavigationBar.NavigationNode.MIDDLE_NODE, "关于示例社区");
            fragment = new AboutFragment();
            break;
        case 4:
            mHomeTitleBar.setNodeText(NavigationBar.NavigationNode.MIDDLE_NODE, "示例社区二维码");
            fragment = new HomePlusBarcodeFragment();
            break;
        }

        /**
         * 获取FragmentManager对象
         */
        FragmentManager fragmentManager = getFragmentManager();
        /**
         * 开启事务，管理Fragment
         */
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        /**
         * add----------参数1：id---------Fragment内容的容器
         * 参数2：fragmet实例对象
         * 参数3：tag标志，如"fragment"
         */
        fragmentTransaction.add(R.id.setting_fragment, fragment, "fragment");
        fragmentTransaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
        fragmentTransaction.commit();
    }

    private void confirmQuite() {
        // Back and outside touches cannot dismiss this dialog, so the user must choose: OK
        // finishes the activity and drops unsaved edits, while Cancel only closes the dialog and
        // stays on the page.
        new AlertDialog.Builder(this).setMessage("是否放弃编辑资料?").setCancelable(false)
            .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {

                public void onClick(DialogInterface dialog, int which) {
                    finish();
                }
            }).setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {

                public void onClick(DialogInterface dialog, int which) {
                }
            }).create().show();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back mirrors the left title node, so both ways out of the profile editor go through the
        // same confirmation.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (settingType == 1) {
                confirmQuite();
                // consume the back key so the dialog decides whether to leave
                return true;
            } else {
                return super.onKeyDown(keyCode, event);
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public NavigationBar getNavigationBar() {
        // Hosted fragments such as HomePlusBarcodeFragment call this to configure the shared title
        // bar.
        return mHomeTitleBar;
    }
}
