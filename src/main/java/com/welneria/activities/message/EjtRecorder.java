package com.welneria.activities.message;

import android.media.MediaRecorder;

/**
 * MediaRecorder for voice messages.
 */
public class EjtRecorder extends MediaRecorder {

	/**
	 * outputPath is the .amr file of the message; the caller still passes it to setOutputFile,
	 * which MediaRecorder only accepts after setOutputFormat.
	 */
	public EjtRecorder(String outputPath) {
		super();
	}

	/**
	 * The highest amplitude sampled since the previous call (0 to 32767).
	 */
	public double getAmplitude() {
		return getMaxAmplitude();
	}
}
