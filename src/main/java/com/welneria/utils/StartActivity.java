/*
 * Starts the given activity class from the given context with a bare explicit intent that carries
 * no extras or flags.
 */
package com.welneria.utils;

import android.content.Context;
import android.content.Intent;

public class StartActivity {
	
	public static void startActivity(Context packageContext, Class<?> cls)
	{
		Intent intent = new Intent(packageContext, cls);
		packageContext.startActivity(intent);
	}
}
