/*
 * Stand-in for the Yunba push SDK (not served by any registry). There is no push broker here: the
 * stand-in keeps the started state and the subscribed topics itself, answers getTopicList with
 * them as {"topics":[...]}, and calls the listener at once on the caller's thread. A message on a
 * topic reaches the app as the SDK delivers it: the broadcast MESSAGE_RECEIVED_ACTION with the
 * extras MQTT_TOPIC and MQTT_MSG (the tests send it).
 */
package io.yunba.android.manager;

import android.content.Context;

import org.eclipse.paho.client.mqttv3.IMqttActionListener;
import org.eclipse.paho.client.mqttv3.IMqttToken;
import org.eclipse.paho.client.mqttv3.MqttException;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.LinkedHashSet;
import java.util.Set;

public class YunBaManager {
	/** The broadcast that carries a message received on a subscribed topic, with its topic and text. */
	public static final String MESSAGE_RECEIVED_ACTION = "io.yunba.android.MESSAGE_RECEIVED_ACTION";
	public static final String MQTT_TOPIC = "topic";
	public static final String MQTT_MSG = "message";

	private static final Set<String> topics = new LinkedHashSet<String>();
	private static boolean stopped = true;

	public static boolean isStopped(Context context) {
		return stopped;
	}

	public static void resume(Context context) {
		stopped = false;
	}

	public static void start(Context context) {
		stopped = false;
	}

	public static void subscribe(Context context, String[] newTopics, IMqttActionListener listener) {
		synchronized (topics) {
			for (String topic : newTopics) {
				if (topic.length() > 0) {
					topics.add(topic);
				}
			}
		}
		answer(listener, null);
	}

	public static void unsubscribe(Context context, String[] oldTopics, IMqttActionListener listener) {
		synchronized (topics) {
			for (String topic : oldTopics) {
				topics.remove(topic);
			}
		}
		answer(listener, null);
	}

	public static void getTopicList(Context context, IMqttActionListener listener) {
		JSONObject result = new JSONObject();
		try {
			synchronized (topics) {
				result.put("topics", new JSONArray(topics));
			}
		} catch (JSONException e) {
			listener.onFailure(token(null), new MqttException(e.getMessage()));
			return;
		}
		answer(listener, result);
	}

	private static void answer(IMqttActionListener listener, JSONObject result) {
		if (listener != null) {
			listener.onSuccess(token(result));
		}
	}

	private static IMqttToken token(final JSONObject result) {
		return new IMqttToken() {
			@Override
			public JSONObject getResult() {
				return result;
			}
		};
	}
}
