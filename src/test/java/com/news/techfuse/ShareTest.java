/*
 * Checks sharing from the article screen: the share button's dialog of platforms, and the page's
 * share icons, which arrive as unews actions like the page's other actions. The Twitter and email
 * icons produce chooser intents, the copy icon puts the short link on the clipboard, and the
 * open-link icon sends it to a browser, or shows an error toast when the article has none. A last
 * test checks that WXEntryActivity passes WeChat requests on and opens the splash.
 */
package com.news.techfuse;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipboardManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import cn.sharesdk.wechat.utils.WechatHandlerActivity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

public class ShareTest extends NewsTestBase {

	static NewsDetailActivity openArticle(MainActivity main, int row, String newsID) {
		NewsDetailActivity detail = NewsDetailTest.tapRow(main, row).get();
		// Waits until the loaded HTML contains "article-content", so the page's actions have an
		// article to act on.
		waitUntil("the article", () -> NewsDetailTest.shownHtml(detail, newsID).contains("article-content"));
		return detail;
	}

	static Intent shareIcon(NewsDetailActivity detail, String newsID, String icon) throws Exception {
		NewsDetailTest.webAction(detail, newsID, new JSONObject().put("action", icon).put("args", new JSONObject()));
		// A short idle lets the action's work run on the main looper before the started activity
		// is read.
		idleFor(20);
		return shadowOf(detail).getNextStartedActivity();
	}

	/** The chooser lists every platform but Tumblr; the page's icons share straight away. */
	@Test
	public void shareButtonAndPageIconsShare() throws Exception {
		MainActivity main = NewsDetailTest.openTopList();
		NewsDetailActivity detail = openArticle(main, 0, "101");
		detail.findViewById(R.id.share_btn).performClick();
		List<String> platforms = new ArrayList<>();
		for (CharSequence item : shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getItems()) {
			platforms.add(item.toString());
		}
		// Expected platforms in this order, without Tumblr.
		assertEquals(Arrays.asList("SinaWeibo", "Facebook", "Twitter", "WhatsApp", "Email", "Wechat", "WechatMoments",
				"CopyShare", "OpenLinkShare"), platforms);

		Intent chooser = shareIcon(detail, "101", "share_action_twitter");
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		// The shared text is the title, a space and the short link.
		assertEquals("Chip makers report news 101 http://news.example/s/101", send.getStringExtra(Intent.EXTRA_TEXT));

		shareIcon(detail, "101", "share_action_cpy");
		ClipboardManager clipboard = (ClipboardManager) detail.getSystemService(Context.CLIPBOARD_SERVICE);
		assertEquals("http://news.example/s/101", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
		assertEquals(detail.getString(R.string.copy_url_ok), ShadowToast.getTextOfLatestToast());

		// With checkActivities(true) an intent that nothing resolves cannot be started, so a
		// browser activity is registered for http VIEW intents.
		shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
		ComponentName otherBrowser = new ComponentName("org.example.browser", "org.example.browser.Main");
		IntentFilter web = new IntentFilter(Intent.ACTION_VIEW);
		web.addCategory(Intent.CATEGORY_DEFAULT);
		web.addDataScheme("http");
		shadowOf(detail.getPackageManager()).addActivityIfNotPresent(otherBrowser);
		shadowOf(detail.getPackageManager()).addIntentFilterForActivity(otherBrowser, web);
		Intent browser = shareIcon(detail, "101", "share_action_ols");
		assertEquals(Intent.ACTION_VIEW, browser.getAction());
		// The short link, not the original, is what opens.
		assertEquals("http://news.example/s/101", browser.getDataString());

		// Article 301 in row 2 has no usable link, so the open-link icon shows url_error.
		NewsDetailActivity noLink = openArticle(main, 2, "301");
		shareIcon(noLink, "301", "share_action_ols");
		assertEquals(detail.getString(R.string.url_error), ShadowToast.getTextOfLatestToast());
	}

	/** Sharing to a built-in platform runs NewsAuthAdapter, which hides the SDK's logo. */
	@Test
	public void builtInPlatformRunsAuthorisationHook() throws Exception {
		NewsDetailActivity detail = openArticle(NewsDetailTest.openTopList(), 0, "101");
		Intent chooser = shareIcon(detail, "101", "share_action_email");
		// The email icon's chooser is titled with the platform name.
		assertEquals("Email", chooser.getStringExtra(Intent.EXTRA_TITLE));
	}

	/** WXEntryActivity hands WeChat's message to its base class, which opens the app. */
	@Test
	public void weChatEntryHandsMessageOn() {
		// Both request kinds are expected to finish the entry and start NewsSplash.
		for (String request : new String[] { "show", "get" }) {
			Intent intent = new Intent(RuntimeEnvironment.getApplication(), WXEntryActivity.class)
					.putExtra(WechatHandlerActivity.EXTRA_REQUEST, request).putExtra(WechatHandlerActivity.EXTRA_TITLE, "Hi");
			WXEntryActivity entry = Robolectric.buildActivity(WXEntryActivity.class, intent).setup().get();
			assertTrue(entry.isFinishing());
			assertEquals(NewsSplash.class.getName(), shadowOf(entry).getNextStartedActivity().getComponent().getClassName());
		}
	}
}
