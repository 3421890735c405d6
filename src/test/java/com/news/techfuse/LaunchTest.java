package com.news.techfuse;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.nostra13.universalimageloader.core.ImageLoader;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

public class LaunchTest extends NewsTestBase {

	/** The launcher opens the splash, which opens MainActivity a second later. */
	@Test
	public void splashOpensMainActivityFilledFromServer() {
		Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
				.getLaunchIntentForPackage("com.news.techfuse");
		long start = System.currentTimeMillis();
		NewsSplash splash = Robolectric.buildActivity(NewsSplash.class, launch).setup().get();
		assertNotNull(CommonNewsApp.newsDataSrc);
		assertTrue(ImageLoader.getInstance().isInited());
		waitUntil("the splash to finish", splash::isFinishing);
		assertTrue(System.currentTimeMillis() - start >= 900);
		Intent next = shadowOf(splash).getNextStartedActivity();
		assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());

		ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class, next).setup();
		MainActivity main = controller.get();
		assertEquals("Top", main.mCateAdapter.getPageTitle(0));
		waitUntil("the categories", () -> main.mCateAdapter.getCount() == 4);
		assertEquals("Tech", main.mCateAdapter.getPageTitle(1));
		controller.pause().resume();
	}

	/** Back during the splash leaves the app: the main screen does not open after it. */
	@Test
	public void backDuringSplashOpensNothing() {
		ActivityController<NewsSplash> controller = Robolectric.buildActivity(NewsSplash.class);
		// A longer splash, so that even a cold start gets to back before the thread wakes.
		controller.get()._splashTime = 3000;
		controller.create().get().onBackPressed();
		controller.destroy();
		idleFor(3500);
		assertNull(shadowOf(controller.get()).getNextStartedActivity());
	}
}
