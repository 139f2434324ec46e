/*
 * Binds order status records to rows showing status, remark and creation time. Both the status
 * text and its color are looked up through TOrder from the record's numeric status, so one status
 * code always gets the same label and color. Rows are recycled through a holder stored in the row
 * tag. setList only swaps the reference, leaving the refresh to the caller.
 */
package com.talnemex.tbt.client.adapter.personcenter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.talnemex.tbt.client.R;
import com.talnemex.tbt.client.model.TOrder;
import com.talnemex.tbt.client.model.TOrderStatusRecords;

import java.util.List;

/**
 * Lists the status records (疗程记录) of one order: status label in its status color, remark and
 * time. The list starts as null until the reply arrives, so a null list counts as empty.
 */
public class CourserecorAdapter extends BaseAdapter {
	List<TOrderStatusRecords> list;
	Holder holder;
	LayoutInflater inflater;

	public CourserecorAdapter(Context context, List<TOrderStatusRecords> list) {
		this.list = list;
		inflater = LayoutInflater.from(context);
	}

	public void setList(List<TOrderStatusRecords> list) {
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
			convertView = inflater.inflate(R.layout.courserecor_item, parent, false);
			holder.status = (TextView) convertView.findViewById(R.id.courserecor_item_status);
			holder.remark = (TextView) convertView.findViewById(R.id.courserecor_item_remark);
			holder.time = (TextView) convertView.findViewById(R.id.courserecor_item_time);
			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}
		if (position < list.size()) {
			// Reads the record once, so the status lookups and the text fields all come from the
			// same entry.
			TOrderStatusRecords record = list.get(position);
			// The status is a boxed Integer passed straight to TOrder's display helpers; how an
			// unknown or null code is shown is decided there.
			holder.status.setText(TOrder.getStatusDisplayName(record.getStatus()));
			holder.status.setTextColor(TOrder.getStatusDisplayColor(record.getStatus()));
			holder.remark.setText(record.getRemark());
			holder.time.setText(record.getCreate_time());
		}
		return convertView;
	}

	class Holder {
		TextView status;// 状态
		TextView remark;// 备注
		TextView time;// 时间
	}
}
