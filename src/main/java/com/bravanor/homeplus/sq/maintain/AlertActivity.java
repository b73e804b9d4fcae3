/*
 * Shows a centred dialog-style screen that loops a frame animation for five seconds and then
 * closes itself. Outside touches do not dismiss it, the back key is swallowed, and the timer
 * started in onCreate is what stops the animation and finishes the activity.
 */
package com.bravanor.homeplus.sq.maintain;

import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.Display;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.WindowManager;
import android.widget.ImageView;

import com.bravanor.homeplus.sq.BaseActivity;
import com.bravanor.homeplus.sq.R;
import com.bravanor.homeplus.sq.widget.NavigationBar;

public class AlertActivity extends BaseActivity{
    @Override
    protected  void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_anim);
        setFinishOnTouchOutside(false);
        //获取窗口对象
        WindowManager m = getWindowManager();
        //获取当前屏幕
        Display d = m.getDefaultDisplay();
        //获取对话框当前参数值
        WindowManager.LayoutParams p = getWindow().getAttributes();
        // Width is 90% of the display width, truncated by the int cast: a 1080 px display gives
        // 972 px. The 0.5 dim amount half-darkens whatever is behind the window.
        p.width = (int) (d.getWidth()*0.9);
        p.alpha = 1.0f;
        p.dimAmount = 0.5f;
        getWindow().setAttributes(p);
        getWindow().setGravity(Gravity.CENTER);

        final ImageView imageView = (ImageView) findViewById(R.id.anim_image);
        final AnimationDrawable animationDrawable = (AnimationDrawable) imageView.getBackground();

        // Looping is enabled, and stop comes before start because start has no effect on an
        // AnimationDrawable that is already running, so the sequence restarts from its first
        // frame.
        animationDrawable.setOneShot(false);
        animationDrawable.stop();
        animationDrawable.start();

        // Runs for 5000 ms with a tick every 1000 ms that does nothing, so only onFinish matters.
        new CountDownTimer(5*1000,1000){

            @Override
            public void onTick(long millisUntilFinished) {
            }

            @Override
            public void onFinish() {
            animationDrawable.stop();
            AlertActivity.this.finish();
            }
        }.start();



    }


    @Override
    public NavigationBar getNavigationBar() {
        // No navigation bar on this screen.
        return null;
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event){
        // Consuming the back key keeps the user from leaving before the timer ends.
        if(keyCode == KeyEvent.KEYCODE_BACK){
            return true;
        }

        return super.onKeyDown(keyCode,event);
    }
}
