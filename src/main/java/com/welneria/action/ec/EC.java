package com.welneria.action.ec;

import java.util.EnumMap;
import java.util.Map;

/**
 * Event bus: hands each dispatched event to the handler registered under its name, if any.
 */
public class EC {

	private static final EC instance = new EC();

	private final Map<EventName, ECBase> handlers = new EnumMap<EventName, ECBase>(EventName.class);

	public static EC getInstence() {
		return instance;
	}

	synchronized void register(ECBase handler) {
		handlers.put(handler.pushEventName(), handler);
	}

	/**
	 * Runs the handler of this event with the given arguments and returns what it put into out
	 * (one slot).
	 */
	public Object[] dispatch(EventName name, Object... in) {
		ECBase handler;
		synchronized (this) {
			handler = handlers.get(name);
		}
		Object[] out = new Object[1];
		if (handler != null) {
			handler.run(out, in);
		}
		return out;
	}
}
