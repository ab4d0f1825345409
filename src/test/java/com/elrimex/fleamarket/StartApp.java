/*
 * Runs as one Robolectric test: Host starts the app, the main looper is advanced two seconds so
 * that work posted to it runs, and the window of host.menu is drawn into a bitmap and saved as a
 * PNG. Native graphics mode is what makes the Canvas drawing produce real pixels.
 */
package com.elrimex.fleamarket;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

/**
 * The start command (README): starts the stand-in server and the app as its host does, lets the
 * device get its location fix, and saves a screenshot of the screen that shows to
 * target/start.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {
	@Test
	public void start() throws Exception {
		Host host = new Host();
		host.launch();
		// Runs the main-looper tasks that fall due within two seconds of simulated time; without
		// this, delayed callbacks would not have run before the screenshot.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		Activity screen = host.tab();
		View decor = host.menu.get().getWindow().getDecorView();
		// The decor view must already be laid out, since a zero width or height makes createBitmap
		// throw.
		Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
		decor.draw(new Canvas(bitmap));
		// A relative path, resolved against the working directory; the target folder must already
		// exist, or FileOutputStream throws.
		File file = new File("target/start.png");
		try (FileOutputStream out = new FileOutputStream(file)) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("Showing " + screen.getClass().getSimpleName() + " in " + host.menu.get().getClass().getSimpleName()
				+ "; screenshot: " + file.getAbsolutePath());
		host.stop();
	}
}
