/*
 * Binds city entries to rows that show each entry's city_name. A row is inflated only when no
 * recycled one is given; otherwise its views are read back from the tag saved at inflation. The
 * list comes only from the constructor. A null list gives a count of zero, and getItem returns
 * null for a null list or for any position past the end.
 */
package com.talnemex.tbt.client.adapter.accessaddress;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.talnemex.tbt.client.R;
import com.talnemex.tbt.client.bean.accessaddress.GetCitysBean;

import java.util.List;

/**
 * The served cities, one name per row.
 */
public class GetCitysAdapter extends BaseAdapter {
	List<GetCitysBean> list;
	Holder holder;
	LayoutInflater inflater;

	public GetCitysAdapter(Context context, List<GetCitysBean> list) {
		this.list = list;
		inflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		return list != null ? list.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return list != null && position < list.size() ? list.get(position)
				: null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			holder = new Holder();
			convertView = inflater.inflate(R.layout.select_citys_item, parent, false);
			holder.name = (TextView) convertView.findViewById(R.id.select_citys_item_name);
			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}
		// Skips binding for positions beyond the list size.
		if (position < list.size()) {
			holder.name.setText(list.get(position).city_name);
		}
		return convertView;
	}

	class Holder {
		TextView name;// 城市名
	}
}
