package com.news.techfuse;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.news.data.NewsDataModel;
import com.news.data.NewsDataSource;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.function.BooleanSupplier;

import newsapi.NewsApiServer;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

/** Starts the news API stand-in with the sample data and points the app at it. */
@RunWith(RobolectricTestRunner.class)
public abstract class NewsTestBase {

	static final long NEWEST = 1790000000L;

	NewsApiServer server;

	@Before
	public void startServer() throws Exception {
		server = new NewsApiServer(0, new File("stubs/server/sample-news.json"));
		System.setProperty("news.api.url", server.baseUrl());
	}

	@After
	public void stopServer() {
		// Late answers are handled here, so none lands in the next test.
		for (int i = 0; i < 15; i++) {
			idleFor(20);
		}
		server.stop();
		ReflectionHelpers.setStaticField(NewsDataSource.class, "instance", null);
		ReflectionHelpers.setStaticField(NewsDataModel.class, "instance", null);
		MainActivity.selectedNews = new ArrayList<>();
		SearchNewsPage.selectedNews = new ArrayList<>();
	}

	/** Lets millis pass on the main looper's clock and, for worker threads, on the real one. */
	static void idleFor(long millis) {
		try {
			Thread.sleep(millis);
		} catch (InterruptedException e) {
			throw new AssertionError(e);
		}
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
	}

	/** Runs the main looper until the condition holds, as answers arrive from worker threads. */
	static void waitUntil(String what, BooleanSupplier condition) {
		long end = System.currentTimeMillis() + 10000;
		while (!condition.getAsBoolean()) {
			if (System.currentTimeMillis() > end) {
				fail("timed out waiting for " + what);
			}
			idleFor(20);
		}
	}
}
