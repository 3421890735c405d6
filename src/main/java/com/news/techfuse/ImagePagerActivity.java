/*
 * Shows a swipeable gallery of the image URLs passed in the "images" extra, opened at the index
 * given in "img_pos". An anonymous PagerAdapter makes one ImageView per page the pager asks for,
 * hands its URL to the shared ImageLoader to fill asynchronously, and removes the view when the
 * pager discards that page.
 */
package com.news.techfuse;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/**
 * Pages through an article's images, opened at the one that was tapped.
 */
public class ImagePagerActivity extends FragmentActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.image_pager);
		Bundle info = getIntent().getExtras();
		// Captured by the adapter below; its size is the page count and its order the swipe order.
		final List<String> images = info.getStringArrayList("images");
		ViewPager pager = (ViewPager) findViewById(R.id.image_pager);
		pager.setAdapter(new PagerAdapter() {

			@Override
			public Object instantiateItem(ViewGroup container, int position) {
				ImageView imageView = new ImageView(ImagePagerActivity.this);
				// Relies on ImageLoader having been initialised in CommonNewsApp.onCreate before
				// any screen opens.
				ImageLoader.getInstance().displayImage(images.get(position), imageView);
				container.addView(imageView);
				return imageView;
			}

			@Override
			public void destroyItem(ViewGroup container, int position, Object object) {
				container.removeView((View) object);
			}

			@Override
			public boolean isViewFromObject(View view, Object object) {
				// instantiateItem returns the ImageView itself as the page key, so a page matches
				// only its own view.
				return view.equals(object);
			}

			@Override
			public int getCount() {
				return images.size();
			}
		});
		// Set after setAdapter so the pager has pages to move to; for example an img_pos of 1
		// opens on the second URL of the list.
		pager.setCurrentItem(info.getInt("img_pos"));
	}
}
