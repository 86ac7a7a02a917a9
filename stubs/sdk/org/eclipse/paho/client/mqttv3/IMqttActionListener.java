/*
 * Stand-in for the copy of paho's MQTT types that the Yunba push SDK carried: the callback of an
 * asynchronous action.
 */
package org.eclipse.paho.client.mqttv3;

public interface IMqttActionListener {
	void onSuccess(IMqttToken asyncActionToken);

	void onFailure(IMqttToken asyncActionToken, Throwable exception);
}
