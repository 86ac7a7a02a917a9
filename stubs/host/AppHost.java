/*
 * Part of the Android host stand-in: the start command's program. It runs the app under Robolectric
 * from the manifest's launcher, with the real EJTApplication, and prints what each screen shows as
 * the app goes from the welcome screen to the pre-login screen. Run by stubs/host/start.sh.
 */
package stubs.host;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

@RunWith(StandInRunner.class)
public class AppHost {

	@Test
	public void start() throws Exception {
		Host.startService();
		Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
				.setPackage(RuntimeEnvironment.getApplication().getPackageName());
		ResolveInfo launcher = RuntimeEnvironment.getApplication().getPackageManager()
				.queryIntentActivities(launch, 0).get(0);
		launch.setClassName(launcher.activityInfo.packageName, launcher.activityInfo.name);
		System.out.println("application: " + RuntimeEnvironment.getApplication().getClass().getName());
		Activity screen = show(launch);
		for (int step = 0; step < 1000 && !screen.getClass().getSimpleName().equals("PreLoginActivity"); step++) {
			ShadowLooper.idleMainLooper(20, TimeUnit.MILLISECONDS);
			Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
			if (next != null) {
				screen = show(next);
			} else {
				Thread.sleep(20);
			}
		}
	}

	private static Activity show(Intent intent) throws Exception {
		Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
		// Each new screen is created, started and resumed by itself, and the screen before it is
		// never paused, stopped or finished here, unlike Android, which pauses the old activity
		// when a new one comes to the front.
		Activity activity = Robolectric.buildActivity(type, intent).setup().get();
		System.out.println("== screen " + type.getSimpleName());
		print(activity.getWindow().getDecorView());
		return activity;
	}

	private static void print(View view) {
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		if (view instanceof EditText) {
			System.out.println("   [field] " + ((EditText) view).getText() + " (" + ((EditText) view).getHint() + ")");
		} else if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			System.out.println("   " + (view.isClickable() || ((View) view.getParent()).isClickable() ? "[button] " : "")
					+ ((TextView) view).getText());
		} else if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				print(((ViewGroup) view).getChildAt(i));
			}
		}
	}
}
