/*
 * Adapts two parallel string arrays into rows of the menulist layout: web gives each row's title,
 * and imageId gives a key that ImageFetcher turns into that row's icon. The row count comes from
 * web, so imageId needs at least as many entries. getView inflates a new row and creates a new
 * ImageFetcher on every call instead of reusing the recycled view.
 */
package com.lanbefen.rechargeapp.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanbefen.rechargeapp.R;
import com.lanbefen.rechargeapp.helper.ImageFetcher;

public class CustomListAdapter extends ArrayAdapter<String>{
	
	private final Activity context;
	private final String[] web;
	private final String[] imageId;
	
	ImageFetcher fetcher;
			
	public CustomListAdapter(Activity context, String[] web, String[] imageId) {
		super(context,  R.layout.menulist, web);
		
		this.context = context;
		this.web = web;
		this.imageId = imageId;
	}

	@Override
	public View getView(int position, View view, ViewGroup parent) {
		
		LayoutInflater inflater=context.getLayoutInflater();
		
		fetcher= new ImageFetcher(context.getApplicationContext());
		
		View rowView=inflater.inflate(R.layout.menulist, null, true);
		
		TextView txtTitle = (TextView) rowView.findViewById(R.id.title);
		
		ImageView imageView = (ImageView) rowView.findViewById(R.id.icon);
		
		txtTitle.setText(web[position]);
 
		imageView.setImageDrawable(fetcher.getImageDrawable(imageId[position]));
		return rowView;
	}
}
