/*
 * Binds a list of NewsItem to rows of the news_item layout. For each row it chooses between a
 * text-only layout and a layout with a thumbnail, then measures the title to decide whether a
 * summary line still fits. Data enters through setNewsinfos, insertLatestNewsInfos and
 * appendNewsInfos; each changes minfos and then calls notifyDataSetChanged, so the list asks again
 * for getCount and getView. Clicks reach the IChooseItem callback in two ways: the row background
 * passes its adapter position, and onItemClick passes the list position minus one. Thumbnails load
 * asynchronously through the ImageLoader singleton, using options built once in the constructor.
 */
package com.news.techfuse;

import android.app.Activity;
import android.graphics.Bitmap;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.news.data.NewsItem;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.assist.SimpleImageLoadingListener;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang3.StringUtils;

public class NewsItemAdapter extends BaseAdapter implements AdapterView.OnItemClickListener {

	/**
	 * Holder kept in each row's tag so recycled rows skip findViewById; the fields ending in 1
	 * belong to the text-only layout, the others to the thumbnail layout.
	 */
	private class NewsViewItem {
		public ImageView mNewsbgImgv;
		public TextView mNewsTitle;
        public TextView mNewsTitle1;
		public TextView mNewsSummary;
        public TextView mNewsSummary1;
		public TextView mNewsFrom;
		public TextView mNewsTime;
		public ImageView mNewsThumb;
	}
	
	interface IChooseItem {
		public void chooseAt(int pos);
	}

	Activity context;
	/**
	 * Owned by the adapter: the setters copy entries into this list instead of keeping the
	 * caller's list.
	 */
	List<NewsItem> minfos = new ArrayList<NewsItem>();
	DisplayImageOptions options;
	int catePos;		
	/**
	 * Screen width in pixels, read once; getView subtracts padding, and in the thumbnail case the
	 * image width, to get the width the title is measured at.
	 */
	int deviceWidth;
	float mDensity;
	
	IChooseItem mChooseCb;
	
	public NewsItemAdapter(Activity ctx) {
		super();
		context = ctx;
		// Views are reset before loading, images are cached on disc, scaled exactly and decoded as
		// RGB_565 (two bytes per pixel), and fade in over 300 ms.
		options = new DisplayImageOptions.Builder()
				.resetViewBeforeLoading(true).cacheOnDisc(true)
				.imageScaleType(ImageScaleType.EXACTLY)
				.bitmapConfig(Bitmap.Config.RGB_565).considerExifParams(true)
				.displayer(new FadeInBitmapDisplayer(300)).build();
		deviceWidth = context.getResources().getDisplayMetrics().widthPixels;
        mDensity = context.getResources().getDisplayMetrics().density;
	}

	public void setChooseItemcb(IChooseItem cb) {
		mChooseCb = cb;
	}

	public void setNewsinfos(List<NewsItem> infos) {
		minfos.clear();
		minfos.addAll(infos);
		notifyDataSetChanged();
	}

	/**
	 * New items go to the front, so every existing position shifts by infos.size(); inserting 3
	 * items moves the old index 0 to 3.
	 */
	public void insertLatestNewsInfos(List<NewsItem> infos) {
		minfos.addAll(0, infos);
		notifyDataSetChanged();
	}

	public void appendNewsInfos(List<NewsItem> infos) {
		minfos.addAll(infos);
		notifyDataSetChanged();
	}
	
	public NewsItem getFirstNewsItem(){
		return getCount() > 0? minfos.get(0): null;
	}
	
	/**
	 * Linear scan that returns the index of the first item whose ID equals nid, or -1 if none
	 * does; each item's getNewsID() must be non-null because equals is called on it.
	 */
	public int indexOfNewsInfo(String nid){
		int i = 0;
		for (NewsItem item: minfos) {
			if (item.getNewsID().equals(nid)) {
				return i;
			}
			i++;
		}
		return -1;
	}

	@Override
	public int getCount() {
		return minfos.size();
	}

	@Override
	public Object getItem(int pos) {
		return minfos.get(pos);
	}

	@Override
	public long getItemId(int pos) {
		// The position doubles as the ID, so an item's ID changes when insertLatestNewsInfos puts
		// entries in front of it.
		return pos;
	}

	@Override
	public View getView(int pos, View convertView, ViewGroup parent) {
		NewsViewItem itemView;
		if (convertView == null) {
			convertView = context.getLayoutInflater().inflate(
					R.layout.news_item, null);
			itemView = new NewsViewItem();
			itemView.mNewsTitle = (TextView) (convertView
					.findViewById(R.id.news_item_title));
            itemView.mNewsSummary = (TextView) (convertView
                    .findViewById(R.id.news_item_summary));
            // for one line item
            itemView.mNewsTitle1 = (TextView) (convertView
                    .findViewById(R.id.news_item_title_1));
            itemView.mNewsSummary1 = (TextView) (convertView
                    .findViewById(R.id.news_item_summary_1));

			itemView.mNewsFrom = (TextView) (convertView
					.findViewById(R.id.news_item_from));
			itemView.mNewsTime = (TextView) (convertView
					.findViewById(R.id.news_item_ts));
			itemView.mNewsThumb = (ImageView) (convertView
					.findViewById(R.id.news_item_img));
			itemView.mNewsbgImgv = (ImageView) (convertView
					.findViewById(R.id.item_bg_imgv));

			convertView.setTag(itemView);
		} else {
			itemView = (NewsViewItem) convertView.getTag();
		}
		// The position is written on every bind, so a recycled row reports the item it currently
		// shows when clicked, not the item it was inflated for.
		itemView.mNewsbgImgv.setTag(pos);

		itemView.mNewsbgImgv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				int pos = (Integer) v.getTag();
				if (mChooseCb != null) {
					mChooseCb.chooseAt(pos);
				}
			}
		});
		NewsItem item = (NewsItem) this.getItem(pos);
		String title = item.getTitle();
		String summary = item.getSummary();
		String thumbImg = item.getImageUrl();

		// Falls back to the source image when the thumbnail URL is blank or the item does not use
		// thumbnails; if that is blank too, the row takes the text-only branch.
		if (StringUtils.isBlank(thumbImg) || !item.isbUse_thumb()) {
			thumbImg = item.getSrcImgUrl();
		}

        itemView.mNewsSummary.setText(summary);
		itemView.mNewsFrom.setText(item.getFrom());
		itemView.mNewsTime.setText(NewsUtil.newsTimeFrom(item.getTs()));
        // Text width is the screen width minus the left padding taken twice; for example 1080 px
        // with 16 px padding gives 1048.
        int maxWidth = (int) (deviceWidth - context.getResources().getDimension(R.dimen.news_item_padding_left)*2.0f);
        if (StringUtils.isBlank(thumbImg)) {
            // INVISIBLE keeps the thumbnail-layout title's space in the row while the
            // single-layout title is shown.
            itemView.mNewsTitle.setVisibility(View.INVISIBLE);
			itemView.mNewsSummary.setVisibility(View.GONE);
			itemView.mNewsTitle1.setVisibility(View.VISIBLE);
			itemView.mNewsTitle1.setText(title);
			
			if (item.getRead() == 0) {
				itemView.mNewsTitle1.setTextColor(context.getResources().getColor(
						R.color.news_item_title_color));
			} else {
				itemView.mNewsTitle1.setTextColor(context.getResources().getColor(
						R.color.news_item_title_read_color));
			}

            itemView.mNewsThumb.setVisibility(View.INVISIBLE);

            int h = getHeight(itemView.mNewsTitle1, maxWidth);
            Log.i("line", "width0:"+maxWidth+"height:"+h);
            // The 40 dp threshold is scaled by density: at density 3.0, titles shorter than 120 px
            // count as one line and leave room for the summary.
            if (h < 40.0f*mDensity) {//one line
                itemView.mNewsSummary1.setVisibility(View.VISIBLE);
                itemView.mNewsSummary1.setText(summary);
            } else {                //two line
                itemView.mNewsSummary1.setVisibility(View.GONE);
            }

		} else {
			itemView.mNewsTitle1.setVisibility(View.INVISIBLE);
			itemView.mNewsSummary1.setVisibility(View.GONE);
			itemView.mNewsTitle.setText(title);
			itemView.mNewsTitle.setVisibility(View.VISIBLE);
            if (item.getRead() == 0) {
                itemView.mNewsTitle.setTextColor(context.getResources().getColor(
                        R.color.news_item_title_color));
            } else {
                itemView.mNewsTitle.setTextColor(context.getResources().getColor(
                        R.color.news_item_title_read_color));
            }

            // Narrows the width by the thumbnail width plus a 5 px margin; with 1048 px and a 300
            // px image this gives 743.
            maxWidth = (int) (maxWidth - (context.getResources().getDimension(R.dimen.news_img_width)+5)); // 5 - margin
            int h = getHeight(itemView.mNewsTitle, maxWidth);
            Log.i("line", "width"+maxWidth+"height:"+h);
            if (h < 40.0f*mDensity) {//one line
                itemView.mNewsSummary.setVisibility(View.VISIBLE);
                itemView.mNewsSummary.setText(summary);
            } else {                //two line
                itemView.mNewsSummary.setVisibility(View.GONE);
            }
            itemView.mNewsThumb.setVisibility(View.VISIBLE);

			itemView.mNewsThumb.setScaleType(ImageView.ScaleType.CENTER_CROP);
			// Asynchronous load into the thumbnail; only failure is handled, by logging its
			// reason.
			ImageLoader.getInstance().displayImage(thumbImg,
					itemView.mNewsThumb, options, new SimpleImageLoadingListener(){

						@Override
						public void onLoadingStarted(String imageUri, View view) {
						}
						
						@Override
						public void onLoadingFailed(String imageUri,
								View view, FailReason failReason) {
							// Stays null for any FailReason type the switch does not list.
							String message = null;
				            switch (failReason.getType()) {
				                case IO_ERROR:
				                	message = "Input/Output error";
				                    break;
				                case DECODING_ERROR:
				                	message = "Image can't be decoded";
				                    break;
				                case NETWORK_DENIED:
				                	message = "Downloads are denied";
				                    break;
				                case OUT_OF_MEMORY:
				                	message = "Out Of Memory error";
				                    break;
				                case UNKNOWN:
				                	message = "Unknown error";
				                    break;
				            }
				            Log.w("decode", message);
						}

						@Override
						public void onLoadingComplete(String imageUri,
								View view, Bitmap loadedImage) {
						}
						
					});
		}
		return convertView;
	}

    /**
     * Measures the view in place at exactly maxWidth with unbounded height, so the result is the
     * height the wrapped text needs at that width.
     */
    int getHeight(TextView textView, int maxWidth) {
        int w = View.MeasureSpec.makeMeasureSpec(maxWidth, View.MeasureSpec.EXACTLY);
        int h = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        textView.measure(w,h);
        return textView.getMeasuredHeight();
    }

	@Override
	public void onItemClick(AdapterView<?> listview, View view, int pos,
			long id) {
		if (mChooseCb != null) {
			// List positions are one ahead of adapter indexes here: position 1 calls chooseAt(0),
			// and position 0 calls chooseAt(-1).
			mChooseCb.chooseAt(pos -1);
		}
	}

}
