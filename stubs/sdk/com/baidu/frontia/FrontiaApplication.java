/*
 * Stand-in for Baidu's Frontia SDK (not served by any registry): only the base Application class
 * that EJTApplication extends. It adds nothing to android.app.Application.
 */
package com.baidu.frontia;

import android.app.Application;

public class FrontiaApplication extends Application {
}
