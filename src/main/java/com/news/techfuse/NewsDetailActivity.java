package com.news.techfuse;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import cn.sharesdk.facebook.Facebook;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.onekeyshare.OnekeyShare;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.system.email.Email;
import cn.sharesdk.tumblr.Tumblr;
import cn.sharesdk.twitter.Twitter;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;
import cn.sharesdk.whatsapp.WhatsApp;

import com.news.data.NewsDataModel;
import com.news.data.NewsItem;
import com.viewpagerindicator.UnderlinePageIndicator;

import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONException;
import org.json.JSONObject;
import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.safety.Whitelist;
import org.jsoup.select.Elements;

import roboguice.activity.RoboFragmentActivity;
import roboguice.inject.InjectView;

public class NewsDetailActivity extends RoboFragmentActivity implements View.OnClickListener {
    
    /**
     * Opens the document and loads CSS and JavaScript from the app's assets. The viewport meta
     * sizes the page to the device width in dp, which is the same unit bodyAfterProcess uses when
     * it scales images.
     */
    static String HTML_HEAD = "<html>"
    		+ "     <head><meta name=\"viewport\" content=\"width=device-width, initial-scale=1.0\">"
    		+ "     <link href=\"file:///android_asset/test.css\" rel=\"stylesheet\">"
    		+ "    <script type='text/javascript' charset='utf-8' src='file:///android_asset/test.js'></script>"
    		+ "    </head><body>";
    
    
    /**
     * Its five %s slots are filled in order by composeHtmlContent: the escaped title, the
     * formatted time, the escaped source name, the escaped original link and the sanitized body.
     * The outer article-detail div is left open here and is closed by the tail template.
     */
    static String HTML_DETAIL = "<div class='article-detail' style='text-indent: 0px;'>"
			+ "             <div class='title'>%s</div>"
			+ "             <div class='subtitle'>"
			+ "                 <span class='time'>%s</span>"
			+ "                 <span class='source'>%s</span>"
			+ "             </div><div class=\"src\"><a id=\"u_link\" href='%s' >click to view the original website</a></div>"
			+ "            <div class='article-content'>%s</div>";
    


    
    /**
     * Every share icon id starts with share_action, which lets bodyAfterProcess skip these images,
     * and each id equals an action name that handleWebAction dispatches on. The trailing </div>
     * closes the article-detail div that HTML_DETAIL opened.
     */
    static String HTML_TAIL_N = "<br><label>Share</label><hr>" +
    		"<div class='share_div'>" +
			"<ul>" +
			"<li><a href='#'><img src='file:///android_asset/logo_sinaweibo.png' id='share_action_wb'></a></li>" +
			"<li><a href='#'><img src='file:///android_asset/logo_facebook.png' id='share_action_fb'></a></li>" +
			"<li><a href='#'><img src='file:///android_asset/logo_twitter.png' id='share_action_twitter'></a></li>" +
			"<li><a href='#'><img src='file:///android_asset/logo_whatsapp.png' id='share_action_whatsapp'></a></li>" +
			"<li><a href='#'><img src='file:///android_asset/logo_email.png' id='share_action_email'></a></li>" +
			"<li><a href='#'><img src='file:///android_asset/logo_wechatmoments.png' id='share_action_wxm'></a></li>" +
			"<li><a href='#'><img src='file:///android_asset/logo_wechat.png' id='share_action_wx'></a></li>" +
			"<li><a href='#'><img src='file:///android_asset/logo_copyshare.png' id='share_action_cpy'></a></li>" +
			"<li><a href='#'><img src='file:///android_asset/logo_openlinkshare.png' id='share_action_ols'></a></li>" +
			"</ul>" +
			" </div>" +
			"<div class='copyright' id='u_copy'>Article's Copyrights and Viewpoint Reserved by the Original Publishers, Not FuseTech App.<br></div>" +
			" </div>" +
    		"</body></html>";
    
    


	/**
	 * RoboGuice injects these views once setContentView runs, so they must not be touched in
	 * onCreate before that call.
	 */
	@InjectView(R.id.detail_pager)
	DetailPager detailVp;
	@InjectView(R.id.detail_indicator)
	UnderlinePageIndicator detailIndicator;
	
	
	@InjectView(R.id.share_view)
	View mShareView;
	@InjectView(R.id.detail_title_lay)
	View mTitleView;
    
    /**
     * Holds the finished HTML per news ID, so a page the pager destroys and recreates reloads
     * without any parsing or fetching.
     */
    ConcurrentHashMap<String, String> mNewsMap = new ConcurrentHashMap<String, String>();
    /**
     * Holds each article's image src values in document order, filled by bodyAfterProcess,
     * searched by getIndexForImageLink and handed to the image viewer.
     */
    ConcurrentHashMap<String, List<String>> mImgsMap = new ConcurrentHashMap<String, List<String>>();
    
    /**
     * Starts as a copy of the main selection; onCreate replaces it, using the search selection
     * when from_search is set.
     */
    List<NewsItem> mNewsItems = new ArrayList<NewsItem>(MainActivity.selectedNews);
    /**
     * Selects which read-notification listener is told about reads and scrolling; it is 0 when the
     * intent lacks the extra.
     */
    private int notifyTag;
    
    /**
     * Continues only when the data model reports a positive result for marking the item. The first
     * page reports to the server only when forceRead is set, while the listener is notified with
     * that result either way.
     */
    void setNewsItemRead(int pos, boolean forceRead) {
    	NewsItem item = mNewsItems.get(pos);
    	int ret = NewsDataModel.getInstance().setNewsItemRead(item);
    	if (ret > 0) {
    		if (pos != 0 || forceRead) 
    			NewsDataModel.getInstance().sendMarkReadNews(item.getNewsID());
    		NewsDataModel.getInstance().getReadNotifyByTag(notifyTag)
    			.notifyNewsRead(item, ret);
    	}
    }
    
    

    /**
     * The order matters: the layout is set before injected views are used, and the SDK is
     * initialized before custom platforms are registered. setDetailPage runs last so the adapter
     * sees the final list, which comes from the search selection when from_search is true.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        
        
        super.onCreate(savedInstanceState);
        
        setContentView(R.layout.news_detail);
        
        mTitleView.findViewById(R.id.detail_back_btn).setOnClickListener(this);
        mTitleView.findViewById(R.id.share_btn).setOnClickListener(this);
        
        ShareSDK.initSDK(this);
        registerPlatform();
        
        TextView titleText = (TextView) mTitleView.findViewById(R.id.detail_title);
        Intent intent = getIntent();
        String cate = intent.getStringExtra("news_cate");
        titleText.setText(cate);
        
        notifyTag = intent.getIntExtra("notifyTag", 0);
        if (intent.getBooleanExtra("from_search", false)) {
        	mNewsItems = new ArrayList<NewsItem>(SearchNewsPage.selectedNews);
        	titleText.setText(getString(R.string.app_name));
        } else {
        	mNewsItems = new ArrayList<NewsItem>(MainActivity.selectedNews);
        }
        setDetailPage();
    }
    
    
    void setDetailPage() {
    	DetailPageAdapter adapter = new DetailPageAdapter();
    	detailVp.setAdapter(adapter);
    	// Keeping three pages alive on each side lets getWebViewAt still find a nearby page when
    	// its network reply arrives.
    	detailVp.setOffscreenPageLimit(3);
    	// A pager swipe-back gesture goes through onBackPressed, so it also sends the scroll-to
    	// notification.
    	detailVp.mSwipeBack = new DetailViewSwipeBack(){
			@Override
			public void swipeBack() {
				NewsDetailActivity.this.onBackPressed();
			}
    	};
    	detailIndicator.setViewPager(detailVp);
    	// The page-change listener is given to the indicator rather than the pager, because the
    	// indicator is attached to the pager and passes its events on.
    	detailIndicator.setOnPageChangeListener(adapter);
    }
    
    
    
    /**
     * A loading page is shown first, and JavaScript plus the URL-intercepting client are set
     * before any content arrives. The news-ID tag is what getWebViewAt and
     * shouldOverrideUrlLoading use to tie this view back to its article.
     */
    void setWebView(final WebView view, final int pos) throws JSONException {
    	
    	view.loadUrl("file:///android_asset/loading.html");
    	view.getSettings().setJavaScriptEnabled(true);
    	view.setWebViewClient(new MyWebViewClient());
    	
    	NewsItem info = mNewsItems.get(pos);
        String newsID = info.getNewsID();
        view.setTag(newsID);
        loadNewsAt(view, pos);
    }
    
    
    
    /**
     * A null view is looked up by tag; if no page carries the ID, a cache hit loads nothing. Local
     * data is parsed without saving it again. On the network path the request is flagged when the
     * page is not the current one, and the reply is passed with a null view, so it reaches
     * whichever WebView holds the ID by then, or is only cached. The first page is marked here
     * because ViewPager does not report its initial page as selected.
     */
    void loadNewsAt(WebView view, final int position) {
    	String newsID = mNewsItems.get(position).getNewsID();
    	if(view == null)
    		view = getWebViewAt(newsID);
    	
    	if (mNewsMap.containsKey(newsID)) {
    		String content = mNewsMap.get(newsID);
    		if (view != null)
    			view.loadDataWithBaseURL("file:///android_asset", content, null, "UTF-8",null);
    	} else {
    		String ninfo = CommonNewsApp.newsDataSrc.newsDetail(newsID);
    		if (ninfo != null) {
    			try{
    				setNewsDetail(view, ninfo, false);
    			} catch (JSONException e) {
    				e.printStackTrace();
    			}
    			if (position == 0)
    				setNewsItemRead(position, true);
    		} else {
    			if (position == 0)
    				setNewsItemRead(position, false);
    			NewsDataModel.getInstance().sendGetNewsDetail(newsID, position != detailVp.getCurrentItem(), new NewsAbsCallBk(){
	    			@Override
	    			public void requsetDataCallbk(String data, int tag,	boolean success) {
	    				super.requsetDataCallbk(data, tag, success);
	    				if (success && data != null) {
	    					try{
	    						setNewsDetail(null, data, true);
	    					} catch (JSONException e) {
	    						e.printStackTrace();
	    					}
	    				}
	    			}
	    		});
    		}
    	}
    }
    
    
    /**
     * Nothing happens unless the JSON has an id, which must match an item in mNewsItems. Each
     * optional field overwrites the matching NewsItem property. The HTML is cached before the view
     * lookup, so it is kept even when no page shows it. Raw JSON is saved only for network replies
     * (save true).
     */
    void setNewsDetail(WebView view, String data, boolean save) throws JSONException {
    	JSONObject info = new JSONObject(data);
    	String content = null;
    	if (info.has("id")) {
    		String nid = info.getString("id");
    		NewsItem ninfo = getNewsInfoByID(nid);
    		if(info.has("content")) {
    			content = info.getString("content");
    			ninfo.setContent(content);
    		}
    		if(info.has("share_link")) {
    			String sharelink = info.getString("share_link");
    			ninfo.setShareLink(sharelink);
    		}
    		if (info.has("link")) {
    			String link = info.getString("link");
    			ninfo.setOriginalLink(link);
    		}
    		if (info.has("title")) {
    			String title = info.getString("title");
    			ninfo.setTitle(title);
    		}
    		if(info.has("sitename")) {
    			String from = info.getString("sitename");
    			ninfo.setFrom(from);
    		}
    		
    		

    		String htmls = composeHtmlContent(ninfo, content);
    		htmls = bodyAfterProcess(htmls, nid);
    		mNewsMap.put(nid, htmls);
    		if(view == null)
    			view = getWebViewAt(nid);
    		if (view != null)
    			view.loadDataWithBaseURL("file:///android_asset", htmls, null, "UTF-8", null);
    		
    		if (save)
    			CommonNewsApp.newsDataSrc.saveNewsDetailInfo(data, nid);
    	}
    }
    
    /**
     * Matches IDs exactly and case-sensitively, unlike getWebViewAt; returns null when no item has
     * the ID.
     */
    NewsItem getNewsInfoByID(String newsID) {
    	for (NewsItem item : mNewsItems) {
    		if (item.getNewsID().equals(newsID))
    			return item;
    	}
    	return null;
    }
    
    
    /**
     * A link that is not http or https becomes an empty href. Head, detail and tail are joined
     * with single spaces.
     */
    String composeHtmlContent(NewsItem info, String body) {
    	String link = info.getOriginalLink();
    	if (!isWebLink(link))
    		link = "";
    	String bodyS = String.format(HTML_DETAIL, htmlText(info.getTitle()), NewsUtil.newsTimeFrom(info.getTs()), htmlText(info.getFrom()), htmlText(link), articleHtml(body));
    	return String.format("%s %s %s", HTML_HEAD, bodyS, HTML_TAIL_N);
    }
    
    /**
     * String.valueOf lets a null field be escaped without throwing; the field then appears as the
     * text null.
     */
    private static String htmlText(String text) {
    	return TextUtils.htmlEncode(String.valueOf(text));
    }
    
    /**
     * The relaxed whitelist is extended with img_width and img_height so that bodyAfterProcess can
     * still read the original sizes. With an empty base URI, preserveRelativeLinks keeps relative
     * src and href values as written instead of stripping them.
     */
    private static String articleHtml(String body) {
    	if (body == null)
    		return null;
    	Whitelist whitelist = Whitelist.relaxed()
    			.addAttributes("img", "img_width", "img_height")
    			.preserveRelativeLinks(true);
    	return Jsoup.clean(body, "", whitelist);
    }
    
    /**
     * A null link, a relative link with no scheme, or any scheme other than http or https
     * (case-insensitive) gives false.
     */
    private static boolean isWebLink(String link) {
    	if (link == null)
    		return false;
    	String scheme = Uri.parse(link).getScheme();
    	return "http".equalsIgnoreCase(scheme) || "https".equalsIgnoreCase(scheme);
    }
    
    
    // Collects the article image links and scales images to fit the screen width.
    String bodyAfterProcess(String body, String nid) {
    	// Screen width in dp minus a 20 dp margin, truncated to an int. For example, 1080 px at
    	// density 3.0 gives 360 − 20 = 340.
    	int MAX_HTML_WIDTH = (int) (getResources().getDisplayMetrics().widthPixels / getResources().getDisplayMetrics().density - 20);
    	List<String> imgLinks = new ArrayList<String>();
    	// The list is stored before it is filled, replacing any earlier list for the same ID, and
    	// is then filled in place.
    	mImgsMap.put(nid, imgLinks);
    	Document doc = Jsoup.parse(body);
    	Elements imgs = doc.select("img");
    	for(Element element : imgs) {
    		// An image with no id has an empty id(), which does not match, so it is collected;
    		// only the share icons are skipped.
    		if(!element.id().startsWith("share_action")){
	    		imgLinks.add(element.attr("src"));
	    		// jsoup returns an empty string for a missing attribute, so the HTML width is used
	    		// only when img_width is absent or empty.
	    		String oriwidth = element.attr("img_width");
	    		if (oriwidth == null || oriwidth.isEmpty())
	    			oriwidth = element.attr("width");
	    		String oriheight = element.attr("img_height");
	    		if (oriheight == null || oriheight.isEmpty())
	    			oriheight = element.attr("height");
	    		float width = 0;
	    		float height = 0;
	    		try {
	    			// If either value fails to parse, width keeps its value or stays 0. A width of
	    			// 0 falls through to the 100% rule below, and a height of 0 is dropped below.
	    			width = Float.parseFloat(oriwidth);
	    			height = Float.parseFloat(oriheight);
	    		} catch (Exception e) {
	    			
	    		}
	    		
	    		if (width > 0) {
	    			float desireH = height;
	    			float desireW = width;
	    			// For example, with a width of 680, a height of 400 and a maximum of 340, the
	    			// height becomes 340 × 400 / 680 = 200 and the width 340. Narrower images keep
	    			// their size, and values are written as float text such as 340.0.
	    			if (width > MAX_HTML_WIDTH) {
	    				desireH = MAX_HTML_WIDTH * height / width;
	    				desireW = MAX_HTML_WIDTH;
	    			}
	    			element.attr("width", "" + desireW);
	    			if (height > 0)
	    				element.attr("height", "" + desireH);
	    			else
	    				element.removeAttr("height");
	    		} else if (width == 0) {
	    			element.attr("width", "100%");
	    		}
    		}
    	}
    	return doc.html();
    }
    
    
    /**
     * Only pages currently attached to the pager are searched, so an article outside the offscreen
     * range yields null. Tags are compared case-insensitively.
     */
    WebView getWebViewAt(String newsID) {
    	final int pageC = detailVp.getChildCount();
    	for (int i = 0; i < pageC; i++) {
    		final View vp = detailVp.getChildAt(i);
    		if (vp != null) {
    			WebView view = (WebView) vp.findViewById(R.id.news_detail);
    			if (newsID.equalsIgnoreCase((String)view.getTag()))
    				return view;
    		}
    	}
    	return null;
    }
    

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }
    
    @Override
    protected void onDestroy() {
    	super.onDestroy();
    	// Pairs with initSDK in onCreate.
    	ShareSDK.stopSDK();
    }
    
    
    final class MyWebViewClient extends WebViewClient {

		@Override
		public void onLoadResource(WebView view, String url) {
			super.onLoadResource(view, url);
		}
		
		
		// The page script reports actions as unews://...=<json> links.
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {

			boolean handled = false;
			
			final String URL_PRE = "unews://";
			if(url.startsWith(URL_PRE)) {
				try {
					String durl = URLDecoder.decode(url, "UTF-8");
					Log.i("url", "url: " + durl);
					// The JSON is everything after the first = in the decoded URL; the view's tag
					// supplies the news ID.
					String action = durl.substring(durl.indexOf("=") + 1);
					handleWebAction(new JSONObject(action), (String)view.getTag());
				} catch(Exception e) {
					e.printStackTrace();
				}
				handled = true;
			}
			return handled;
		}
		
    	
    }
    
    
    class DetailPageAdapter extends PagerAdapter implements ViewPager.OnPageChangeListener {
		private LayoutInflater inflater = getLayoutInflater();
		
		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
            // Removed pages are discarded, and the next visit inflates and loads a fresh WebView.
            container.removeView((View) object);
        }
		
		
		@Override
		public Object instantiateItem(ViewGroup container, int position) {
            // The layout is inflated without attaching it and is added to the container only after
            // loading has started.
            View viewLayout = inflater.inflate(R.layout.news_web, container, false);
            final WebView lview = (WebView) viewLayout.findViewById(R.id.news_detail);
            
            try {
				setWebView(lview, position);
			} catch (JSONException e) {
				e.printStackTrace();
			}
            
            container.addView(viewLayout);
            return viewLayout;
        }	
		
		
		@Override
		public boolean isViewFromObject(View view, Object key) {
	        return view.equals(key);
	    }

		@Override
		public int getCount() {
			return mNewsItems.size();
		}



		@Override
		public void onPageScrollStateChanged(int state) {
			
		}

		@Override
		public void onPageScrolled(int position, float positionOffset,
				int positionOffsetPixels) {
			
		}

		@Override
		public void onPageSelected(int position) {
			// Every user selection marks the article read with forceRead, so it is always reported
			// to the server when the model accepts it.
			setNewsItemRead(position, true);
		}
		
	}
    
    
    
	@Override
	public void onBackPressed() {
		super.onBackPressed();
		int nindex = detailVp.getCurrentItem();
		// Reports the article on screen when leaving, so the listener can scroll to it.
		NewsDataModel.getInstance().getReadNotifyByTag(notifyTag).notifyNewsScrollTo(mNewsItems.get(nindex));
	}



	@Override
	public void onClick(View v) {
		final int rid = v.getId();
		if (rid == R.id.detail_back_btn)
			onBackPressed();
		else if (rid == R.id.share_btn)
			openShareModule();
		
	}



	
	
	
	NewsItem currentNews() {
		final int currentIndex = detailVp.getCurrentItem();
		return mNewsItems.get(currentIndex);
	}
	
	
	
	
	
	/**
	 * An action without an args object throws JSONException, which shouldOverrideUrlLoading
	 * catches. image opens the viewer with this article's image list at the tapped index.
	 * show_original leaves the app only for http or https links. Each share_action name maps to
	 * one share platform, and unknown actions are ignored.
	 */
	void handleWebAction(JSONObject actionDic, String nid) throws JSONException {
		if (actionDic.has("action")) {
			String action = actionDic.getString("action");
			JSONObject args = actionDic.getJSONObject("args");
			if (action.equalsIgnoreCase("image")) {
				String imglink = args.getString("imageUrl");
				int index = getIndexForImageLink(imglink, nid);
				ArrayList<String> imgs = (ArrayList<String>) mImgsMap.get(nid);
				
				Intent intent = new Intent(this, ImagePagerActivity.class);
				Bundle info = new Bundle();
				info.putStringArrayList("images", imgs);
				info.putInt("img_pos", index);
				intent.putExtras(info);
				startActivity(intent);
			} else if (action.equalsIgnoreCase("show_original")) {
				String link = args.getString("link");
				if (isWebLink(link)) {
					Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(link));
					startActivity(intent);
				}
			} else if (action.equalsIgnoreCase("share_action_fb")) {
				shareByPlatform(Facebook.NAME);
			} else if (action.equalsIgnoreCase("share_action_twitter")) {
				shareByPlatform(Twitter.NAME);
			} else if (action.equalsIgnoreCase("share_action_whatsapp")) {
				shareByPlatform(WhatsApp.NAME);
			} else if (action.equalsIgnoreCase("share_action_email")) {
				shareByPlatform(Email.NAME);
			} else if (action.equalsIgnoreCase("share_action_wx")) {
				shareByPlatform(Wechat.NAME);
			}  else if (action.equalsIgnoreCase("share_action_wxm")) {
				shareByPlatform(WechatMoments.NAME);
			} else if (action.equalsIgnoreCase("share_action_wb")) {
				shareByPlatform(SinaWeibo.NAME);
			} else if (action.equalsIgnoreCase("share_action_cpy")) {
				shareByPlatform(CopyShare.NAME);
			} else if (action.equalsIgnoreCase("share_action_ols")) {
				shareByPlatform(OpenLinkShare.NAME);
			}
			
		}
		
	}
	

	/**
	 * Compares links case-insensitively and returns 0 when the link is not found, so the viewer
	 * then starts at the first image.
	 */
	int getIndexForImageLink(String link, String nid) {
		int index = 0;
		List<String> imgs = mImgsMap.get(nid);
		for (String imglink : imgs) {
			if (imglink.equalsIgnoreCase(link))
				return index;
			index ++;
		}
		return 0;
	}


    void openShareModule() {
    	shareByPlatform(null);
    }
    


    

    /**
     * With a name, the share goes straight to that platform. With null, a full chooser opens with
     * Tumblr hidden and SSO disabled for authorization. The text is the title, a space and the
     * share link that setNewsDetail took from the JSON.
     */
    void shareByPlatform(String platformName)
    {
        NewsItem item = currentNews();
        String shareText = item.getTitle() + " " + item.getShareLink();
        OnekeyShare oks = new OnekeyShare();
        if (platformName != null) {
        	oks.setPlatform(platformName);
        } else {
	        oks.addHiddenPlatform(Tumblr.NAME);
	        oks.disableSSOWhenAuthorize();
        }
        oks.setSilent(false);
        oks.setUrl(item.getShareLink());
        oks.setTitle(item.getTitle());
        oks.setTitleUrl(item.getShareLink());
        oks.setImageUrl(item.getSrcImgUrl());
        oks.setText(shareText);
    	oks.setDialogMode();
        oks.show(this);
    }

    
    /**
     * Runs after initSDK in onCreate so that CopyShare.NAME and OpenLinkShare.NAME can be used as
     * share targets.
     */
    private void registerPlatform(){
    	ShareSDK.registerPlatform(CopyShare.class);
    	ShareSDK.registerPlatform(OpenLinkShare.class);
    }
    
    
}
