/*
 * Turns a "com.minotec.client.SHOW_NOTIFICATION" broadcast into a NotificationDialog. A broadcast
 * is accepted only when its systemCode extra equals DataApplication's push-info system code. Any
 * NOTIFICATION_ID already in the application's received-id list is dropped, and new ids are
 * recorded there. The message, info_type and system code go to the dialog as extras, along with
 * the id read from the retention_value1 JSON. The dialog is started in a new task.
 */
package com.minotec.client3g.notification;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.minotec.client3g.util.DataApplication;

import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

import java.util.List;

public final class NotificationReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(final Context context, final Intent intent) {
        DataApplication dataApplication = (DataApplication) context.getApplicationContext();
        String action = intent.getAction();
        String systemCode = intent.getStringExtra("systemCode");
        String pushInfoSystemCode = dataApplication.getPushInfoSystemCode();

        // The null check on systemCode comes before equals, so a broadcast without that extra is
        // ignored.
        if ("com.minotec.client.SHOW_NOTIFICATION".equals(action)&&systemCode!=null&&systemCode.equals(pushInfoSystemCode)) {
            String notificationId = intent.getStringExtra("NOTIFICATION_ID");

            // The list lives in DataApplication, so duplicates are filtered for as long as the
            // process lives; nothing here clears it, and it grows by one entry per new id.
            List<String> list = dataApplication.getReceivePushinfoList(); //获取已经收到的推送id
            if(list.contains(notificationId)){
                return;
            }
            // The id is recorded before the dialog is started, so a later broadcast with the same
            // id is dropped even if this one fails further on.
            dataApplication.getReceivePushinfoList().add(notificationId);
            Log.d("NotificationReceiver", "推送消息id: " + notificationId);
            String apiKey = intent.getStringExtra("NOTIFICATION_API_KEY");
            String title = intent.getStringExtra("NOTIFICATION_TITLE");
            String message = intent.getStringExtra("NOTIFICATION_MESSAGE");
            String uri = intent.getStringExtra("NOTIFICATION_URI");
            String retention_value1 = intent.getStringExtra("retention_value1");//扩展字段
            String info_type = intent.getStringExtra("info_type");            //推送类型
            Intent newIntent = new Intent(context, NotificationDialog.class);
            // A receiver's context is not an activity, so the new activity has to be started in
            // its own task.
            newIntent.setFlags (Intent.FLAG_ACTIVITY_NEW_TASK);
            newIntent.putExtra("action","notification");
            // The dialog gets only the "id" value, not the whole JSON, and gets an empty string
            // when no id can be read.
            newIntent.putExtra("retention_value1",parseJson(retention_value1));
            newIntent.putExtra("NOTIFICATION_MESSAGE",message);
            newIntent.putExtra("info_type",info_type);
            newIntent.putExtra("system_code",systemCode);
            context.startActivity(newIntent);
        }
    }

    /**
     * 格式
     *  {
     *     "id": "1"
     * }
     */
    private String parseJson(String str){
        // Returns the "id" member as text, so {"id":"1"} gives "1"; null or empty input returns ""
        // without parsing.
        String result="";
        if(str==null||"".equals(str)){
            return result;
        }

        JSONTokener jsonParser = new JSONTokener(str);
        try {
            // 此时还未读取任何json文本，直接读取就是一个JSONObject对象。
            JSONObject jsonObject = (JSONObject) jsonParser.nextValue();
            // A missing "id" or malformed text raises JSONException, which is printed and leaves
            // the result at "".
            result = jsonObject.getString("id");
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return result;
    }
}
