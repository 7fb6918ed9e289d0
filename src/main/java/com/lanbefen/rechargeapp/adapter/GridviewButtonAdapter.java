/*
 * Fills grid cells from a list of BitmapItem objects, each cell showing the item's title and
 * bitmap. It uses the view holder pattern: a new cell's text and image views are found once and
 * stored in the cell's tag, so a recycled cell skips the lookups. The context must be an Activity,
 * because getView casts it to one to get a layout inflater.
 */
package com.lanbefen.rechargeapp.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanbefen.rechargeapp.R;
import com.lanbefen.rechargeapp.loadder.BitmapItem;

import java.util.ArrayList;

public class GridviewButtonAdapter  extends ArrayAdapter<BitmapItem>{
	private Context context;
	private int layoutResourceId;
	private ArrayList<BitmapItem> data = new ArrayList<BitmapItem>();
	public GridviewButtonAdapter(Context context, int layoutResourceId, ArrayList<BitmapItem> data) {
		super(context, layoutResourceId, data);
		this.layoutResourceId = layoutResourceId;
		this.context = context;
		this.data = data;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View row = convertView;
		RecordHolder holder = null;

		if (row == null) {
			LayoutInflater inflater = ((Activity) context).getLayoutInflater();
			// Inflating with the parent but attachToRoot false applies the grid's layout
			// parameters without adding the cell to the grid, which the grid does itself.
			row = inflater.inflate(layoutResourceId, parent, false);
			holder = new RecordHolder();
			holder.txtTitle = (TextView) row.findViewById(R.id.grid_item_text);
			holder.imageItem = (ImageView) row
					.findViewById(R.id.grid_item_image);

			row.setTag(holder);
		} else {
			holder = (RecordHolder) row.getTag();
		}

		BitmapItem item = data.get(position);
		holder.txtTitle.setText(item.getTitle());
		holder.imageItem.setImageBitmap(item.getImage());
		return row;

	}

	/**
	 * Caches a cell's two child views so rebinding a recycled cell only sets text and a bitmap.
	 */
	static class RecordHolder {
		TextView txtTitle;
		ImageView imageItem;
	}
}
