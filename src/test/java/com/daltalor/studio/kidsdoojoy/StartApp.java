/*
 * The whole run happens inside one JUnit test, so the Robolectric runner supplies the Android
 * environment. Every input comes from system properties that start() reads first, and the only
 * outputs are a PNG file and lines on standard output. The intent must be complete and the files
 * copied before the activity is built, because the activity sees only what is in place when it is
 * created.
 */
package com.daltalor.studio.kidsdoojoy;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * The host's part of a start: builds the activity named by -Dstart.activity (default the
 * launcher) with -Dstart.action, -Dstart.extras=key=value,... and -Dstart.data=uri, after
 * copying the files of the folder -Dstart.files into the app's files folder, takes it
 * through create, start, resume and layout on a phone screen, lets its queued tasks run, saves
 * its window to target/start.png and prints the texts the window shows.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class StartApp {

	@Test
	@SuppressWarnings("unchecked")
	public void start() throws Exception {
		String name = System.getProperty("start.activity", "com.daltalor.studio.preface.KidooPreface");
		Intent intent = new Intent(System.getProperty("start.action", Intent.ACTION_MAIN));
		intent.setClassName(RuntimeEnvironment.getApplication(), name);
		String extras = System.getProperty("start.extras", "");
		// An unset property gives one empty string, and indexOf returns -1, so it is skipped.
		// "a=b=c" gives key "a" and value "b=c", while a pair that starts with "=" is skipped.
		// Every extra is put as a String.
		for (String pair : extras.split(",")) {
			int eq = pair.indexOf('=');
			if (eq > 0) intent.putExtra(pair.substring(0, eq), pair.substring(eq + 1));
		}
		String data = System.getProperty("start.data");
		if (data != null) intent.setData(Uri.parse(data));

		String files = System.getProperty("start.files");
		if (files != null) {
			// start.files must name an existing directory. Only its top-level entries are copied,
			// and a subfolder is copied as an empty folder. Files.copy without REPLACE_EXISTING
			// throws if a file of the same name is already there.
			for (File file : new File(files).listFiles()) {
				Files.copy(file.toPath(), new File(RuntimeEnvironment.getApplication().getFilesDir(), file.getName()).toPath());
			}
		}

		// The named class must be an Activity subclass that the test's class loader can find.
		Activity activity = Robolectric.buildActivity((Class<Activity>) Class.forName(name), intent).setup().get();
		// Runs the main-looper tasks that fall due within one second of simulated time.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));

		View root = activity.getWindow().getDecorView();
		Bitmap shot = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(shot));
		// The relative path resolves against the working directory, which must contain a target
		// folder.
		try (FileOutputStream out = new FileOutputStream("target/start.png")) {
			// PNG is lossless, so the quality argument of 100 is ignored.
			shot.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("Started " + name + " (" + root.getWidth() + "x" + root.getHeight() + "), window saved to target/start.png");
		printTexts(root);
	}

	static void printTexts(View view) {
		// A view that is not VISIBLE hides its whole subtree. Texts print in depth-first order,
		// parent before children.
		if (view.getVisibility() != View.VISIBLE) return;
		// Only TextViews with non-empty text are printed.
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			System.out.println("  text: " + ((TextView) view).getText());
		}
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) printTexts(group.getChildAt(i));
		}
	}
}
