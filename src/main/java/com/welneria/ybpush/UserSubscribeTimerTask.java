/*
 * Brings the push service's topic subscriptions in line with the server's list. requestSub reads
 * the saved user ID and starts GetUserSubTask, which fetches the subscription record off the main
 * thread. On success it passes the record's comma-separated topics to handleTopics. handleTopics
 * asks YunBaManager for the current topics, flattens the JSON array into a comma-joined string,
 * and then subUnsub compares the two lists, subscribing the new topics and unsubscribing the
 * leftovers. listMyTopics does the same fetch and parse but only logs, and every step reports back
 * through asynchronous callbacks.
 */
package com.welneria.ybpush;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import com.welneria.app.EJTApplication;
import com.pelvirel.api.asyc.RequestErrorHandler;
import com.pelvirel.api.requests.ApiError;
import com.pelvirel.config.PreferenceConfig;
import com.pelvirel.config.SmkConfig;

import io.yunba.android.manager.YunBaManager;

import org.eclipse.paho.client.mqttv3.IMqttActionListener;
import org.eclipse.paho.client.mqttv3.IMqttToken;
import org.eclipse.paho.client.mqttv3.MqttException;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class UserSubscribeTimerTask 
{

	/**
	 * Initialised once, when the class is loaded.
	 */
	public static final SmkConfig mSmkConfig =  PreferenceConfig
			.getPreferenceConfig(EJTApplication.getInstance());
	
	public static void requestSub()
	{
		// The running application's store: the field above keeps the one of the application that
		// loaded this class, which a host that starts the app again in one process has replaced.
		SmkConfig mSmkConfig = PreferenceConfig.getPreferenceConfig(EJTApplication.getInstance());
		// The stored config must be loaded before isLoadConfig is checked. If loading did not
		// succeed, nothing is requested.
		mSmkConfig.loadConfig();
		if (mSmkConfig.isLoadConfig()) 
		{
			// -1 is the default when no UserId is stored, and it blocks the request below. A
			// stored 42 becomes "42".
			String userid = String.valueOf(mSmkConfig.getInt(
					"UserId", -1));

			if(!userid.equals("-1"))
			{
				// AsyncTask.execute has to be called from the main thread.
				new GetUserSubTask().execute(userid);
			}
		}
	}
	
	private static class GetUserSubTask extends AsyncTask<String, Void, UserSubscribeResponse>
	{

		@Override
		protected UserSubscribeResponse doInBackground(String... params) 
		{
			
			// Runs on a background thread, and params[0] is the user ID passed to execute.
			return UserSubscribeRequest.getUserSubscribe(params[0]);
		}
		
		@Override
		protected void onPostExecute(UserSubscribeResponse result) 
		{
			super.onPostExecute(result);

			try 
			{
				// A null reply is ignored without logging.
				if (result != null) 
				{
					ApiError error = result.getError();
					if (RequestErrorHandler.handleApiError(error,
							EJTApplication.getInstance()))//判断当前处理结果正确
					{
						// Obj is read only after the error check passes. If Obj is null, this line
						// throws NullPointerException, which the catch below absorbs.
						String topics = result.getObj().getTopicID();
						
						Log.v("新的主题列表：",topics);
						
						handleTopics(topics);
					}
				}
			} 
			catch (Exception e) {
				// Any exception is logged and dropped, so a failed round leaves the subscriptions
				// unchanged.
				e.printStackTrace();
			}
		}
	}
	
	/**
	 * Uses the same parsing as handleTopics but without the short-entry guard. For an empty array,
	 * "[]" becomes "", split yields one empty entry, and substring(1, -1) throws; the generic
	 * catch absorbs it. The result is only printed and logged.
	 */
	public static void listMyTopics() 
	{
		Context context = EJTApplication.getInstance();

		YunBaManager.getTopicList(context, new IMqttActionListener() {
			@Override
			public void onSuccess(IMqttToken mqttToken) 
			{
				String mytopics = "";

				JSONObject result = mqttToken.getResult();
				try {
					JSONArray topicsArray = result.getJSONArray("topics");
					String topicstring = topicsArray.toString();
					Log.v("我订阅的主题列表：", topicstring);

					// 解析主题
					topicstring = topicstring.replace("[", "");
					topicstring = topicstring.replace("]", "");
					String[] topics = topicstring.split(",");

					for (int i = 0; i < topics.length; i++) 
					{
						// 去除引号
						String temp = topics[i].substring(1,
								topics[i].length() - 1);
						topics[i] = temp;
						System.out.println(topics[i]);
					}

					// 拼接字符串
					for (int i = 0; i < topics.length; i++) 
					{
						mytopics += topics[i] + ",";
					}

				} catch (JSONException e) {
					e.printStackTrace();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onFailure(IMqttToken asyncActionToken, Throwable exception) {
				// The failure is not acted on.
				if (exception instanceof MqttException) {
				}
			}
		});
	}
	
	public static void handleTopics(final String newTopics)
	{
		Context context = EJTApplication.getInstance();

		YunBaManager.getTopicList(context, new IMqttActionListener() {
			@Override
			public void onSuccess(IMqttToken mqttToken) 
			{
				String mytopics = "";

				JSONObject result = mqttToken.getResult();
				try {
					JSONArray topicsArray = result.getJSONArray("topics");
					String topicstring = topicsArray.toString();
					Log.v("我订阅的主题列表：", topicstring);

					// 解析主题
					topicstring = topicstring.replace("[", "");
					topicstring = topicstring.replace("]", "");
					String[] topics = topicstring.split(",");

					for (int i = 0; i < topics.length; i++) 
					{
						// 空列表时跳过
						if (topics[i].length() < 2)
						{
							// With an empty topic array the single entry is "", which is skipped
							// here. mytopics then becomes ",", and subUnsub's split of that yields
							// no old topics, so every new topic is subscribed.
							continue;
						}
						// 去除引号
						String temp = topics[i].substring(1,
								topics[i].length() - 1);
						topics[i] = temp;
						System.out.println(topics[i]);
					}

					// 拼接字符串
					for (int i = 0; i < topics.length; i++) 
					{
						// Every topic is followed by a comma. split in subUnsub drops the trailing
						// empty piece this leaves.
						mytopics += topics[i] + ",";
					}
					
					// The comparison runs inside this callback, so it only happens once the
					// current list has arrived.
					subUnsub(newTopics,mytopics);

				} 
				catch (JSONException e) 
				{
					e.printStackTrace();
				} 
				catch (Exception e) 
				{
					e.printStackTrace();
				}
			}

			@Override
			public void onFailure(IMqttToken asyncActionToken, Throwable exception) 
			{
				// On failure no comparison is made, and the subscriptions stay as they are.
				if (exception instanceof MqttException) 
				{
					
				}
			}
		});
	}
	
	/**
	 *  比较我已订阅的topic列表和新订阅的topic列表
	 */
	public static void subUnsub(String newsubs,String mysubs)
	{
		String mSubscribes = "";
		String mUnsubscribes = "";
		boolean isExist = false;
		String[] oldtopics;  //我已订阅的topics
		String[] newtopics;  //新订阅的topics
		// A null new list does nothing, not even unsubscribing. mysubs must be non-null;
		// handleTopics always passes a built string.
		if(newsubs != null)
		{
			oldtopics = mysubs.split(",");
			newtopics = newsubs.split(",");
			
			int newsublen = newtopics.length;
			if(newsublen > 0)
			{
				// Example: new "a,b" and old "b,c,". "a" has no match, so mSubscribes becomes
				// "a,". "b" matches and turns the old entry into "ext". The old entries are then
				// ["ext","c"], so mUnsubscribes becomes "c,".
				for(int i=0;i < newsublen;i++)
				{
					String m_newtopic = newtopics[i];
					isExist = false;
					for(int j=0; j < oldtopics.length; j++)
					{
						if(m_newtopic.equals(oldtopics[j]))
						{
							//若新订阅列表中已经存在旧订阅的列表，则把旧订阅列表中的该主题赋值为ext
							isExist = true;
							// Marking a matched entry keeps it out of the unsubscribe loop. As a
							// result, a repeated new topic matches only once and is then added to
							// mSubscribes, and an old topic literally named "ext" is never
							// unsubscribed.
							oldtopics[j] = "ext";
						}
					}
					//不存在，说明是新主题
					if(!isExist)
					{
						mSubscribes += m_newtopic + ",";
					}
				}
				Log.v("topics to subscribe:",mSubscribes);
				
				//剩下的旧主题列表中的主题则是要取消订阅的主题
				for(int k=0;k < oldtopics.length;k++)
				{
					if(!oldtopics[k].equals("ext"))
					{
						mUnsubscribes += oldtopics[k] + ",";
					}
				}
				Log.v("topics to unsubscribe:",mUnsubscribes);
			}
			
			// split removes the trailing empty string, so "a," gives ["a"].
			final String[] subscribes = mSubscribes.split(",");
			// No call is made when there is nothing to subscribe.
			if (mSubscribes.length() > 0)
			{	
				Context context = EJTApplication.getInstance();
				// Both callbacks only log, and there is no retry.
				YunBaManager.subscribe(context, subscribes, new IMqttActionListener() 
				{
					@Override
					public void onFailure(IMqttToken asyncActionToken, Throwable exception) 
					{
						Log.d("Subscribe new topic", "Subscribe topic failed");
					}

					@Override
					public void onSuccess(IMqttToken asyncActionToken) 
					{
						Log.d("Subscribe new topic", "Subscribe topic succeed");
					}
			    });
			}
			
			final String[] unSubscribes = mUnsubscribes.split(",");
			
			// No call is made when there is nothing to unsubscribe.
			if(mUnsubscribes.length() > 0)
			{
				Context context = EJTApplication.getInstance();
				// As with subscribing, the outcome is only logged.
				YunBaManager.unsubscribe(context, unSubscribes, new IMqttActionListener() {
			        @Override
			        public void onFailure(IMqttToken asyncActionToken,
			                Throwable exception) {
			            Log.d("unSubscribe topic", "unSubscribe topic failed");
			        }
			        @Override
			        public void onSuccess(IMqttToken asyncActionToken) {
			            Log.d("unSubscribe topic", "unSubscribe topic succeed");
			        }
			    });
			}
		}
	}
}
