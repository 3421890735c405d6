/*
 * Shows news in a swipeable set of category tabs, each page holding a pull-to-refresh list, with a
 * default category always fixed as the first tab. Tabs are filled first from category JSON strings
 * cached by the application, then from a server request whose reply CateDataCallBk merges and
 * writes back to that cache. Every page reads and writes the shared itemsMap, keyed by category id
 * as a string. A pull on a page goes through NewsRefrestListener to NewsListCallBk, which merges
 * the server reply into itemsMap, the page's adapter and the local database. A read notification
 * registered under mNotifyTag marks the matching item read in the other list shown on screen.
 */
package com.news.techfuse;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.news.data.NewsCategory;
import com.news.data.NewsDataModel;
import com.news.data.NewsItem;
import com.news.data.NewsReadNoify;
import com.news.techfuse.NewsItemAdapter.IChooseItem;
import com.umeng.analytics.MobclickAgent;
import com.viewpagerindicator.TabPageIndicator;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import roboguice.activity.RoboFragmentActivity;

public class MainActivity extends RoboFragmentActivity implements OnClickListener {

	TabPageIndicator mCateIndicator;
	ViewPager mNewsPager;
	public CateAdapter mCateAdapter;
	/**
	 * Tag from the data model; the read listener is registered under it, and it is passed to
	 * NewsDetailActivity as the "notifyTag" extra.
	 */
	private int mNotifyTag;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.news_main);
		mCateIndicator = (TabPageIndicator) findViewById(R.id.catIndicator);
		mNewsPager = (ViewPager) findViewById(R.id.news_pager);
		findViewById(R.id.search_btn).setOnClickListener(this);

		mNotifyTag = NewsDataModel.getInstance().notifyTag();
		NewsDataModel.getInstance().registerNewsReadNotify(
				new NewsReadNoify() {

					@Override
					public void notifyNewsScrollTo(NewsItem item) {
						// Scrolls the list on the page now showing, not on the item's own category
						// page.
						int cindex = mNewsPager.getCurrentItem();
						mCateAdapter.scollToNewsItemAt(item,cindex);

					}

					@Override
					public void notifyNewsRead(NewsItem item, int ret) {
						int cindex = mNewsPager.getCurrentItem();
						if (ret != 0) {
							List<NewsItem> items = Collections.emptyList();
							String needupdateCate = "0";
							// On a category page the copy in the list keyed "0" is marked; on the
							// first page the copy in the item's own category list (its type id) is
							// marked, and that page is then redrawn.
							if (cindex != 0) {
								items = itemsMap.get("0");
							} else {
								needupdateCate = item.getTypeID();
								items = itemsMap.get(needupdateCate);
							}
							if (items != null) {
								for (NewsItem newsItem : items) {
									if (item.getNewsID().equals(newsItem.getNewsID())) {
										newsItem.setRead(1);
										// indexOfCateInfo gives -1 for an unknown id, and
										// currenViewAt then finds no page, so nothing is redrawn.
										int rindex = mCateAdapter.indexOfCateInfo(Integer
												.parseInt(needupdateCate));
										mCateAdapter.updateNewsItemsAtCateIndex(rindex);
										break;
									}
								}
							}
						}
					}
				}, mNotifyTag);
		
		initialCateInfo();
	}

	/**
	 * News lists per category, keyed by the category id as a decimal string, shared by every page,
	 * the refresh listener and both callbacks.
	 */
	public HashMap<String, List<NewsItem>> itemsMap = new HashMap<String, List<NewsItem>>();
	/**
	 * Static; set on each item tap to a subList view of the tapped page's list, from the tapped
	 * item to the end.
	 */
	static List<NewsItem> selectedNews = new ArrayList<NewsItem>();

	/**
	 * Linear scan; gives false when the category has no list or the id is absent, and true only
	 * when the read flag is exactly 1.
	 */
	boolean isAlreadyRead(String newsID, String catID) {
		List<NewsItem> items = itemsMap.get(catID);
		if (items != null) {
			for (NewsItem newsItem : items) {
				if (newsID.equals(newsItem.getNewsID())) {
					return newsItem.getRead() == 1;
				}
			}
		}
		return false;
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onStart() {
		super.onStart();
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		return true;
	}

	void searchNews() {
		Intent intent = new Intent(this, SearchNewsPage.class);
		startActivity(intent);
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.search_btn) {
			searchNews();
		}
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}

	private void initialCateInfo() {
		mCateAdapter = new CateAdapter();
		mNewsPager.setAdapter(mCateAdapter);
		// Keeps up to three pages on each side of the current one alive, so that currenViewAt can
		// find them among the pager's children.
		mNewsPager.setOffscreenPageLimit(3);
		mCateIndicator.setViewPager(mNewsPager);
		mCateIndicator.setOnPageChangeListener(mCateAdapter);
		// Reselecting a tab already at the top starts a pull-from-start refresh; otherwise it
		// scrolls that list back to the top, because a null item means index 0.
		mCateIndicator.setOnTabReselectedListener(new TabPageIndicator.OnTabReselectedListener() {
			@Override
			public void onTabReselected(int position) {
				int visiblePos = mCateAdapter.getCurrentListFirstIndexAtCate(position);
				if (visiblePos == 0) {
					mCateAdapter.refreshListItemsAtCate(position);
				} else {
					mCateAdapter.scollToNewsItemAt(null,position);
				}
			}
		});

		CommonNewsApp app = (CommonNewsApp) getApplication();
		List<String> cinfos = app.loadCachedCateInfos();
		Log.i("infos", cinfos + "");
		List<NewsCategory> cateinfos = new ArrayList<NewsCategory>();
		// A string that fails to parse, or that gives a null category, is skipped; with no cached
		// strings setCateinfos is never called and only the default tab remains.
		for (String string : cinfos) {
			try {
				JSONObject jobj = new JSONObject(string);
				NewsCategory cinfo = NewsCategory.genCateInfoFrom(jobj);
				if (cinfo != null) {
					cateinfos.add(cinfo);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			mCateAdapter.setCateinfos(cateinfos);
		}
		// The server reply reaches CateDataCallBk, which merges it into the tabs already built
		// from the cache.
		NewsDataModel.getInstance().sendGetNewsCategory(
				new CateDataCallBk());
	}

	/**
	 * Stores each category as a JSON string, the same form that initialCateInfo reads back through
	 * loadCachedCateInfos.
	 */
	void saveCateInfos2Local(List<NewsCategory> editCates) throws JSONException {
		ArrayList<String> sinfos = new ArrayList<String>();
		for (NewsCategory newsCategory : editCates) {
			sinfos.add(newsCategory.genJsonData().toString());
		}
		CommonNewsApp app = (CommonNewsApp) getApplication();
		app.saveCateinfos(sinfos);
	}

	private class CateDataCallBk extends NewsAbsCallBk {

		@Override
		public void requsetDataCallbk(String data, int tag, boolean suc) {
			super.requsetDataCallbk(data, tag, suc);
			// A failed or empty reply leaves the tabs and the cache unchanged.
			if (data != null && suc) {
				Log.i("tag", "data:  " + data);
				try {
					JSONArray jarry = new JSONArray(data);
					Log.i("news", jarry.length() + "");
					CateAdapter cadapter = (CateAdapter) mNewsPager.getAdapter();
					List<NewsCategory> cinfos = new ArrayList<NewsCategory>();
					for (int i = 0; i < jarry.length(); i++) {
						JSONObject jobj = jarry.getJSONObject(i);
						NewsCategory cinfo = NewsCategory.genCateInfoFrom(jobj);
						if (cinfo != null) {
							int cindex = cadapter.indexOfCateInfo(cinfo.getCateID());
							// Only a match after index 0 can be renamed in place; an id found at
							// index 0 or not found (-1) is appended as a new tab.
							if (cindex > 0) {
								String cname = cadapter.cateNameAt(cindex);
								if (!cname.equalsIgnoreCase(cinfo.getCateName())) {
									cadapter.replaceCateInfo(cinfo, cindex);
								}
							} else {
								cinfos.add(cinfo);
							}
						}
					}
					if (cinfos.size() > 0) {
						cadapter.addCateInfos(cinfos);
					}
					// Index 0, the default tab, is left out of the cache because setCateinfos
					// always adds it again.
					List<NewsCategory> editCates = cadapter.minfos.subList(1, cadapter.getCount());
					saveCateInfos2Local(editCates);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * Pager adapter over minfos, whose first entry is always the default category; as the
	 * page-change listener it also refreshes a stale list when its page is selected.
	 */
	class CateAdapter extends PagerAdapter implements OnPageChangeListener {

		List<NewsCategory> minfos = new ArrayList<NewsCategory>();
		private LayoutInflater inflater;

		public CateAdapter() {
			minfos.add(NewsCategory.defaultCate());
			inflater = getLayoutInflater();
		}

		public void replaceCateInfo(NewsCategory cinfo, int cindex) {
			minfos.set(cindex, cinfo);
			notifyDataSetChanged();
		}

		@Override
		public void notifyDataSetChanged() {
			// Also redraws the tab strip, so tab titles follow every change to minfos.
			super.notifyDataSetChanged();
			mCateIndicator.notifyDataSetChanged();
		}

		public void insertCateinfo(NewsCategory cinfo) {
			minfos.add(cinfo);
			notifyDataSetChanged();
		}

		public void addCateInfos(List<NewsCategory> infos) {
			minfos.addAll(infos);
			notifyDataSetChanged();
		}

		public void setCateinfos(List<NewsCategory> infos) {
			minfos.clear();
			minfos.add(NewsCategory.defaultCate());
			// minfos holds only the default entry at this point, so index 1 appends the cached
			// categories after it.
			minfos.addAll(1, infos);
			notifyDataSetChanged();
		}

		/**
		 * Returns the first position with a matching id, or -1.
		 */
		public int indexOfCateInfo(int cateID) {
			int index = 0;
			for (NewsCategory cate : minfos) {
				if (cateID == cate.getCateID()) {
					return index;
				}
				index++;
			}
			return -1;
		}

		/**
		 * Returns null for an index outside minfos.
		 */
		public String cateNameAt(int index) {
			return index >= 0 && index < minfos.size() ? minfos.get(index).getCateName()
					: null;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView((View) object);
		}

		/**
		 * Reads up to PAGE_LIMIT stored items for the category from the history store, starting at
		 * from_ts; the itemsMap entry is replaced, and true returned, only when at least one is
		 * found.
		 */
		boolean loadLocalFromTs(long from_ts, String cateId) {

			List<JSONObject> infos = CommonNewsApp.newsDataSrc.historyNewsFrom(from_ts,
					cateId, CommonNewsApp.PAGE_LIMIT);
			List<NewsItem> ninfos = new ArrayList<NewsItem>();
			for (JSONObject info : infos) {
				NewsItem item = NewsItem.genNewsInfoFrom(info);
				Log.i("local ts:", "ts: " + item.getTs() + "title:" + item.getTitle());
				ninfos.add(item);
			}
			if (ninfos.size() > 0) {
				itemsMap.put(cateId, ninfos);
				return true;
			}
			return false;
		}

		/**
		 * Builds one page: a list whose adapter records its page index in catePos, which is how
		 * currenViewAt later finds the page again.
		 */
		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			View viewLayout = inflater.inflate(R.layout.item_pager_view,
					container, false);

			final PullToRefreshListView lview = (PullToRefreshListView) viewLayout.findViewById(R.id.item_list);
			lview.setMode(Mode.BOTH);
			NewsCategory cinfo = minfos.get(position);
			final NewsItemAdapter nAdapter = new NewsItemAdapter(MainActivity.this);
			nAdapter.setChooseItemcb(new IChooseItem() {
				
				@Override
				public void chooseAt(int position) {
					// A view over the adapter's list from the tapped row onward, not a copy.
					MainActivity.selectedNews = nAdapter.minfos.subList(position, 
							nAdapter.minfos.size());
					NewsItem item = (NewsItem) nAdapter.getItem(position);

					Intent newsIntent = new Intent(MainActivity.this,
							NewsDetailActivity.class);
					newsIntent.putExtra("NEWS_ID", item.getNewsID());
					newsIntent.putExtra("news_cate",
							CateAdapter.this.cateNameAt(nAdapter.catePos));
					newsIntent.putExtra("notifyTag", mNotifyTag);
					MainActivity.this.startActivity(newsIntent);
				}
			});
			nAdapter.catePos = position;
			lview.setAdapter(nAdapter);
			lview.setOnItemClickListener(nAdapter);
			NewsRefrestListener nrl = new NewsRefrestListener(lview, cinfo);
			nrl.mAdapter = nAdapter;
			lview.setOnRefreshListener(nrl);
			lview.setOnScrollListener(new OnScrollListener() {

				@Override
				public void onScrollStateChanged(AbsListView view, int scrollState) {
				}

				@Override
				public void onScroll(AbsListView view, int firstVisibleItem,
						int visibleItemCount, int totalItemCount) {
					Log.i("onScroll", "f: " + firstVisibleItem + " v: "
							+ visibleItemCount);
					// Switches to load-more only at the bottom of a list that holds at least a
					// full page. With a PAGE_LIMIT of 20 and 8 rows visible, first 12 and total 20
					// gives 12+8==20, 20>=20 and 12>=12, so older items are requested; first 10 of
					// total 18 falls to the else branch.
					if (firstVisibleItem + visibleItemCount == totalItemCount
							&& totalItemCount >= CommonNewsApp.PAGE_LIMIT
							&& firstVisibleItem >= (CommonNewsApp.PAGE_LIMIT - visibleItemCount)) {
						lview.setCurrentMode(Mode.PULL_FROM_END);
						lview.setRefreshing(false);
					} else {
						lview.setCurrentMode(Mode.PULL_FROM_START);
					}
				}
			});
			// A page rebuilt after leaving the offscreen range reuses its list from itemsMap and
			// starts no refresh.
			List<NewsItem> items = itemsMap.get("" + cinfo.getCateID());
			if (items != null && items.size() > 0) {
				nAdapter.setNewsinfos(items);
			} else {
				// Long.MAX_VALUE starts the history read from the newest stored item.
				boolean ret = loadLocalFromTs(Long.MAX_VALUE, "" + cinfo.getCateID());
				if (ret) {
					nAdapter.setNewsinfos(itemsMap.get("" + cinfo.getCateID()));
				}
				lview.setCurrentMode(Mode.PULL_FROM_START);
				// Starts a refresh without scrolling the header into view, so a new page shows
				// stored items at once and then requests newer ones.
				lview.setRefreshing(false);
			}
			container.addView(viewLayout);
			return viewLayout;
		}

		@Override
		public void onPageScrolled(int position, float positionOffset,
				int positionOffsetPixels) {
		}

		@Override
		public void onPageScrollStateChanged(int state) {
		}

		@Override
		public CharSequence getPageTitle(int position) {
			NewsCategory cinfo = minfos.get(position);
			return cinfo.getCateName();
		}

		@Override
		public int getCount() {
			return minfos.size();
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			// instantiateItem returns the page view itself as the key object.
			return view.equals(object);
		}

		/**
		 * Scans only the pager's live children and unwraps the adapter the ListView holds to
		 * compare catePos; returns null when that page is not instantiated.
		 */
		PullToRefreshListView currenViewAt(int pos) {
			int count = mNewsPager.getChildCount();
			for (int i = 0; i < count; i++) {
				View vp = mNewsPager.getChildAt(i);
				if (vp != null) {
					PullToRefreshListView view = (PullToRefreshListView) vp.findViewById(R.id.item_list);
					HeaderViewListAdapter hAdapter = (HeaderViewListAdapter) view
							.getRefreshableView().getAdapter();
					NewsItemAdapter nAdapter = (NewsItemAdapter) hAdapter
							.getWrappedAdapter();
					if (nAdapter.catePos == pos) {
						return view;
					}
				}
			}
			return null;
		}

		public void updateNewsItemsAtCateIndex(int pos) {
			PullToRefreshListView viewf = currenViewAt(pos);
			NewsItemAdapter adapter = getListviewAdapter(viewf);
			if (adapter != null) {
				adapter.notifyDataSetChanged();
			}
		}

		/**
		 * With a null item the target index stays 0, the top of the list.
		 */
		public void scollToNewsItemAt(NewsItem item,int cateIndex) {
			PullToRefreshListView view = currenViewAt(cateIndex);
			NewsItemAdapter nadapter = getListviewAdapter(view);

			if (nadapter != null) {
				int sindex = 0;
				if (item != null) {
					sindex = nadapter.indexOfNewsInfo(item.getNewsID());
				}
				final int nindex = sindex;
				final ListView lview = view.getRefreshableView();
				nadapter.notifyDataSetChanged();
				// The selection is set 10 ms later so that it is applied after the list has
				// handled the data change just posted.
				lview.postDelayed(new Runnable() {

					@Override
					public void run() {
						lview.setSelection(nindex);
					}
				}, 10);

			}

		}
		
		/**
		 * Gives 0 when the page is not found, so a reselected tab with no live page goes to
		 * refreshListItemsAtCate, which then does nothing.
		 */
		public int getCurrentListFirstIndexAtCate(int cateIndex){
			PullToRefreshListView view = currenViewAt(cateIndex);
			NewsItemAdapter nadapter = getListviewAdapter(view);
			int firstVisiblePosition = 0;
			if(nadapter != null){
				ListView lview = view.getRefreshableView();
				firstVisiblePosition = lview.getFirstVisiblePosition();
			}
			return firstVisiblePosition;
		}
		
		public void refreshListItemsAtCate(int pos){
			PullToRefreshListView view = currenViewAt(pos);
			if(view != null){
				view.setCurrentMode(Mode.PULL_FROM_START);
				view.setRefreshing(false);
			}
		}
		

		@Override
		public void onPageSelected(int position) {
			Log.i("page", "onPageSelected:" + position);
			PullToRefreshListView lview = currenViewAt(position);
			refreshItemsAtListIfNeed(lview);
		}

		/**
		 * Refreshes only when the newest item is at least TIME_REFRESH seconds old. Item
		 * timestamps are compared with the current time in seconds; an empty list never refreshes.
		 */
		void refreshItemsAtListIfNeed(PullToRefreshListView lview) {
			if (lview != null) {
				NewsItemAdapter nAdapter = getListviewAdapter(lview);
				NewsItem item = nAdapter.getFirstNewsItem();
				long ts = System.currentTimeMillis() / 1000;
				if (item != null && (ts - item.getTs()) >= CommonNewsApp.TIME_REFRESH) {
					lview.setCurrentMode(Mode.PULL_FROM_START);
					lview.setRefreshing(false);
				}
			}
		}

		NewsItemAdapter getListviewAdapter(PullToRefreshListView lview) {
			if (lview != null) {
				HeaderViewListAdapter hAdapter = (HeaderViewListAdapter) lview
						.getRefreshableView().getAdapter();
				return (NewsItemAdapter) hAdapter.getWrappedAdapter();
			} else {
				return null;
			}
		}
	}

	/**
	 * One per page; the owning code sets mAdapter right after construction, before any refresh can
	 * fire.
	 */
	class NewsRefrestListener implements
			PullToRefreshBase.OnRefreshListener<ListView> {
		NewsCategory mCateinfo;
		/**
		 * Keeps the last boundary used; with an empty list, 0 or the previous value is sent.
		 */
		long mfromts = 0;
		PullToRefreshListView mlistview;
		NewsItemAdapter mAdapter;

		NewsRefrestListener(PullToRefreshListView listview, NewsCategory cinfo) {
			mlistview = listview;
			mCateinfo = cinfo;
		}

		@Override
		public void onRefresh(PullToRefreshBase<ListView> refreshView) {
			Mode loadMode = refreshView.getCurrentMode();
			NewsListCallBk cb = new NewsListCallBk();
			cb.mlistview = mlistview;
			cb.mAdapter = mAdapter;
			cb.mCateinfo = mCateinfo;
			cb.mLoadMode = loadMode;
			int type = 0;
			List<NewsItem> items = itemsMap.get("" + mCateinfo.getCateID());
			// Pull from start sends the newest item's timestamp with type 0; pull from end sends
			// the oldest one with type 1. Any other mode sends type 0 with the last stored
			// mfromts.
			if (loadMode == Mode.PULL_FROM_START) {
				if (items != null && items.size() > 0) {
					mfromts = items.get(0).getTs();
				}
				type = 0;
			} else if (Mode.PULL_FROM_END == loadMode) {
				if (items != null && items.size() > 0) {
					mfromts = items.get(items.size() - 1).getTs();
				}
				type = 1;
			}
			NewsDataModel.getInstance()
					.sendGetNewsListby("" + mCateinfo.getCateID(), type, mfromts,
							CommonNewsApp.PAGE_LIMIT, cb);
		}

	}

	/**
	 * Built for each request, with every field set by onRefresh before the request is sent.
	 */
	private class NewsListCallBk extends NewsAbsCallBk {
		NewsCategory mCateinfo;
		NewsItemAdapter mAdapter;
		PullToRefreshListView mlistview;
		Mode mLoadMode;

		@Override
		public void requsetDataCallbk(String data, int tag, boolean suc) {
			super.requsetDataCallbk(data, tag, suc);
			// The reply is parsed whenever data is non-null, even when suc is false.
			if (data != null) {
				NewsLog.LogInfo("tag nlist", data);
				try {
					JSONArray jarry = new JSONArray(data);
					Log.i("news", "" + jarry.length());
					List<JSONObject> localHistorys = Collections.emptyList();
					List<NewsItem> oldData = itemsMap.get("" + mCateinfo.getCateID());
					long oldFirstTs = 0;
					if (oldData == null) {
						oldData = new ArrayList<NewsItem>();
					} else if (Mode.PULL_FROM_END == mLoadMode) {
						// For load-more, stored history older than the oldest shown item is read
						// so that the read flags it already holds can be reused.
						localHistorys = CommonNewsApp.newsDataSrc.historyNewsFrom(oldData
								.get(oldData.size() - 1).getTs(), mCateinfo.getCateID()
								+ "", CommonNewsApp.PAGE_LIMIT);
					} else {
						oldFirstTs = oldData.get(0).getTs();
					}

					JSONArray newItems = new JSONArray();
					List<NewsItem> ninfos = new ArrayList<NewsItem>();
					for (int i = 0; i < jarry.length(); i++) {
						JSONObject obj = (JSONObject) jarry.get(i);
						NewsItem ninfo = NewsItem.genNewsInfoFrom(obj);
						if (ninfo != null) {
							boolean bDupicate = false;
							// An item whose id is already in the list is dropped; each new item is
							// compared with every old one.
							for (NewsItem item : oldData) {
								if (item.getNewsID().equals(ninfo.getNewsID())) {
									bDupicate = true;
									break;
								}
							}
							if (!bDupicate) {
								boolean bread = false;
								boolean bCached = false;
								// On load-more an item found in history takes its stored read flag
								// and is not saved again. Otherwise an item older than the current
								// first item is skipped: with oldFirstTs 1000, an item at 900 is
								// dropped, and with no old list oldFirstTs stays 0 and nothing is
								// skipped.
								if (Mode.PULL_FROM_END == mLoadMode && localHistorys != null) {
									for (JSONObject historyItem : localHistorys) {
										if (historyItem.get("id").equals(ninfo.getNewsID())) {
											bCached = true;
											bread = historyItem.getInt("read") == 1;
											break;
										}
									} // read from history
								} else {
									long fromts = ninfo.getTs();
									if (oldFirstTs > fromts) {
										continue;
									}
								}
								// An item not found in history is queued for saving, and its read
								// flag is borrowed from the other list: the list keyed "0" looks
								// in the item's own category, and a category list looks in "0".
								if (!bCached) {
									newItems.put(obj);
									if (mCateinfo.getCateID() == 0) {
										bread = isAlreadyRead(ninfo.getNewsID(),
												ninfo.getTypeID());
									} else {
										bread = isAlreadyRead(ninfo.getNewsID(), "0");
									}
								}
								ninfo.setRead(bread ? 1 : 0);
								ninfos.add(ninfo);
							}
						}
					}
					if (ninfos.size() > 0) {
						if (Mode.PULL_FROM_START == mLoadMode) {
							// A full page of newer items replaces the old list outright; a shorter
							// page is placed ahead of it. With a PAGE_LIMIT of 20, 20 new items
							// show alone, while 5 new items precede the old ones.
							if (ninfos.size() != CommonNewsApp.PAGE_LIMIT) {
								ninfos.addAll(oldData);
							}
						} else if (Mode.PULL_FROM_END == mLoadMode) {
							// Older items go after the current list.
							ninfos.addAll(0, oldData);
						}
						itemsMap.put("" + mCateinfo.getCateID(), ninfos);
						mAdapter.setNewsinfos(ninfos);

						// save news to db include history
						CommonNewsApp.newsDataSrc.saveNewsItems(newItems, mCateinfo
								.getCateID() + "");
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			// Runs on every path, including a null reply or a parse error, so the pull indicator
			// always stops.
			mlistview.onRefreshComplete();
		}
	}
}
