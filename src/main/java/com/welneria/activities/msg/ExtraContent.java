/*
 * Base for the extra views that a message detail screen adds for feedback.
 */
package com.welneria.activities.msg;

import android.content.Context;
import android.view.View;

abstract class ExtraContent {
    public abstract View getExtraView(Context context) ;
    
}
