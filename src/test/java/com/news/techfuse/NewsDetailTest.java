package com.news.techfuse;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.net.URLEncoder;
import java.util.Arrays;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

public class NewsDetailTest extends NewsTestBase {

	static MainActivity openTopList() {
		MainActivity main = NewsListTest.openMain();
		// Twenty rows means the first page of PAGE_LIMIT items has arrived.
		waitUntil("the Top list", () -> NewsListTest.listAt(main, 0).getCount() == 20);
		return main;
	}

	/** Taps the row of the Top list's item at index and starts the detail it asks for. */
	static ActivityController<NewsDetailActivity> tapRow(MainActivity main, int index) {
		// Rows sit one child after their item index (index + 1), and subtracting the first visible
		// position maps the index to the child on screen.
		ListView list = main.mCateAdapter.currenViewAt(0).getRefreshableView();
		list.getChildAt(index + 1 - list.getFirstVisiblePosition()).findViewById(R.id.item_bg_imgv).performClick();
		Intent intent = shadowOf(main).getNextStartedActivity();
		assertEquals(NewsDetailActivity.class.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(NewsDetailActivity.class, intent).setup();
	}

	static String shownHtml(NewsDetailActivity detail, String newsID) {
		WebView view = detail.getWebViewAt(newsID);
		// Gives an empty string before any HTML is loaded, so waitUntil can poll contains without
		// a null check.
		return shadowOf(view).getLastLoadDataWithBaseURL() == null ? "" : shadowOf(view).getLastLoadDataWithBaseURL().data;
	}

	static void webAction(NewsDetailActivity detail, String newsID, JSONObject action) throws Exception {
		WebView view = detail.getWebViewAt(newsID);
		String url = "unews://=" + URLEncoder.encode(action.toString(), "UTF-8");
		assertTrue(shadowOf(view).getWebViewClient().shouldOverrideUrlLoading(view, url));
	}

	/** A row opens its article, fetched (off-screen pages as preload), shown and saved. */
	@Test
	public void tappedRowOpensArticleFetchedThenSaved() {
		MainActivity main = openTopList();
		NewsDetailActivity detail = tapRow(main, 0).get();
		assertEquals("Top", ((TextView) detail.findViewById(R.id.detail_title)).getText().toString());
		// The detail is handed the whole Top list, 20 items, to page through.
		assertEquals(20, detail.mNewsItems.size());
		waitUntil("the article", () -> shownHtml(detail, "101").contains("Chip story 101 in full."));
		String html = shownHtml(detail, "101").replaceAll(">\\s+", ">").replaceAll("\\s+<", "<");
		assertTrue(html.contains("<div class=\"title\">Chip makers report news 101</div>"));
		assertTrue(html.contains("<span class=\"time\">" + NewsUtil.newsTimeFrom(NEWEST) + "</span>"));
		assertTrue(html.contains("<span class=\"source\">Tech Wire</span>"));
		assertTrue(html.contains("href=\"http://news.example/tech/101\""));
		DisplayMetrics metrics = detail.getResources().getDisplayMetrics();
		// Expected image width is the screen width in dp less 20, cut to an int and kept as a
		// float; a 360 dp screen gives 340.0, and a 680 by 400 image becomes 340.0 by 340.0 * 400
		// / 680 = 200.0.
		float maxWidth = (int) (metrics.widthPixels / metrics.density - 20);
		assertTrue(html.contains("width=\"" + maxWidth + "\" height=\"" + maxWidth * 400 / 680 + "\""));
		// A 120 by 80 image is expected kept at its own size, written as floats.
		assertTrue(html.contains("width=\"120.0\" height=\"80.0\""));
		// A height of "auto" is dropped and the width written as a float, 50 becoming 50.0.
		assertTrue(detail.bodyAfterProcess("<img src=\"w.jpg\" width=\"50\" height=\"auto\">", "w").contains("<img src=\"w.jpg\" width=\"50.0\">"));
		assertTrue(server.requests().contains("GET get_news/app/1/id/101"));
		// The next article, 201, is fetched in the background with /autoload/1 on the path.
		waitUntil("the preload", () -> server.requests().contains("GET get_news/app/1/id/201/autoload/1"));
		assertTrue(CommonNewsApp.newsDataSrc.newsDetail("101").contains("Chip story 101"));

		// Reopening the same row shows the saved detail: after idling, the server has still seen
		// only one request for 101.
		NewsDetailActivity again = tapRow(main, 0).get();
		assertTrue(shownHtml(again, "101").contains("Chip story 101 in full."));
		idleFor(100);
		assertEquals(1, server.requests().stream().filter(r -> r.startsWith("GET get_news/app/1/id/101")).count());
	}

	/** The article on screen is marked read on the device, on the server and in both lists. */
	@Test
	public void articleOnScreenIsMarkedReadEverywhere() {
		MainActivity main = openTopList();
		ActivityController<NewsDetailActivity> first = tapRow(main, 0);
		first.get().onBackPressed();
		first.pause().stop().destroy();

		NewsDetailActivity detail = tapRow(main, 0).get();
		// Page 1 holds article 201, a Science item, so showing it must send read_news once and
		// save read "1" under category "2".
		detail.detailVp.setCurrentItem(1);
		waitUntil("read_news", () -> server.readCount("201") == 1);
		assertEquals("1", CommonNewsApp.newsDataSrc.historyNewsFrom(Long.MAX_VALUE, "2", 5).get(0).optString("read"));
		detail.onBackPressed();
		idleFor(100);
		int readColor = main.getResources().getColor(R.color.news_item_title_read_color);
		ListView top = main.mCateAdapter.currenViewAt(0).getRefreshableView();
		ListView science = main.mCateAdapter.currenViewAt(2).getRefreshableView();
		// Back on the main screen, 201 shows the read colour in both Top (row 1) and Science (row
		// 0), while Science row 1, never opened, keeps the normal colour.
		assertEquals(readColor, titleColor(top, 1));
		assertEquals(readColor, titleColor(science, 0));
		assertEquals(main.getResources().getColor(R.color.news_item_title_color), titleColor(science, 1));
	}

	/**
	 * Same child offset as tapRow; reads the title view of a row without a thumbnail.
	 */
	static int titleColor(ListView list, int index) {
		return ((TextView) list.getChildAt(index + 1 - list.getFirstVisiblePosition())
				.findViewById(R.id.news_item_title_1)).getCurrentTextColor();
	}

	/** The back button, the system back and a right swipe close the detail and scroll the list. */
	@Test
	public void backClosesDetailAndScrollsListToLastArticle() {
		MainActivity main = openTopList();
		ListView top = main.mCateAdapter.currenViewAt(0).getRefreshableView();

		NewsDetailActivity bySystem = tapRow(main, 0).get();
		// Both the down and the up of the back key are sent, as a real key press would.
		bySystem.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		bySystem.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		assertTrue(bySystem.isFinishing());

		NewsDetailActivity bySwipe = tapRow(main, 0).get();
		long now = SystemClock.uptimeMillis();
		// A move 60 px left of the touch-down leaves the screen open; the next move, to 60 px
		// right of it, closes it.
		bySwipe.detailVp.onTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 100, 100, 0));
		bySwipe.detailVp.onTouchEvent(MotionEvent.obtain(now, now + 5, MotionEvent.ACTION_MOVE, 40, 100, 0));
		assertFalse(bySwipe.isFinishing());
		bySwipe.detailVp.onTouchEvent(MotionEvent.obtain(now, now + 10, MotionEvent.ACTION_MOVE, 160, 100, 0));
		assertTrue(bySwipe.isFinishing());

		NewsDetailActivity byButton = tapRow(main, 0).get();
		// Leaving from item 8 is expected to scroll the Top list so that position 9 (item 8 after
		// the one-child offset) is visible.
		byButton.detailVp.setCurrentItem(8);
		byButton.findViewById(R.id.detail_back_btn).performClick();
		assertTrue(byButton.isFinishing());
		idleFor(100);
		assertTrue(top.getFirstVisiblePosition() > 1 && top.getLastVisiblePosition() >= 9);
	}

	/** The article page drops scripts, and a link that is not http or https leaves the anchor empty. */
	@Test
	public void articleKeepsOnlyCleanContentAndWebLinks() {
		NewsDetailActivity detail = tapRow(openTopList(), 2).get();
		waitUntil("the article", () -> shownHtml(detail, "301").contains("Markets closed higher today."));
		// Article 301's original link is not http or https, so the anchor gets an empty href, and
		// its script text is not in the page.
		assertTrue(shownHtml(detail, "301").contains("<a id=\"u_link\" href=\"\">"));
		assertFalse(shownHtml(detail, "301").contains("alert(1)"));
	}

	/** The page's image action opens the image pager there; show_original opens web links only. */
	@Test
	public void pageActionsOpenImagePagerAndWebLinks() throws Exception {
		MainActivity main = openTopList();
		NewsDetailActivity detail = tapRow(main, 0).get();
		waitUntil("the article", () -> shownHtml(detail, "101").contains("Chip story"));
		String image = "http://news.example/img/101-2.jpg";
		// The image action names the second of article 101's two images.
		webAction(detail, "101", new JSONObject().put("action", "image").put("args", new JSONObject().put("imageUrl", image)));
		Intent intent = shadowOf(detail).getNextStartedActivity();
		// The pager receives every image of the article in order, with img_pos at the tapped one,
		// 1.
		assertEquals(Arrays.asList("http://news.example/img/101-1.jpg", image), intent.getStringArrayListExtra("images"));
		assertEquals(1, intent.getIntExtra("img_pos", -1));
		ImagePagerActivity pager = Robolectric.buildActivity(ImagePagerActivity.class, intent).setup().get();
		ViewPager images = (ViewPager) pager.findViewById(R.id.image_pager);
		assertEquals(1, images.getCurrentItem());
		boolean shown = false;
		for (int i = 0; i < images.getChildCount(); i++) {
			// ImageLoader's key for a view is the URL followed by "_" and more, so startsWith
			// compares the URL; any pager child may hold it.
			shown |= ImageLoader.getInstance().getLoadingUriForView((ImageView) images.getChildAt(i)).startsWith(image + "_");
		}
		assertTrue(shown);

		// The same JSON object is reused; each put replaces "args", first with an https link, then
		// an ftp one.
		JSONObject open = new JSONObject().put("action", "show_original");
		webAction(detail, "101", open.put("args", new JSONObject().put("link", "https://news.example/tech/101")));
		Intent view = shadowOf(detail).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, view.getAction());
		assertEquals("https://news.example/tech/101", view.getDataString());
		webAction(detail, "101", open.put("args", new JSONObject().put("link", "ftp://news.example/markets")));
		// The ftp link starts no activity.
		assertNull(shadowOf(detail).getNextStartedActivity());
	}
}
