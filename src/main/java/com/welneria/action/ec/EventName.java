package com.welneria.action.ec;

/**
 * The events that go through {@link EC}.
 */
public enum EventName {
	msgProgressBar
}
