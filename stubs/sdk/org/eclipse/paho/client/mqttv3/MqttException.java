/*
 * Stand-in for the copy of paho's MQTT types that the Yunba push SDK carried: the failure of an
 * action.
 */
package org.eclipse.paho.client.mqttv3;

public class MqttException extends Exception {
	public MqttException(String message) {
		super(message);
	}
}
