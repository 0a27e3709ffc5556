package com.altetia;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

// Stand-in for the device's launcher (the host): installs the game data file given as -Dassets=<path>
// as Assets.bin in internal storage, starts the app's launcher activity and prints what the screen holds.
@RunWith(RobolectricTestRunner.class)
public class Start
{
	@SuppressWarnings("unchecked")
	@Test public void Launch() throws Exception
	{
		Context context = RuntimeEnvironment.getApplication();
		String assets = System.getProperty("assets");
		if (assets != null && !assets.isEmpty())
			Files.copy(Paths.get(assets), new File(context.getFilesDir(), "Assets.bin").toPath(), StandardCopyOption.REPLACE_EXISTING);
		Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
		Class<? extends Activity> launcher = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
		Activity activity = Robolectric.buildActivity(launcher, intent).setup().get();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		if (dialog != null && dialog.isShowing())
			System.out.println("Screen: dialog \"" + shadowOf(dialog).getMessage() + "\"");
		else
		{
			GL2JNIView view = ((GL2JNIActivity) activity).mView;
			System.out.println("Screen: GL2JNIView " + view.getWidth() + "x" + view.getHeight() + " filling the window's " + activity.findViewById(android.R.id.content).getWidth() + "x" + activity.findViewById(android.R.id.content).getHeight());
			System.out.println("Engine told: pathinfo(" + ShadowGL2JNILib.writablePath + ", " + ShadowGL2JNILib.dataPath + ", " + ShadowGL2JNILib.offset + ", "
				+ ShadowGL2JNILib.length + ", small screen " + ShadowGL2JNILib.smallScreen + ", device " + ShadowGL2JNILib.deviceId + "), bought " + ShadowGL2JNILib.bought
				+ ", foreground " + ShadowGL2JNILib.foreground);
		}
	}
}
