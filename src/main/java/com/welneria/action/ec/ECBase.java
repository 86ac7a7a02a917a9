package com.welneria.action.ec;

/**
 * A handler of one event; it registers itself with {@link EC} when created, replacing the handler
 * registered before it under the same name.
 */
public abstract class ECBase {

	public ECBase() {
		EC.getInstence().register(this);
	}

	/**
	 * @param out filled by the handler for the dispatcher, if it has something to give back
	 * @param in the arguments given to {@link EC#dispatch}
	 */
	public abstract void run(Object[] out, Object[] in);

	public abstract EventName pushEventName();
}
