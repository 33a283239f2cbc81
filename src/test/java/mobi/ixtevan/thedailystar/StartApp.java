/*
 * Starts the app from its launcher intent the way a device would, against the stub server, instead
 * of testing anything. It waits for the splash screen to pass and for Main's lists to load, can
 * then open one more screen named by system properties, and hands each screen to show. show prints
 * the visible texts and saves a PNG of the rendered view tree; the native graphics mode is what
 * lets the drawing produce real pixels.
 */
package mobi.ixtevan.thedailystar;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

/**
 * The start (not one of the tests): runs the app from its launcher against the stub server, prints
 * the texts on the screen and writes a screenshot to target/screenshots/. Options (system
 * properties): start.land=true for landscape; start.activity=Name and start.extras=key=value,...
 * to open another screen after the home screen.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {
	@Test
	public void start() throws Exception {
		Run.server();
		// Boolean.getBoolean reads a system property and gives false when it is unset.
		boolean land = Boolean.getBoolean("start.land");
		// The qualifier is set before the first activity starts, so every screen is created in
		// landscape.
		if (land) RuntimeEnvironment.setQualifiers("+land");
		Intent launcher = RuntimeEnvironment.getApplication().getPackageManager()
				.getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
		Activity splash = Run.launch(Class.forName(launcher.getComponent().getClassName()).asSubclass(Activity.class), launcher);
		show(splash, "splash");
		// The splash screen finishes by itself, and next() then starts the Main it requested.
		Run.until(splash::isFinishing, 10000);
		Main main = Run.next();
		// A longer limit is used here because all three lists have to arrive from the server.
		Run.until(() -> main.newsItems != null && main.featuredItems != null && main.sections != null, 20000);
		Run.idle(1000);
		Activity shown = main;
		String name = System.getProperty("start.activity", "");
		if (!name.isEmpty()) {
			// The name is looked up as a class in this test's package, for example Name becomes
			// mobi.ixtevan.thedailystar.Name.
			Intent intent = new Intent(main, Class.forName(getClass().getPackage().getName() + "." + name));
			for (String pair : System.getProperty("start.extras", "").split(",")) {
				// Each pair is split at its first '=', so a value may itself contain '='. Pairs
				// with no '=' are skipped, and every extra is put as a string.
				if (pair.contains("=")) intent.putExtra(pair.substring(0, pair.indexOf('=')), pair.substring(pair.indexOf('=') + 1));
			}
			shown = Run.launch(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent);
			Run.idle(3000);
		}
		show(shown, (name.isEmpty() ? "Main" : name) + (land ? "-land" : "-port"));
	}

	private static void show(Activity activity, String name) throws Exception {
		View root = activity.getWindow().getDecorView();
		System.out.println("== " + name + " ==\n" + Run.texts(root));
		// The splash screen is only printed; no screenshot is made for it.
		if (name.equals("splash")) return;
		// Each side is at least 1 pixel, since a bitmap cannot be created with a zero size and a
		// view not yet laid out measures zero.
		Bitmap bitmap = Bitmap.createBitmap(Math.max(1, root.getWidth()), Math.max(1, root.getHeight()), Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		File file = new File("target/screenshots/" + name + ".png");
		// The directory is created on demand, relative to the working directory.
		file.getParentFile().mkdirs();
		try (FileOutputStream out = new FileOutputStream(file)) {
			// PNG is lossless, so the quality value of 100 has no effect on the output.
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("screenshot: " + file.getAbsolutePath());
	}
}
