/*
 * Supplies the category grid's cells. Each cell is inflated from a layout with an image and a
 * caption, and shows one entry of a fixed drawable array. Cells are sized to half of Main's
 * computed dimensions, so Main must set those before this is constructed.
 */
package dalsaTec.andorid;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

public class ImageAdapter extends BaseAdapter {
	private Context mContext;

	int imageWidth, imageHeight;

	private LayoutInflater layoutInflater;
	 /**
	  * Position i shows this drawable with the caption Main.categoryLabel[i], so that string array
	  * needs at least as many entries in the same order.
	  */
	 private Integer[] mThumbIds = {
	
	        R.drawable.lowres_all, R.drawable.lowres_all_casuale,
	        R.drawable.lowres_cucciolo_tigre2, R.drawable.lowres_gatto,
	        R.drawable.lowres_asino, R.drawable.lowres_leone,
	        R.drawable.lowres_canarino, R.drawable.lowres_delfino};

	public ImageAdapter(Context c) {
		mContext = c;
		layoutInflater = LayoutInflater.from(mContext);

		// Read once here; with computed sizes of 800 by 600 every cell is 400 by 300.
		imageWidth = Main.finalWidth / 2;
		imageHeight = Main.finalHeight / 2;
	}

	public int getCount() {
		return mThumbIds.length;
		
	}

	public Object getItem(int position) {
		return null;
	}

	public long getItemId(int position) {
		return 0;
	}
	 
	
	

	// create a new view for each item referenced by the Adapter
	public View getView(int position, View convertView, ViewGroup parent) {
		// Recycled views are reused and only inflated when none is offered.
		if (convertView == null) {
			convertView = layoutInflater.inflate(
					R.layout.gridlayout, null);
		}

		convertView.setLayoutParams(new AbsListView.LayoutParams(imageWidth,
				imageHeight));
		ImageView imageView = (ImageView) convertView.findViewById(R.id.image);
		imageView.setImageResource(mThumbIds[position]);
		imageView.setScaleType(ImageView.ScaleType.FIT_XY);
		
		TextView textView = (TextView) convertView.findViewById(R.id.text);
		
		textView.setText(Main.categoryLabel[position]);
		return convertView;
	}
	}
