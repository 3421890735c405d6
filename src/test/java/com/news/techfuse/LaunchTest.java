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

	/** Jobs 1 and 14: the launcher opens the splash, which opens MainActivity a second later. */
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
		ActivityController<NewsSplash> controller = Robolectric.buildActivity(NewsSplash.class).setup();
		controller.get().onBackPressed();
		controller.pause().stop().destroy();
		idleFor(1500);
		assertNull(shadowOf(controller.get()).getNextStartedActivity());
	}
}
