/*
 * Pages through local image files in a ViewPager, one page per path. instantiateItem inflates a
 * page, decodes the file at reduced size into its ImageView and adds the page to the container.
 * destroyItem removes that same view, which also serves as the page key.
 */
package com.vallato.preservepatrol.adapter;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.support.v4.view.PagerAdapter;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.vallato.preservepatrol.R;
import com.vallato.preservepatrol.utils.LocalImageLoader;

import java.util.List;

public class PreViewAdapter extends PagerAdapter {
	private Context mContext;
	private LayoutInflater mInflater;
	private LocalImageLoader loader;
	private List<String> paths;

	public PreViewAdapter(Context context, List<String> paths){
		this.mContext = context;
		this.paths = paths;
		mInflater = LayoutInflater.from(mContext);
		loader = LocalImageLoader.getInstance(1, LocalImageLoader.Type.FIFO);
	}

	@Override
	public int getCount() {
		return paths.size();
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

	@Override
	public int getItemPosition(Object object) {
		// POSITION_NONE makes the pager rebuild every page after notifyDataSetChanged, so a
		// changed path list is drawn again.
		return POSITION_NONE;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		View view = mInflater.inflate(R.layout.adp_marker_photo, container, false);
		ImageView imageView = view.findViewById(R.id.iv_marker_photos);
		String path = paths.get(position);
		Log.e("TAG", "photo------" + path);
		// An inSampleSize of 2 halves the width and height, so a 4000x3000 photo decodes as
		// 2000x1500, a quarter of the pixels. A file that cannot be decoded gives a null bitmap
		// and an empty page.
		imageView.setImageBitmap(BitmapFactory.decodeFile(path,getBitmapOption(2)));

		container.addView(view, 0);

		return view;
	}
	private BitmapFactory.Options getBitmapOption(int inSampleSize){
		System.gc();
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inPurgeable = true;
		options.inSampleSize = inSampleSize;
		return options;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View)object);
	}


}
