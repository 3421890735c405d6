/*
 * Runs a search from the main screen: the search button opens SearchNewsPage, and typed words sent
 * with the keyboard's search action are posted to the test server while a progress dialog shows.
 * The test checks the filled list, opening a result, an empty answer that gives no toast, a
 * failure toast once the server is stopped, and the back button.
 */
package com.news.techfuse;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

public class SearchTest extends NewsTestBase {

	static void search(SearchNewsPage page, String words) {
		// Robolectric does not track the window's focus, so the typing field is given it here.
		shadowOf(page).setCurrentFocus(page.searchEdit);
		page.searchEdit.setText(words);
		// IME_ACTION_SEARCH is the keyboard's search key.
		page.searchEdit.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
		// The progress dialog is expected up as soon as the request is sent.
		assertTrue(page.prog.isShowing());
	}

	/** Keywords sent with the search action fill the list, and a result opens the detail. */
	@Test
	public void searchFillsListAndOpensResults() {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		main.findViewById(R.id.search_btn).performClick();
		SearchNewsPage page = Robolectric.buildActivity(SearchNewsPage.class, shadowOf(main).getNextStartedActivity()).setup().get();

		search(page, "CHIP");
		waitUntil("the results", () -> page.mNewsAdapter.getCount() == 2);
		assertFalse(page.prog.isShowing());
		// The words are posted unchanged, capitals kept, as the last form field.
		assertTrue(server.requests().stream().anyMatch(r -> r.startsWith("POST search/app/1?") && r.endsWith("&words=CHIP")));
		page.searchList.getChildAt(1).findViewById(R.id.item_bg_imgv).performClick();
		Intent intent = shadowOf(page).getNextStartedActivity();
		// The from_search extra makes the detail use the app name as its title and hold only the
		// tapped result, 112.
		assertTrue(intent.getBooleanExtra("from_search", false));
		NewsDetailActivity detail = Robolectric.buildActivity(NewsDetailActivity.class, intent).setup().get();
		assertEquals(page.getString(R.string.app_name), ((TextView) detail.findViewById(R.id.detail_title)).getText().toString());
		assertEquals("112", detail.mNewsItems.get(0).getNewsID());
		assertEquals(1, detail.mNewsItems.size());

		search(page, "no such words");
		waitUntil("the empty answer", () -> page.mNewsAdapter.getCount() == 0);
		// An empty answer is not a failure, so no toast appears.
		assertNull(ShadowToast.getLatestToast());

		server.stop();
		search(page, "chip");
		waitUntil("the failure toast", () -> page.getString(R.string.search_failed).equals(ShadowToast.getTextOfLatestToast()));
		// The failure also hides the progress dialog.
		assertFalse(page.prog.isShowing());

		page.findViewById(R.id.search_back_btn).performClick();
		assertTrue(page.isFinishing());
	}
}
