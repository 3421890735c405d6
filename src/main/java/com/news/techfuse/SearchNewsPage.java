/*
 * Search screen. A keyword submitted through the keyboard's search action goes to
 * NewsDataModel.searchNewsBy; the JSON array that comes back is turned into NewsItem entries, and
 * NewsItemAdapter shows them. Choosing a row puts the results from that row onward in the static
 * selectedNews and opens NewsDetailActivity with the news ID, a from_search flag and the notify
 * tag. The same tag registers a callback through which the model can ask this list to scroll to an
 * item. A progress dialog covers the time between the request and its callback.
 */
package com.news.techfuse;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.news.data.NewsDataModel;
import com.news.data.NewsItem;
import com.news.data.NewsReadNoify;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import roboguice.activity.RoboFragmentActivity;
import roboguice.inject.InjectView;

public class SearchNewsPage extends RoboFragmentActivity {

	@InjectView(R.id.search_list) ListView searchList;

	NewsItemAdapter mNewsAdapter;
	
	@InjectView(R.id.search_text)
	EditText searchEdit;
	
	@InjectView(R.id.search_back_btn)
	ImageButton backBtn;
	
	ProgressDialog prog;
	
	private int mNotifyTag;

    /**
     * Static so other screens can reach it; it holds a subList view backed by the adapter's list,
     * not a copy.
     */
    static List<NewsItem> selectedNews = new ArrayList<NewsItem>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.search_layout);
		
		// One tag serves both for registering the read-notify callback and as the notifyTag extra
		// passed to the detail screen.
		mNotifyTag = NewsDataModel.getInstance().notifyTag();

		mNewsAdapter = new NewsItemAdapter(this);
		mNewsAdapter.setChooseItemcb(new NewsItemAdapter.IChooseItem() {

            @Override
            public void chooseAt(int position) {
                // The tail of the results starting at the chosen row; with 10 results and position
                // 3 it holds items 3 to 9.
                SearchNewsPage.selectedNews = mNewsAdapter.minfos.subList(position, mNewsAdapter.minfos.size());
                NewsItem info = (NewsItem) mNewsAdapter.getItem(position);
                Intent newsIntent = new Intent(SearchNewsPage.this,
                        NewsDetailActivity.class);

                newsIntent.putExtra("NEWS_ID", info.getNewsID());
                newsIntent.putExtra("from_search", true);
                newsIntent.putExtra("notifyTag", mNotifyTag);
                startActivity(newsIntent);
            }
        });

        searchList.setAdapter(mNewsAdapter);
		// The adapter also handles row clicks, where it subtracts one from the list position
		// before calling chooseAt.
		searchList.setOnItemClickListener(mNewsAdapter);
		NewsDataModel.getInstance().registerNewsReadNotify(
				new NewsReadNoify() {

					@Override
					public void notifyNewsRead(NewsItem ninfo, int ret) {
					}

					@Override
					public void notifyNewsScrollTo(final NewsItem ninfo) {
						final int nindex = mNewsAdapter
								.indexOfNewsInfo(ninfo.getNewsID());
						mNewsAdapter.notifyDataSetChanged();
						// The selection is posted 10 ms later on the list's queue, after
						// notifyDataSetChanged, instead of being set at once.
						searchList.postDelayed(new Runnable() {
							@Override
							public void run() {
								searchList.setSelection(nindex);
							}
						}, 10);
					}
				}, mNotifyTag);
		
		backBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});
		
		searchEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {

	        @Override
	        public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
	            // Only the search action is handled and consumed; returning false leaves other
	            // actions to the default handling.
	            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
	                doSearchNews(v.getText().toString());
	                hideSoftKeyboard(SearchNewsPage.this);
	                return true;
	            }
	            return false;
	        }
	    });
	}
	
	public void hideSoftKeyboard(Activity activity) {
	    InputMethodManager inputMethodManager = 
	        (InputMethodManager) activity.getSystemService(
	            Activity.INPUT_METHOD_SERVICE);
	    inputMethodManager.hideSoftInputFromWindow(
	        activity.getCurrentFocus().getWindowToken(), 0);
	}
	
	void doSearchNews(String keyword) {
		// A new dialog for each search; it is dismissed on both the failure and the success path.
		prog = new ProgressDialog(this);
		prog.setMessage("Searching...");
		prog.show();
		NewsDataModel.getInstance().searchNewsBy(keyword, new NewsAbsCallBk(){
			
			public void requsetDataCallbk(String data, int tag, boolean success) {
				super.requsetDataCallbk(data, tag, success);
				if (!success) {
					Toast.makeText(SearchNewsPage.this, R.string.search_failed, Toast.LENGTH_SHORT).show();
					prog.dismiss();
				} else {
					Log.i("test", "search ret:" + data);
					boolean noRsl = true;
					try {
						// Appending "" turns a null reply into the text "null", which does not
						// parse as an array and so ends in the no-result toast.
						JSONArray results = new JSONArray(data + "");
						if (results != null) {
							List<NewsItem> ninfos = new ArrayList<NewsItem>();
							for (int i =0 ; i< results.length(); ++i) {
								JSONObject obj = (JSONObject) results.get(i);
								NewsItem ninfo = NewsItem.genNewsInfoFrom(obj);
								// Entries the factory cannot build are skipped without notice.
								if (ninfo != null) {
									ninfos.add(ninfo);
								}
							}
							mNewsAdapter.setNewsinfos(ninfos);
							noRsl = false;
						} 
					} catch (JSONException e) {
						e.printStackTrace();
					}
					
					// Shown only when parsing threw; a valid empty array clears the list without
					// this toast.
					if (noRsl) {
						Toast.makeText(SearchNewsPage.this, R.string.no_search_result, Toast.LENGTH_SHORT).show();
					} 
					prog.dismiss();
				}
			}
		});
	}
}
