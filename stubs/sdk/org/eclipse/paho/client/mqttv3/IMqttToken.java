/*
 * Stand-in for the copy of paho's MQTT types that the Yunba push SDK carried (not served by any
 * registry in that form): the token handed to an action listener, with Yunba's getResult().
 */
package org.eclipse.paho.client.mqttv3;

import org.json.JSONObject;

public interface IMqttToken {
	JSONObject getResult();
}
