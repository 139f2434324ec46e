/*
 * Lists the user's combo purchases, one row per ComboOrderVo, with name, amount, price in yuan and
 * creation time. A status of 2 marks a paid row, which hides the cancel and confirm area; any
 * other status shows that area. The check area opens MyVolumeViewPage, cancel calls back into
 * PurchaseRecords.cancelCombo, and confirm fills the static ContainPay fields before calling
 * payCombo.
 */
package com.talnemex.tbt.client.adapter.personcenter;

import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.talnemex.tbt.client.R;
import com.talnemex.tbt.client.model.vo.ComboOrderVo;
import com.talnemex.tbt.client.personactivity.MyVolumeViewPage;
import com.talnemex.tbt.client.personactivity.PurchaseRecords;
import com.talnemex.tbt.client.util.ContainPay;
import com.talnemex.tbt.client.util.TimeContainer;

import java.util.List;

public class PurchaseRecordsAdapter extends BaseAdapter {

	List<ComboOrderVo> list;
	LayoutInflater inflater;
	PurchaseRecords mcontext;
    /**
     * Counts confirm clicks across every row of the adapter; payCombo is called only on the click
     * that brings it to 1.
     */
    public int clicks = 0;
	public PurchaseRecordsAdapter(PurchaseRecords purchaseRecords,
			List<ComboOrderVo> list) {
		this.list = list;
		this.inflater = LayoutInflater.from(purchaseRecords);
		this.mcontext = purchaseRecords;
	}

	/**
	 * Stores the reference as given, null included; getCount then returns 0.
	 */
	public void setList(List<ComboOrderVo> list) {
		this.list = list;
	}

	@Override
	public int getCount() {
		return list != null ? list.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return (list != null && position < list.size()) ? list.get(position)
				: null;

	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * Held as a field but reassigned on every getView call before use; the listeners below capture
	 * position, not this holder.
	 */
	Holder holder;

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// New rows are inflated and looked up once and then tagged; recycled rows get their Holder
		// back from the tag.
		if (convertView == null) {

			holder = new Holder();
			convertView = inflater.inflate(R.layout.purchase_records_listview_item, parent, false);
			holder.purchase_records_item_title = (TextView) convertView
					.findViewById(R.id.purchase_records_item_title);
			holder.purchase_records_item_static = (TextView) convertView
					.findViewById(R.id.purchase_records_item_static);
			holder.purchase_records_item_number = (TextView) convertView
					.findViewById(R.id.purchase_records_item_number);
			holder.purchase_records_item_money = (TextView) convertView
					.findViewById(R.id.purchase_records_item_money);
			holder.purchase_records_item_time = (TextView) convertView
					.findViewById(R.id.purchase_records_item_time);
			holder.purchase_records_item_line = (ImageView) convertView
					.findViewById(R.id.purchase_records_item_line);
			holder.cannlorcom = (RelativeLayout) convertView
					.findViewById(R.id.cannlorcom);
			holder.purchase_records_item_check = (LinearLayout) convertView
					.findViewById(R.id.purchase_records_item_check);
			holder.purchase_records_item_cannl = (Button) convertView
					.findViewById(R.id.purchase_records_item_cannl);
			holder.purchase_records_item_determine = (Button) convertView
					.findViewById(R.id.purchase_records_item_determine);
			
			
			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}

		if (position < list.size()) {

			holder.purchase_records_item_title.setText(list.get(position)
					.getCombo_name());
			// For a paid row the pay_way text picks the suffix: "weixin" and "weixinApp" share one
			// suffix, "cash" has its own, and any other value shows the amount alone, e.g.
			// pay_price 4800 shows "48.0元".
			if (list.get(position).getStatus() == 2) {
				holder.purchase_records_item_static.setText("支付完成");
				// Colours are written as opaque ARGB ints.
				holder.purchase_records_item_static.setTextColor(0xFFFD4906);
				holder.cannlorcom.setVisibility(View.GONE);
				holder.purchase_records_item_line.setVisibility(View.GONE);
				
				if (list.get(position).getPay_way().equals("weixin") 
						|| list.get(position).getPay_way().equals("weixinApp")) {
					holder.purchase_records_item_money.setText(list.get(position)
							.getPay_price() / 100.0 + "元(微信)");
				} else if (list.get(position).getPay_way().equals("cash")) {
					holder.purchase_records_item_money.setText(list.get(position)
							.getPay_price() / 100.0 + "元(现金)");
				} else {
					holder.purchase_records_item_money.setText(list.get(position)
							.getPay_price() / 100.0 + "元");
				}
				
				
			} else {

				holder.purchase_records_item_static.setText("等待支付");
				holder.purchase_records_item_static.setTextColor(0xFFD9B12D);
				// Unpaid rows show the cancel and confirm buttons and the divider line; paid rows
				// hide them.
				holder.cannlorcom.setVisibility(View.VISIBLE);
				holder.purchase_records_item_line
						.setVisibility(View.VISIBLE);
				holder.purchase_records_item_money.setText(list.get(position)
						.getPay_price() / 100.0 + "元");
				
			}
			holder.purchase_records_item_number.setText("x"
					+ list.get(position).getAmount() + "份");
			holder.purchase_records_item_time.setText(list.get(position)
					.getCreate_time());
		}

		

		// Sets TimeContainer.openPackageVolumes to 1 before the activity starts, so the new screen
		// can read it.
		holder.purchase_records_item_check
				.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						TimeContainer.openPackageVolumes = 1;
						Intent i = new Intent(mcontext, MyVolumeViewPage.class);
						mcontext.startActivity(i);

					}
				});
		
		holder.purchase_records_item_cannl.setOnClickListener( new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				// Reads the id at click time from list, so the row must still be at this position
				// when clicked.
				mcontext.cancelCombo(list.get(position).getId());
				
			}
		});
		
		holder.purchase_records_item_determine.setOnClickListener( new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The ContainPay fields are filled before payCombo, with the price turned into
				// yuan, e.g. 4800 becomes 48.0, so the payment flow can show this record's title,
				// amount and price.
				ContainPay.recordType = 2;
				ContainPay.purchaseRecordsMoney = list.get(position).getPay_price() / 100.0;
				ContainPay.purchaseRecordsNumber = list.get(position)
						.getAmount();
				ContainPay.purchaseRecordsTitle = list.get(position)
						.getCombo_name();
				
				// Later confirm clicks still overwrite the ContainPay fields but skip payCombo
				// until clicks is set back to 0.
				clicks += 1;
				if (clicks == 1) {
					mcontext.payCombo(list.get(position).getId());
				}
				
			}
		});

		
		return convertView;
	}

	/**
	 * Caches each row's views through the convertView tag so findViewById runs once per inflated
	 * row.
	 */
	class Holder {
		// 项目名称
		TextView purchase_records_item_title;
		// 状态
		TextView purchase_records_item_static;
		// 次数
		TextView purchase_records_item_number;
		// 钱数
		TextView purchase_records_item_money;
		// 时间
		TextView purchase_records_item_time;
		ImageView purchase_records_item_line;
		// 取消和待定
		RelativeLayout cannlorcom;
		// 查看详情
		LinearLayout purchase_records_item_check;
		Button purchase_records_item_cannl;
		Button purchase_records_item_determine;

	}

}
