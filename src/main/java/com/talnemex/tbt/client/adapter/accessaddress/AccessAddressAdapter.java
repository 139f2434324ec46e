/*
 * Binds the district entries of one city to cells that show each entry's district_name, recycling
 * cells through a holder saved in the view tag. The list is only set in the constructor, and a
 * null list reports zero items.
 */
package com.talnemex.tbt.client.adapter.accessaddress;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.talnemex.tbt.client.R;
import com.talnemex.tbt.client.bean.accessaddress.AccessAddressBean;

import java.util.List;

/**
 * The districts of one city, one name per grid cell.
 */
public class AccessAddressAdapter extends BaseAdapter {
	List<AccessAddressBean> list;
	/**
	 * Reused on each call; it holds the views of the row being bound.
	 */
	Holder holder;
	LayoutInflater inflater;

	public AccessAddressAdapter(Context context, List<AccessAddressBean> list) {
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
			convertView = inflater.inflate(R.layout.access_address_item, parent, false);
			holder.name = (TextView) convertView.findViewById(R.id.access_address_item_name);
			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}
		// Binds only when the position lies inside the list; a recycled cell outside it keeps its
		// previous district name.
		if (position < list.size()) {
			holder.name.setText(list.get(position).district_name);
		}
		return convertView;
	}

	class Holder {
		TextView name;// 区县名
	}
}
