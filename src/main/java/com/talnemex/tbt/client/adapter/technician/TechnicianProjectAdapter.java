/*
 * Lists a technician's service projects with an image, price, duration, name and service-way
 * label, and tracks one optional selected row. getView inflates rows and caches their views in a
 * Holder, fills them when the position is inside the list, then draws the check background from
 * mLastPosition. changeImageVisable toggles that selection and rebinds every row.
 */
package com.talnemex.tbt.client.adapter.technician;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.talnemex.tbt.client.R;
import com.talnemex.tbt.client.http.UrlConstant;
import com.talnemex.tbt.client.model.TProject;
import com.squareup.picasso.Picasso;

import java.util.List;

public class TechnicianProjectAdapter extends BaseAdapter {
	List<TProject> list;
	Holder holder;
	LayoutInflater inflater;
	Context mcontext;
	/**
	 * -1 means nothing is selected; only changeImageVisable changes this value.
	 */
	private int mLastPosition = -1;

	public TechnicianProjectAdapter(Context context, List<TProject> list) {
		this.list = list;

		inflater = LayoutInflater.from(context);
		mcontext = context;

	}

	public void setList(List<TProject> list) {
		this.list = list;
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
			convertView = inflater.inflate(
					R.layout.technician_detail_listview_item, parent, false);
			holder.imageId = (ImageView) convertView
					.findViewById(R.id.technician_detail_listview_item_image);
			holder.check = (ImageView) convertView
					.findViewById(R.id.technician_detail_check);
			holder.money = (TextView) convertView
					.findViewById(R.id.technician_detail_listview_item_money);
			holder.atshop = (TextView) convertView
					.findViewById(R.id.technician_detail_listview_item_y);
			holder.time = (TextView) convertView
					.findViewById(R.id.technician_detail_listview_item_time);
			holder.title = (TextView) convertView
					.findViewById(R.id.technician_detail_listview_item_title);
			holder.yesOrNo = (TextView) convertView
					.findViewById(R.id.technician_detail_listview_item_yeorno);
			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}
		if (position < list.size()) {
			// The image URL is the server prefix plus the project image; aaa01 is shown if loading
			// fails.
			Picasso.with(mcontext).load(UrlConstant.SERVER_IMG + list.get(position).getImage())
					.error(R.drawable.aaa01).fit().into(holder.imageId);
			// The price is divided by 100 here, not by 100.0 as in the other adapters, with a 元
			// suffix appended.
			holder.money.setText(list.get(position).getLv1_price() / 100 + "元");
			holder.time.setText(list.get(position).getDuration() + "分钟");
			holder.title.setText(list.get(position).getName());
			// service_way 0 is a home visit and 1 is in-shop; any other value offers both in one
			// label. The label that is not used is hidden, and the used one shown again.
			if (list.get(position).getService_way() == 0) {// 上门

				holder.yesOrNo.setVisibility(View.VISIBLE);
				holder.yesOrNo.setText("上门服务（"
						+ list.get(position).getMin_reserve() + "人起订）");
				holder.atshop.setVisibility(View.GONE);

			} else if (list.get(position).getService_way() == 1) {// 到店
				holder.yesOrNo.setVisibility(View.GONE);
				holder.atshop.setVisibility(View.VISIBLE);
				holder.atshop.setText("到店（减"
						+ list.get(position).getAt_home_fee() / 100 + "元）");

			} else {// 上门和到店
				holder.yesOrNo.setVisibility(View.VISIBLE);
				// Both min_reserve and at_home_fee / 100 go into the single yesOrNo label, while
				// atshop stays hidden.
				holder.yesOrNo.setText("上门("
						+ list.get(position).getMin_reserve() + "人起订) 到店(减"
						+ list.get(position).getAt_home_fee() / 100 + "元)");
				holder.atshop.setVisibility(View.GONE);
			}
		}
		// The selection is drawn outside the position guard, so every bound row has its check
		// background reset.
		if (position == mLastPosition) {
			holder.check.setBackgroundResource(R.drawable.aa2302);
		} else {
			holder.check.setBackgroundResource(R.drawable.a23);
		}

		return convertView;
	}

	/**
	 * Selecting the current position again clears the selection: with 2 selected, calling with 2
	 * sets -1, while calling with 4 moves the selection to 4.
	 */
	public void changeImageVisable(int mposition) {
		if (mposition != mLastPosition) {
			mLastPosition = mposition;
		} else {
			mLastPosition = -1;
		}
		notifyDataSetChanged();
	}

	class Holder {
		ImageView imageId;

		TextView yesOrNo;
		TextView oneOrMore;
		TextView money;
		TextView time;
		TextView title;
		TextView atshop;
		ImageView check;
	}
}
