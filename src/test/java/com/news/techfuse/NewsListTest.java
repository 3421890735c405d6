/*
 * Checks the category tabs and news lists of MainActivity against the test server and the local
 * database. Tabs come first from the categories CommonNewsApp keeps in SharedPreferences and then
 * from the server's list; each page's list asks for its newest items, shows and saves them, merges
 * items saved on the device, refreshes from the top by time and loads older items at the end. The
 * helpers open the activity, reach a page's adapter, list its ids, and build a JSON item in the
 * shape the database saves.
 */
package com.news.techfuse;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.news.data.NewsItem;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

public class NewsListTest extends NewsTestBase {

	static MainActivity openMain() {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		// Four tabs: Top plus the three categories the server lists.
		waitUntil("the categories", () -> main.mCateAdapter.getCount() == 4);
		return main;
	}

	static NewsItemAdapter listAt(MainActivity main, int page) {
		// currenViewAt gives the page's PullToRefreshListView, and its adapter keeps the items in
		// minfos.
		return main.mCateAdapter.getListviewAdapter(main.mCateAdapter.currenViewAt(page));
	}

	static List<String> ids(NewsItemAdapter adapter) {
		List<String> ids = new ArrayList<>();
		for (NewsItem item : adapter.minfos) {
			ids.add(item.getNewsID());
		}
		return ids;
	}

	/**
	 * Carries every key a list item needs, including sitename; addtime is in seconds.
	 */
	static JSONObject savedItem(String id, String typeId, long addtime) throws Exception {
		return new JSONObject().put("id", id).put("type_id", typeId).put("title", "Saved " + id)
				.put("summary", "kept on the device").put("sitename", "Cache").put("addtime", addtime);
	}

	/** Saved categories show first; the API's list renames, appends and is saved. */
	@Test
	public void categoriesFromCacheThenServer() {
		CommonNewsApp app = (CommonNewsApp) RuntimeEnvironment.getApplication();
		// The third entry is not JSON and is expected dropped; the others keep their order.
		app.saveCateinfos(Arrays.asList("{\"id\":1,\"title\":\"Gadgets\"}", "{\"id\":7,\"title\":\"Local\"}", "not json"));
		// Only create() runs and the looper is not idled, so these titles come from the saved list
		// alone.
		MainActivity main = Robolectric.buildActivity(MainActivity.class).create().get();
		assertEquals(Arrays.asList("Top", "Gadgets", "Local"), titles(main));
		waitUntil("the categories", () -> main.mCateAdapter.getCount() == 5);
		// Merged by id: the server renames 1 to Tech and appends Science and Business, while
		// Local, unknown to the server, keeps its place.
		assertEquals(Arrays.asList("Top", "Tech", "Local", "Science", "Business"), titles(main));
		// The merged list is saved back without Top.
		assertEquals(Arrays.asList("{\"id\":1,\"title\":\"Tech\"}", "{\"id\":7,\"title\":\"Local\"}",
				"{\"id\":2,\"title\":\"Science\"}", "{\"id\":3,\"title\":\"Business\"}"), app.loadCachedCateInfos());
		assertTrue(server.requests().contains("GET category_list/app/1"));
	}

	private static List<String> titles(MainActivity main) {
		List<String> titles = new ArrayList<>();
		for (int i = 0; i < main.mCateAdapter.getCount(); i++) {
			titles.add(main.mCateAdapter.getPageTitle(i).toString());
		}
		return titles;
	}

	/** Opening a page asks for the newest items, shows their rows and saves them. */
	@Test
	public void firstOpenLoadsRowsAndSavesThem() throws Exception {
		MainActivity main = openMain();
		waitUntil("the Top list", () -> listAt(main, 0).getCount() == 20);
		// The first request has time 0, asking for the newest page, with limit 20 and type 0.
		assertTrue(server.requests().toString(), server.requests().contains("GET news_list/app/1/cat/0/limit/20/time/0/type/0"));
		assertEquals("101", listAt(main, 0).minfos.get(0).getNewsID());
		assertEquals(20, CommonNewsApp.newsDataSrc.historyNewsFrom(Long.MAX_VALUE, "0", 50).size());

		ListView list = main.mCateAdapter.currenViewAt(0).getRefreshableView();
		// Child 1 is the first item, 101, which has a thumbnail.
		View thumbRow = list.getChildAt(1);
		assertEquals(View.VISIBLE, thumbRow.findViewById(R.id.news_item_img).getVisibility());
		assertEquals("Chip makers report news 101", text(thumbRow, R.id.news_item_title));
		assertEquals("Tech Wire", text(thumbRow, R.id.news_item_from));
		assertEquals(NewsUtil.newsTimeFrom(NEWEST), text(thumbRow, R.id.news_item_ts));
		// Child 3 is the third item, which has no thumbnail: its title goes in the second title
		// view and the image is INVISIBLE, still taking its space.
		View textRow = list.getChildAt(3);
		assertEquals(View.VISIBLE, textRow.findViewById(R.id.news_item_title_1).getVisibility());
		assertEquals(View.INVISIBLE, textRow.findViewById(R.id.news_item_img).getVisibility());
		assertEquals("Markets close higher", text(textRow, R.id.news_item_title_1));
	}

	static String text(View row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	/** Refresh from the top: a short answer goes in front of the list; a full page replaces it. */
	@Test
	public void refreshPutsShortPageInFrontAndFullPageInstead() throws Exception {
		// A saved Science item at NEWEST - 5000 gives that page a newest time to refresh from.
		CommonNewsApp.newsDataSrc.saveNewsItems(new JSONArray().put(savedItem("1", "2", NEWEST - 5000)), "2");
		CommonNewsApp.newsDataSrc.saveNewsItems(new JSONArray().put(savedItem("2", "1", NEWEST - 50000)), "0");
		MainActivity main = openMain();
		waitUntil("the Science list", () -> listAt(main, 2).getCount() == 4);
		// The server answers with three items, fewer than a page, so they go in front of saved
		// item 1.
		assertEquals(Arrays.asList("201", "202", "203", "1"), ids(listAt(main, 2)));
		// The refresh asks for items newer than the saved item's time.
		assertTrue(server.requests().contains("GET news_list/app/1/cat/2/limit/20/time/" + (NEWEST - 5000) + "/type/0"));
		waitUntil("the Top list", () -> listAt(main, 0).getCount() == 20);
		assertEquals("101", listAt(main, 0).minfos.get(0).getNewsID());
		// Top received a full page of 20, which replaces the list, so saved item 2 is gone.
		assertTrue(!ids(listAt(main, 0)).contains("2"));

		// Reselecting the tab at the top asks for items newer than the first one.
		waitUntil("the first refresh to end", () -> !main.mCateAdapter.currenViewAt(0).isRefreshing());
		main.mCateAdapter.refreshListItemsAtCate(0);
		// The newest item shown is at NEWEST, so the second refresh carries that time.
		waitUntil("the second refresh", () -> server.requests().contains(
				"GET news_list/app/1/cat/0/limit/20/time/" + NEWEST + "/type/0"));
	}

	/** Pulling up at the end appends older items with the read flags saved on the device. */
	@Test
	public void endOfListLoadsOlderItemsWithLocalReadFlags() throws Exception {
		// Item 122 at NEWEST - 21 * 600 is older than any of the 20 items the server first sends
		// for Tech; it is saved and marked read here.
		JSONObject saved = savedItem("122", "1", NEWEST - 21 * 600);
		CommonNewsApp.newsDataSrc.saveNewsItems(new JSONArray().put(saved), "1");
		CommonNewsApp.newsDataSrc.markReadForNewsItem(NewsItem.genNewsInfoFrom(saved));
		MainActivity main = openMain();
		waitUntil("the Tech list", () -> listAt(main, 1).getCount() == 20);
		PullToRefreshListView view = main.mCateAdapter.currenViewAt(1);
		main.mNewsPager.setCurrentItem(1);
		waitUntil("the stale page's refresh", () -> !view.isRefreshing());
		// Selecting position 20 reaches the end of the list and starts the request for older
		// items, type 1.
		view.getRefreshableView().setSelection(20);
		waitUntil("older items", () -> listAt(main, 1).getCount() == 22);
		// The bound is the oldest shown item's time, 120 at NEWEST - 19 * 600; the answer brings
		// 121 and 122.
		assertTrue(server.requests().contains("GET news_list/app/1/cat/1/limit/20/time/" + (NEWEST - 19 * 600) + "/type/1"));
		NewsItemAdapter tech = listAt(main, 1);
		assertEquals(Arrays.asList("121", "122"), ids(tech).subList(20, 22));
		// 121 arrives unread, while 122 takes its read flag 1 from the device.
		assertEquals(0, tech.minfos.get(20).getRead());
		assertEquals(1, tech.minfos.get(21).getRead());
	}

	/** With the server down, a page shows the items saved on the device. */
	@Test
	public void offlinePageShowsSavedItems() throws Exception {
		// With the server stopped only the database can fill the page.
		server.stop();
		CommonNewsApp.newsDataSrc.saveNewsItems(new JSONArray().put(savedItem("9", "1", 100)).put(savedItem("8", "1", 200)), "0");
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		idleFor(200);
		// Saved items show newest first: 8 (time 200) before 9 (time 100).
		assertEquals(Arrays.asList("8", "9"), ids(listAt(main, 0)));
		assertEquals("Saved 8", text(main.mCateAdapter.currenViewAt(0).getRefreshableView().getChildAt(1), R.id.news_item_title_1));
		waitUntil("the failed refresh to end", () -> !main.mCateAdapter.currenViewAt(0).isRefreshing());
	}
}
