/*
 * Feeds a ListView from a list of MenuList entries, showing each one's icon and title. Each item's
 * id is its position.
 */
package com.lanbefen.rechargeapp.tab;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanbefen.rechargeapp.R;

import java.util.ArrayList;

public class MenuDrawerAdapter extends BaseAdapter {

	private Context context;
	private ArrayList<MenuList> menuList;

	public MenuDrawerAdapter(Context context, ArrayList<MenuList> menuList) {
		this.context = context;
		this.menuList = menuList;
	}

	@Override
	public int getCount() {
		return menuList.size();
	}

	@Override
	public Object getItem(int position) {
		return menuList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		// A recycled row is reused as is; the menulist layout is inflated only when there is none
		// yet.
		if (convertView == null) {
			LayoutInflater mInflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			convertView = mInflater.inflate(R.layout.menulist, null);
		}

		ImageView imgIcon = (ImageView) convertView.findViewById(R.id.icon);
		TextView txtTitle = (TextView) convertView.findViewById(R.id.title);

		// Icon and title are set on every call, so a reused row never keeps the previous entry's
		// data.
		imgIcon.setImageResource(menuList.get(position).getIcon());
		txtTitle.setText(menuList.get(position).getTitle());

		return convertView;
	}
}
