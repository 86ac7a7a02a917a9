package com.pelvirel.debug;

public class BuildConfig {
		
	public static boolean DEBUG = true;
	
}
