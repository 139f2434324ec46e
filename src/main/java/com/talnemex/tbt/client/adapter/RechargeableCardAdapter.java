/*
 * Binds prepaid card offers to list rows that show the card name, its selling price and its face
 * value. Inflated rows are reused through a holder kept in each row's tag. Counts and item lookups
 * treat a null list as empty, and setList only swaps the reference, so the list view needs a
 * separate refresh afterwards.
 */
package com.talnemex.tbt.client.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.talnemex.tbt.client.R;
import com.talnemex.tbt.client.model.vo.PrepaidCardMobileVo;

import java.util.List;

/**
 * Lists the prepaid cards on sale: name, pay price and face value. Amounts are kept in fen and
 * shown in yuan, e.g. 50000 shows as 500.0.
 */
public class RechargeableCardAdapter extends BaseAdapter {
	List<PrepaidCardMobileVo> list;
	/**
	 * Reassigned on every getView call; it only carries the views of the row being bound.
	 */
	Holder holder;
	LayoutInflater inflater;

	public RechargeableCardAdapter(Context context, List<PrepaidCardMobileVo> list) {
		this.list = list;
		inflater = LayoutInflater.from(context);
	}

	public void setList(List<PrepaidCardMobileVo> list) {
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
			convertView = inflater.inflate(R.layout.rechargeable_card_item, parent, false);
			holder.name = (TextView) convertView.findViewById(R.id.rechargeable_card_item_name);
			holder.payPrice = (TextView) convertView.findViewById(R.id.rechargeable_card_item_pay_price);
			holder.price = (TextView) convertView.findViewById(R.id.rechargeable_card_item_price);
			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}
		if (position < list.size()) {
			holder.name.setText(list.get(position).getName());
			// intValue() / 100.0 divides by a double, so fractions survive: 9990 becomes 99.9 and
			// the label reads 售价：¥99.9. A whole amount such as 10000 still shows a trailing .0.
			holder.payPrice.setText("售价：¥" + list.get(position).getPay_price().intValue() / 100.0);
			holder.price.setText("面值：¥" + list.get(position).getPrice().intValue() / 100.0);
		}
		return convertView;
	}

	class Holder {
		TextView name;// 卡名
		TextView payPrice;// 支付价格
		TextView price;// 面值
	}
}
