/*
 * Checks the storage, parsing and request rules of com.news.data against a fresh database and the
 * test server started by NewsTestBase. Tests save items built by NewsListTest.savedItem, read them
 * back through historyNewsFrom, mark them read, store article detail, parse items and categories,
 * send failing requests and format ages. Each test uses the shared CommonNewsApp.newsDataSrc,
 * whose singleton NewsTestBase clears after every test.
 */
package com.news.techfuse;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.news.data.NewsCategory;
import com.news.data.NewsDataModel;
import com.news.data.NewsDataSource;
import com.news.data.NewsItem;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;

/** The rules of com.news.data that the lists and the reading screens rest on. */
public class DataRulesTest extends NewsTestBase {

	@Test
	public void historyPagesStrictlyOlderItemsOfOneCategoryNewestFirst() throws Exception {
		NewsDataSource source = CommonNewsApp.newsDataSrc;
		JSONArray items = new JSONArray();
		for (int i = 1; i <= 5; i++) {
			items.put(NewsListTest.savedItem("" + i, "1", i * 100));
		}
		// The trailing string is not an object; the count checked below expects it skipped while
		// the five items are still saved.
		source.saveNewsItems(items.put("not an item"), "1");
		// Category "2" has an item at time 150, inside the range read below, which must not appear
		// in category "1"'s history.
		source.saveNewsItems(new JSONArray().put(NewsListTest.savedItem("9", "2", 150)), "2");
		List<String> ids = new ArrayList<>();
		// With bound 400 and limit 2, the times below 400 are 300, 200 and 100; newest first and
		// cut to two gives ids 3 and 2, and item 4 at exactly 400 is left out. Unmarked items read
		// as "0".
		for (JSONObject item : source.historyNewsFrom(400, "1", 2)) {
			ids.add(item.getString("id") + ":" + item.getString("read"));
		}
		assertEquals(List.of("3:0", "2:0"), ids);
		// Long.MAX_VALUE takes every item of category "1", so five shows that only the malformed
		// entry was dropped.
		assertEquals(5, source.historyNewsFrom(Long.MAX_VALUE, "1", 20).size());
	}

	@Test
	public void markReadWritesOnceAndMatchesById() throws Exception {
		NewsDataSource source = CommonNewsApp.newsDataSrc;
		source.saveNewsItems(new JSONArray().put(NewsListTest.savedItem("1", "1", 100)), "0");
		source.saveNewsItems(new JSONArray().put(NewsListTest.savedItem("1", "1", 100)), "1");
		source.saveNewsItems(new JSONArray().put(NewsListTest.savedItem("2", "1", 200)), "1");
		NewsItem item = NewsItem.genNewsInfoFrom(NewsListTest.savedItem("1", "1", 100));
		// The count is rows changed: id "1" was saved under categories "0" and "1", so both rows
		// are marked, giving 2.
		assertEquals(2, NewsDataModel.getInstance().setNewsItemRead(item));
		assertEquals(1, item.getRead());
		// A second mark finds those rows already read and changes none.
		assertEquals(0, source.markReadForNewsItem(item));
		// Below time 1000, category "1" holds item 2 (time 200) then item 1 (time 100); only item
		// 1 was marked.
		assertEquals("0", source.historyNewsFrom(1000, "1", 5).get(0).getString("read"));
		assertEquals("1", source.historyNewsFrom(1000, "1", 5).get(1).getString("read"));
	}

	@Test
	public void detailIsStoredUpdatedAndMissingAsNull() {
		NewsDataSource source = CommonNewsApp.newsDataSrc;
		// Detail never saved comes back as null, not an empty string.
		assertNull(source.newsDetail("5"));
		source.saveNewsDetailInfo("{\"id\":\"5\"}", "5");
		assertEquals(1, source.updateNewsDetailInfo("{\"id\":\"5\",\"title\":\"t\"}", "5"));
		assertEquals("{\"id\":\"5\",\"title\":\"t\"}", source.newsDetail("5"));
	}

	@Test
	public void partialItemIsRejectedAndCategoryStopsAtMissingKey() throws Exception {
		// This object lacks the sitename that savedItem adds, and the test expects no item at all
		// rather than a partial one.
		assertNull(NewsItem.genNewsInfoFrom(new JSONObject().put("id", "7").put("type_id", 2)
				.put("title", "t").put("summary", "s").put("addtime", 100)));
		// Title and summary hold HTML entities that are expected decoded, a numeric type_id read
		// back as the string "2", and read "1" read as the int 1.
		NewsItem cached = NewsItem.genNewsInfoFrom(NewsListTest.savedItem("8", "1", 5).put("type_id", 2).put("title", "R&amp;D")
				.put("summary", "&lt;b&gt;").put("read", "1").put("use_thumb", true).put("img", "i"));
		assertEquals("R&D", cached.getTitle());
		assertEquals("<b>", cached.getSummary());
		assertEquals("2", cached.getTypeID());
		assertEquals(1, cached.getRead());
		assertTrue(cached.isbUse_thumb());

		// Without an id the category gets 0 and its name stays null even though a title is given.
		NewsCategory noId = NewsCategory.genCateInfoFrom(new JSONObject().put("title", "x"));
		assertEquals(0, noId.getCateID());
		assertNull(noId.getCateName());
		NewsCategory cate = NewsCategory.genCateInfoFrom(new JSONObject().put("id", 4).put("title", "Sport"));
		// Writing back keeps just id and title, in that order.
		assertEquals("{\"id\":4,\"title\":\"Sport\"}", cate.genJsonData().toString());
	}

	@Test
	public void failedRequestsAnswerNullAndFalse() {
		List<String> answers = new ArrayList<>();
		// The wait names this as the 404 case: the callback still runs once, with null data, tag 0
		// and false.
		NewsDataModel.getInstance().sendGetNewsDetail("999", false, (data, tag, ok) -> answers.add(data + " " + tag + " " + ok));
		waitUntil("the 404", () -> answers.size() == 1);
		// With the server stopped the next request fails to connect, and the test expects the same
		// null, 0, false answer.
		server.stop();
		NewsDataModel.getInstance().sendGetNewsCategory((data, tag, ok) -> answers.add(data + " " + tag + " " + ok));
		waitUntil("the refused connection", () -> answers.size() == 2);
		assertEquals(List.of("null 0 false", "null 0 false"), answers);
	}

	@Test
	public void ageIsMinutesThenHoursThenDate() {
		long now = System.currentTimeMillis() / 1000;
		// 150 seconds old shows as "2m ago", so the minutes are rounded down (150 / 60 = 2).
		assertEquals("2m ago", NewsUtil.newsTimeFrom(now - 150));
		assertEquals("5h ago", NewsUtil.newsTimeFrom(now - 5 * 3600 - 10));
		// At two days the age falls back to a local date in the "MM-dd kk:mm" pattern.
		assertEquals(android.text.format.DateFormat.format("MM-dd kk:mm", (now - 2 * 86400) * 1000L).toString(),
				NewsUtil.newsTimeFrom(now - 2 * 86400));
	}
}
