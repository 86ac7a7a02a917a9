package com.welneria.utils;

import java.io.Closeable;
import java.io.IOException;

public class StreamUtil {

	/**
	 * Null is ignored; an error while closing is printed only.
	 */
	public static void close(Closeable stream) {
		if (stream != null) {
			try {
				stream.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

}
