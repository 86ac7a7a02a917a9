/*
 * Handles broadcasts from the Baidu push service. When the pass-through payload is JSON carrying
 * "attend":"attend", it builds a PushMsg from the optional fields, stores it for the current user
 * through PushOptImp and opens AttendActivity in a new task. Every RECEIVE broadcast, with or
 * without a payload, then reaches newPushMsgSound. That method posts a runnable which plays a raw
 * sound and may vibrate, depending on two preferences. The vibrator is looked up on first use and
 * kept in the only field.
 */
package com.welneria.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Vibrator;
import android.text.TextUtils;
import android.util.Log;

import com.welneria.R;
import com.welneria.activities.msg.attend.AttendActivity;
import com.welneria.app.EJTApplication;
import com.welneria.data.push.PushMsg;
import com.welneria.data.push.PushOptImp;
import com.welneria.utils.PreferenceUtils;
import com.pelvirel.config.PreferenceConfig;
import com.pelvirel.config.SmkConfig;

import org.json.JSONException;
import org.json.JSONObject;

public class MyPushReceiver extends BroadcastReceiver
{

    private Vibrator mVibrator;

    @Override
    public void onReceive(Context context, Intent intent)
    {

        // Only this action is handled; a broadcast with any other action gets neither message
        // handling nor sound.
        if (intent.getAction().equals("com.baidu.android.pushservice.action.RECEIVE"))
        {

            // The payload comes as bytes under "content"; when it is missing, parsing is skipped
            // but the sound below still plays.
            if (intent.getByteArrayExtra("content") != null)
            {
                // The String(byte[]) constructor decodes with the platform default charset.
                String message = new String(intent.getByteArrayExtra("content"));
                Log.v("收到推送消息 ", "onReceive 透传消息 " + "message=  " + message);

                if (!TextUtils.isEmpty(message))
                {
                    try
                    {

                        // Malformed JSON lands in the catch below and is only printed, so nothing
                        // is stored and no activity opens.
                        JSONObject customJson = new JSONObject(message);
                        // isNull is true for both a missing key and an explicit JSON null, so
                        // either case keeps the push from being treated as an attendance message.
                        if ((!customJson.isNull("attend"))
                                && customJson.getString("attend").equals("attend"))
                        {
                            PushMsg msg = new PushMsg();
                            // A local id of its own (negative, apart from the server's ids), so
                            // each push is kept and deleted on its own.
                            msg.setId((int) -(System.currentTimeMillis() % Integer.MAX_VALUE));
                            // Each field is copied only when present and not null; absent fields
                            // stay unset on the PushMsg.
                            if (!customJson.isNull("address"))
                            {
                                msg.setMessage(customJson.getString("address"));
                            }
                            if (!customJson.isNull("img"))
                            {
                                msg.setImgUrl(customJson.getString("img"));
                            }
                            if (!customJson.isNull("name"))
                            {
                                msg.setName(customJson.getString("name"));
                            }
                            if (!customJson.isNull("orgName"))
                            {
                                msg.setOrgName(customJson.getString("orgName"));
                            }
                            if (!customJson.isNull("time"))
                            {
                                msg.setTime(customJson.getString("time"));
                            }
                            PushOptImp opter = new PushOptImp(context);
                            // The config is reloaded on every push. If loading fails, userId stays
                            // -1; if it loads without a "UserId" entry, it becomes 0. Either way
                            // the message is still stored under that id.
                            SmkConfig mSmkConfig = PreferenceConfig.getPreferenceConfig(context);
                            mSmkConfig.loadConfig();
                            int userId = -1;
                            if (mSmkConfig.isLoadConfig())
                            {
                                userId = mSmkConfig.getInt("UserId", 0);

                            }
                            // The second argument is the arrival time in epoch milliseconds, as a
                            // string.
                            opter.add(userId, String.valueOf(System.currentTimeMillis()), msg);
                            Intent i = new Intent();
                            // NEW_TASK is required because the activity is started from the
                            // application context rather than from an Activity.
                            i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            i.setClass(EJTApplication.getInstance(), AttendActivity.class);
                            EJTApplication.getInstance().startActivity(i);

                        }
                    } catch (JSONException e)
                    {
                        e.printStackTrace();
                    }
                }

                // 通知声音
            }

            newPushMsgSound(context);
        }
    }

    public void newPushMsgSound(final Context context)
    {
        // The Handler is bound to the looper of the thread running onReceive, so playback runs
        // after onReceive returns on that same thread.
        new Handler().post(new Runnable()
        {

            @Override
            public void run()
            {
                // Both sound and vibration happen only while "ringtone" reads false, which is also
                // its default; when it is true, nothing plays or vibrates.
                if (!PreferenceUtils.getPrefBoolean(context, "ringtone", false))
                {
                    MediaPlayer player = MediaPlayer.create(context, R.raw.office);
                    // No reference to the player is kept elsewhere, so it is released here once
                    // playback completes.
                    player.setOnCompletionListener(new MediaPlayer.OnCompletionListener()
                    {
                        @Override
                        public void onCompletion(MediaPlayer mp)
                        {
                            mp.release();
                        }
                    });
                    player.start();

                    // 震动,默认是true 开启震动
                    boolean vibraNotify = PreferenceUtils.getPrefBoolean(context, "vibration_list", true);
                    if (mVibrator == null)
                        mVibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
                    // Vibrates for 400 ms, and only if the preference allows it and the system
                    // returned a vibrator.
                    if (vibraNotify && mVibrator != null)
                        mVibrator.vibrate(400);
                }

            }
        });
    }

}
