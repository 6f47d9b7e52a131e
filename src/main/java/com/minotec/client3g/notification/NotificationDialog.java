/*
 * Shows one incoming push message as a dialog and plays the default notification sound on a
 * background thread while the dialog is open. onCreate inflates the layout and calls init, which
 * reads the message and its metadata from the launching intent and wires the two buttons, then
 * starts RingThread. Either button stops the sound through RingThread.StopAlarmRing. The OK
 * button, unless info_type is "yyjb", also forwards message_id, message_type, system_code, action
 * and retention_value1 to MainActivity and closes. Cancel just closes. The player inside
 * RingThread is shared by the button handlers and onDestroy.
 */
package com.minotec.client3g.notification;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.minotec.client3g.wwwkerongcom.MainActivity;
import com.minotec.client3g.wwwkerongcom.R;

import java.io.IOException;

public class NotificationDialog extends Activity {

    /**
     * A new instance is made in every onCreate; the button listeners and onDestroy reach its
     * player through this field when they run.
     */
    private RingThread ringThread; //RingThread  负责播放系统提示声音

    private TextView  notification_message;     //通知消息

    private Button dialog_button_cancel;        // 取消按钮

    private Button dialog_button_ok;            // 确定按钮

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.notification_dialog);
        init();
        // 播放系统提示声音
        ringThread=new RingThread(this);
        // The sound is set up and started off the UI thread, because MediaPlayer.prepare blocks
        // while it reads the sound source.
        ringThread.start();
    }

    @Override
    protected void onDestroy() {
        // This runs however the activity closes, including the back key, which never reaches the
        // button handlers, so the player is released here as well.
        super.onDestroy();
        // 按返回键关闭时也释放播放器
        ringThread.mMediaPlayer.release();
    }

    //根据控件的ID找到相应的控件
    public void init(){
        // Extras declared final are captured by the anonymous click listeners below; message_id
        // and message_type fall back to 0 when the intent lacks them.
        notification_message=(TextView)findViewById(R.id.notification_message);
        dialog_button_cancel=(Button)findViewById(R.id.dialog_button_cancel);
        dialog_button_ok=(Button)findViewById(R.id.dialog_button_ok);
        final String system_code = getIntent().getStringExtra("system_code");   //app标识
        final long messageId = getIntent().getLongExtra("message_id", 0);       //消息ID
        final int messageType = getIntent().getIntExtra("message_type", 0);     //消息类型
        String message = getIntent().getStringExtra("NOTIFICATION_MESSAGE");    //消息内容
        String info_type = getIntent().getStringExtra("info_type");             //获取消息类型
        final String action=getIntent().getStringExtra("action");               //消息action
        final String retention_value1=getIntent().getStringExtra("retention_value1"); //扩展字段

        // Any info_type other than "yyjb", null included, shows the message body; "yyjb" shows a
        // fixed text instead.
        if (!"yyjb".equals(info_type)) {
            notification_message.setGravity(Gravity.LEFT);
            // The body is split on "<br>" and at most the first three pieces are shown, joined by
            // newlines.
            String[] message_list = message.split("<br>");
            String messages = "";
            // 最多显示前三行
            for (int i = 0; i < message_list.length; i++) {
                // Index 2 is the last piece kept and gets no newline after it, so
                // "a<br>b<br>c<br>d" shows "a\nb\nc"; with fewer pieces every one ends in a
                // newline, so "a<br>b" shows "a\nb\n".
                if (i <= 2) {
                    if (i == 2) {
                        messages += message_list[i];
                    } else {
                        messages += message_list[i] + "\n";
                    }
                }
            }
            notification_message.setText(messages);
        } else {
            notification_message.setText("您有新的运营简报信息");
        }

        dialog_button_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //停止系统提示声音
                ringThread.StopAlarmRing();
                // For "yyjb" the OK button only silences the sound and leaves the dialog open.
                if (!"yyjb".equals(info_type)) {
                    // 跳转到首页
                    Intent mainIntent = new Intent(NotificationDialog.this, MainActivity.class);
                    // The extras are passed under the same keys that init reads, so MainActivity
                    // receives them unchanged.
                    Bundle bundle = new Bundle();
                    bundle.putLong("message_id", messageId);
                    bundle.putInt("message_type", messageType);
                    bundle.putString("system_code", system_code);
                    bundle.putString("action",action);
                    bundle.putString("retention_value1",retention_value1);
                    mainIntent.putExtras(bundle);
                    startActivity(mainIntent);
                    // Finishing after the start takes the dialog off the back stack, so going back
                    // from MainActivity does not return to it.
                    finish();
                }
            }
        });
        dialog_button_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ringThread.StopAlarmRing();
                finish();
            }
        });
    }

    /**
     * Owns one MediaPlayer created in the constructor. run points it at the default notification
     * sound and plays it once; StopAlarmRing stops and releases it, after which the same player
     * cannot be used again.
     */
    class RingThread extends Thread{
        MediaPlayer mMediaPlayer;
        Context mContext;
        public RingThread(Context mContext) {
            this.mMediaPlayer=new MediaPlayer();
            this.mContext=mContext;
        }

        @Override
        public void run() {
            Uri alert = RingtoneManager
                    .getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
            try {
                mMediaPlayer.setDataSource(mContext, alert);
                // getSystemService here is the enclosing activity's method, reached through the
                // inner class.
                final AudioManager audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
                // When notification volume is 0 the stream type is not set and prepare is not
                // called.
                if (audioManager.getStreamVolume(AudioManager.STREAM_NOTIFICATION) != 0) {
                    mMediaPlayer.setAudioStreamType(AudioManager.STREAM_NOTIFICATION);
                    // Not looping, so the sound plays a single time unless it is stopped earlier.
                    mMediaPlayer.setLooping(false);
                    mMediaPlayer.prepare();
                }
            } catch (IllegalStateException e) {
                // Setup errors are only printed; execution still continues to the start call.
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
            mMediaPlayer.start();
        }

        /**
         * Called from both button handlers on the UI thread.
         */
        private void StopAlarmRing() {
            mMediaPlayer.stop();
            mMediaPlayer.release();
        }
    }
}
