package com.cybero.base;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * Starts the app in its host, Robolectric: SplashLayout on the shipped document, then the screen
 * the splash opens. Prints that screen and writes target/start.png. Not part of the test run.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {
	/**
	 * Draws the laid-out decor view at its own size. A zero width or height would make
	 * createBitmap throw.
	 */
	@Test
	public void start() throws Exception {
		Host.install();
		Activity screen = Host.start();
		TCCLayout layout = (TCCLayout) screen;
		View root = screen.getWindow().getDecorView();
		System.out.println("screen:   " + screen.getClass().getSimpleName());
		System.out.println("category: " + layout.categoryID + " " + TCCApplication.getInstance().theDoc().findCategoryByID(layout.categoryID).Title());
		System.out.println("texts:    " + Host.texts(root));
		Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		// The path is relative to the working directory.
		File png = new File("target/start.png");
		FileOutputStream out = new FileOutputStream(png);
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
		System.out.println("screenshot: " + png.getAbsolutePath());
	}
}
