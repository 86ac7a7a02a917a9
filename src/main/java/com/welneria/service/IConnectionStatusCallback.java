package com.welneria.service;

/**
 * Told by EjtMainService when its connection state changes. The state is
 * EjtMainService.DISCONNECTED, CONNECTED or CONNECTING; reason is a text for the user.
 */
public interface IConnectionStatusCallback {
	void connectionStatusChanged(int connectedState, String reason);
}
