/*
 * Start-up screen that restores the saved vid and, after 1000 ms, opens MainActivity when the vid
 * is non-empty, or LoginPhoneNumberActivity when it is empty, then closes itself.
 */
package com.alromex.login;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Window;

import com.example.alromex.R;
import com.calvolia.alromex.MainActivity;
import com.alromex.Tool.MyDate;
import com.alromex.Tool.SharedPreference;

import java.util.Timer;
import java.util.TimerTask;

public class WelcomeActivity extends Activity {
    private String vid = "";
    private Context context = this;
    private Timer timer = new Timer();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.welcome);
        //取出vid
        vid = SharedPreference.get(context);
        // Setting MyDate here lets later screens, such as the password change, read the vid
        // directly from MyDate.
        MyDate.setMyVid(vid);
        //设定任务 时间延迟1000ms
        timer.schedule(task, 1000);
    }

    //判定跳转界面
    TimerTask task = new TimerTask() {
        // run() executes on the Timer's own thread. Both branches call finish(), so the start-up
        // screen leaves the back stack either way.
        @Override
        public void run() {
            if (vid.equals("")) {
                Intent intent = new Intent(context, LoginPhoneNumberActivity.class);
                startActivity(intent);
                finish();
            } else {
                Intent intent_enter = new Intent(WelcomeActivity.this, MainActivity.class);
                startActivity(intent_enter);
                finish();
            }
        }
    };

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // cancel() discards the pending task, so leaving within the first second stops run() from
        // opening a screen after this one is destroyed.
        timer.cancel();
    }

}
