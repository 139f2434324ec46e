/*
 * Binds a list of prepaid-card recharge records to rows for the TbtRecord screen, showing the card
 * name, status, amounts and time, and connects each row's cancel and confirm buttons back to that
 * screen. getView reuses rows through a Holder stored in the view tag. It picks the completed or
 * the pending presentation from the record status and turns stored amounts into yuan by dividing
 * by 100.0. Confirming writes the row's payment details into static ContainPay fields and then
 * calls payRecharge, while cancelling calls cancelRecharge with the row's recharge id. setList
 * only swaps the list reference and does not call notifyDataSetChanged.
 */
package com.talnemex.tbt.client.adapter.personcenter;

import android.text.Html;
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
import com.talnemex.tbt.client.model.vo.UserPrepaidCardVo;
import com.talnemex.tbt.client.personactivity.TbtRecord;
import com.talnemex.tbt.client.util.ContainPay;

import java.util.List;

public class TbtRecordsAdapter extends BaseAdapter {
	List<UserPrepaidCardVo> list;
	/**
	 * Scratch holder that is reassigned on every getView call, so it points at the current row's
	 * views only during that call; the click listeners do not read it.
	 */
	Holder holder;
	LayoutInflater inflater;
	/**
	 * Typed as TbtRecord rather than Context because the row buttons call its cancelRecharge and
	 * payRecharge, and getString formats the price line.
	 */
	TbtRecord mcontext;

	public TbtRecordsAdapter(TbtRecord context, List<UserPrepaidCardVo> list) {
		this.list = list;
		inflater = LayoutInflater.from(context);
		this.mcontext = context;
	}

	public void setList(List<UserPrepaidCardVo> list) {
		this.list = list;
	}

	@Override
	public int getCount() {
		// A null list counts as empty, so an adapter built with null shows no rows.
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
	public View getView(final int position, View convertView, ViewGroup parent) {
		// A new row is inflated and its views are looked up once, then cached in the tag; recycled
		// rows skip every findViewById.
		if (convertView == null) {
			holder = new Holder();
			convertView = inflater.inflate(R.layout.tbt_records_listview_item,
					parent, false);
			holder.tbt_records_item_title = (TextView) convertView
					.findViewById(R.id.tbt_records_item_title);
			holder.actually_paid= (TextView) convertView
					.findViewById(R.id.actually_paid);
			holder.tbt_records_item_static = (TextView) convertView
					.findViewById(R.id.tbt_records_item_static);
			holder.tbt_records_item_money = (TextView) convertView
					.findViewById(R.id.tbt_records_item_money);
			holder.tbt_records_item_time = (TextView) convertView
					.findViewById(R.id.tbt_records_item_time);
			holder.tbt_records_item_line = (ImageView) convertView
					.findViewById(R.id.tbt_records_item_line);
			holder.cannlorcom = (RelativeLayout) convertView
					.findViewById(R.id.cannlorcom);
			holder.tbt_records_item_check = (LinearLayout) convertView
					.findViewById(R.id.tbt_records_item_check);
			holder.tbt_records_item_cannl = (Button) convertView
					.findViewById(R.id.tbt_records_item_cannl);
			holder.tbt_records_item_determine = (Button) convertView
					.findViewById(R.id.tbt_records_item_determine);
			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}
		if (position < list.size()) {
			holder.tbt_records_item_title.setText(list.get(position)
					.getCard_name());
			// Any status other than 1 falls through to the pending branch.
			if (list.get(position).getStatus() == 1) {//交易完成
				holder.tbt_records_item_static.setText("充值成功");
				holder.tbt_records_item_static.setTextColor(0xfffd4906);
				holder.cannlorcom.setVisibility(View.GONE);// 隐藏取消确定
				holder.tbt_records_item_line.setVisibility(View.GONE);
				// A null recharge_way or "cash" gives the cash label, and any other non-null value
				// gives the WeChat label. Amounts are stored in hundredths, so 1999 shows as
				// 19.99.
				if (list.get(position).getRecharge_way() != null &&!list.get(position).getRecharge_way().equals("cash")) {
					holder.actually_paid.setText("实付："
							+ list.get(position).getRecharge_money() / 100.0
							+ "元(微信)");
				}else{
					holder.actually_paid.setText("实付："
							+ list.get(position).getRecharge_money() / 100.0
							+ "元(现金)");
				}
			} else {//待支付
				holder.tbt_records_item_static.setText("等待支付");
				holder.tbt_records_item_static.setTextColor(0xffd9b12d);
				// The buttons and divider are shown again because a recycled view may come from a
				// completed row where they were hidden.
				holder.cannlorcom.setVisibility(View.VISIBLE);
				holder.tbt_records_item_line.setVisibility(View.VISIBLE);
				holder.actually_paid.setText("合计："
						+ list.get(position).getRecharge_money() / 100.0
						+ "元");
			}
			// Formats card_price / 100.0 into the string resource, then parses the result as HTML
			// so that markup in the resource is rendered.
			String str = mcontext
					.getString(
							R.string.tbt_records_item_money,
							list.get(position).getCard_price() / 100.0);
			holder.tbt_records_item_money.setText(Html.fromHtml(str));
			holder.tbt_records_item_time.setText(list.get(position)
					.getUpdate_time());
		}

		// Listeners are attached again on every bind so a recycled button acts for its current
		// position; the list lookup happens at click time, against whatever list the field holds
		// then.
		holder.tbt_records_item_cannl.setOnClickListener(new View.OnClickListener() {// 取消充值

					@Override
					public void onClick(View v) {
						mcontext.cancelRecharge(list.get(position)
								.getRecharge_id());

					}
				});
		holder.tbt_records_item_determine.setOnClickListener(new View.OnClickListener() {// 确认充值

					@Override
					public void onClick(View v) {
						// The ContainPay statics are written before payRecharge is called, so
						// anything reading them during or after that call sees this row's title
						// and amount, which is converted from hundredths like the displayed total.
						ContainPay.recordType = 3;
						ContainPay.purchaseRecordsMoney = list.get(position)
								.getRecharge_money() / 100.0;
						ContainPay.purchaseRecordsNumber = 1;
						ContainPay.purchaseRecordsTitle = list.get(position)
								.getCard_name();
						mcontext.payRecharge(list.get(position)
								.getRecharge_id());
					}
				});

		return convertView;
	}

	class Holder {
		ImageView tbt_records_item_line;// 分割线
		TextView tbt_records_item_title;// 里面标题
		Button tbt_records_item_cannl;// 取消
		Button tbt_records_item_determine;// 确认
		TextView tbt_records_item_money;// 价格
		TextView tbt_records_item_time;// 时间
		TextView tbt_records_item_static;// 支付状态
		TextView actually_paid;
		LinearLayout tbt_records_item_check;// 取消与确认
		RelativeLayout cannlorcom;
	}

}
