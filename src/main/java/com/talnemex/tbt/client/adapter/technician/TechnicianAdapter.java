/*
 * Shows technicians as list rows with a photo, a gender icon, a name and an order count. Each row
 * also has either an expert block of fees and quotas or a shop-address line, and one row can be
 * marked as selected. The global Utils.technicianType chooses the row layout when a row is
 * inflated and decides which fields are filled when it is bound. Money values are divided by
 * 100.0, and bianse colors the number inside each fee and quota label. changeImageVisable records
 * the selected position and rebinds all rows, and getView draws each check background from that
 * position.
 */
package com.talnemex.tbt.client.adapter.technician;

import android.content.Context;
import android.text.Html;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.TextAppearanceSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.talnemex.tbt.client.R;
import com.talnemex.tbt.client.http.UrlConstant;
import com.talnemex.tbt.client.model.vo.MassagerVo;
import com.talnemex.tbt.client.util.Utils;
import com.squareup.picasso.Picasso;

import java.util.List;

public class TechnicianAdapter extends BaseAdapter {
	Context mContext;
	List<MassagerVo> list;
	Holder holder;
	LayoutInflater inflater;
	/**
	 * -1 means no row is selected.
	 */
	private int mLastPosition = -1;

	public TechnicianAdapter(Context context, List<MassagerVo> list) {
		this.list = list;
		inflater = LayoutInflater.from(context);
		mContext = context;
	}

	public void setList(List<MassagerVo> list) {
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
			// The layout is chosen only at inflation, and a recycled view keeps its layout and
			// holder. Binding therefore assumes technicianType still has the value it had when the
			// view was inflated; otherwise the expert fields or tvadress it fills were never
			// looked up.
			if (Utils.technicianType == 1) {
				convertView = inflater.inflate(R.layout.choose_expert_item,
						parent, false);
				holder.expert_booking_fee = (TextView) convertView
						.findViewById(R.id.expert_booking_fee);
				holder.expert_total_quota = (TextView) convertView
						.findViewById(R.id.expert_total_quota);
				holder.expert_surplus_quota = (TextView) convertView
						.findViewById(R.id.expert_surplus_quota);
				holder.expert_facility_fee = (TextView) convertView
						.findViewById(R.id.expert_facility_fee);
				holder.distan_choose = (TextView) convertView
						.findViewById(R.id.distan_choose);

			} else {
				convertView = inflater.inflate(
						R.layout.choose_technician_item, parent, false);
				holder.tvadress = (TextView) convertView
						.findViewById(R.id.choose_technician_listview_item_adress);
			}

			// These views are looked up after either inflate, so both layouts are expected to
			// carry these ids.
			holder.ivheader_img = (ImageView) convertView
					.findViewById(R.id.choose_technician_listview_item_image);
			holder.ivcheck = (ImageView) convertView
					.findViewById(R.id.choose_technician_check);
			holder.ivgenderImage = (ImageView) convertView
					.findViewById(R.id.choose_technician_listview_item_gender);
			holder.tvname = (TextView) convertView
					.findViewById(R.id.choose_technician_listview_item_name);
			holder.tvperplecomment = (TextView) convertView
					.findViewById(R.id.choose_technician_listview_item_howmanysingle);
			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}
		// The background carries the selection mark and is recomputed on every bind, so a recycled
		// row loses a stale mark.
		if (position == mLastPosition) {
			holder.ivcheck.setBackgroundResource(R.drawable.aa2302);
		} else {
			holder.ivcheck.setBackgroundResource(R.drawable.a23);
		}

		if (position < list.size()) {

			// The URL is the server image prefix plus header_img; aaa01 is shown if loading fails,
			// and fit scales the image to the view.
			Picasso.with(mContext).load(UrlConstant.SERVER_IMG + list.get(position).getHeader_img()).error(R.drawable.aaa01)
					.fit().into(holder.ivheader_img);
			// Only the image source is reset to a23 here; the selection state stays in the
			// background set above.
			holder.ivcheck.setImageResource(R.drawable.a23);

			// sex 0 uses a1012 and any other value uses a10.
			if (list.get(position).getSex() == 0) {
				holder.ivgenderImage.setImageResource(R.drawable.a1012);
			} else {
				holder.ivgenderImage.setImageResource(R.drawable.a10);
			}
			holder.tvname.setText(list.get(position).getName());
			holder.tvperplecomment.setText(list.get(position).getOrder_sum()
					+ "单");
			if (Utils.technicianType == 1) {
				// For example, reserve_price 2550 gives "预约25.5元", and bianse colors "25.5".
				holder.expert_booking_fee
						.setText(
								bianse("预约" + list.get(position).getReserve_price()
										/ 100.0 + "元", 
										(list.get(position).getReserve_price()/ 100.0)
										),
								TextView.BufferType.SPANNABLE);
				holder.expert_facility_fee.setText(
						bianse("服务" + list.get(position).getPrice()/ 100.0 + "元",
								(list.get(position).getPrice()/ 100.0)),
						TextView.BufferType.SPANNABLE);
				holder.expert_total_quota.setText(
						bianse("名额" + list.get(position).getMax_reserve() + "位",
								Double.valueOf(list.get(position).getMax_reserve())),
						TextView.BufferType.SPANNABLE);
				// Remaining places are max_reserve minus ongoing_order_sum, floored at 0: max 5
				// with 2 ongoing gives 3, and max 5 with 7 ongoing gives 0.
				int shengyu;
				if (list.get(position).getMax_reserve()
						- list.get(position).getOngoing_order_sum() < 0) {
					shengyu = 0;
				} else {
					shengyu = list.get(position).getMax_reserve()
							- list.get(position).getOngoing_order_sum();
				}
				// More than 1 km is shown in km, e.g. 2.3 gives "2.3km ". Otherwise the value is
				// multiplied by 1000 and shown in metres, so 0.5 is shown as 0.5 × 1000 m.
				if (list.get(position).getDistance() > 1) {// 显示距离
					holder.distan_choose
							.setText(list.get(position).getDistance() + "km ");
				} else {
					holder.distan_choose
							.setText(list.get(position).getDistance() * 1000
									+ "m ");
				}
				holder.expert_surplus_quota.setText(
						bianse("剩余" + (shengyu) + "位", Double.valueOf(shengyu)),
						TextView.BufferType.SPANNABLE);
			} else {
				String distance;
				if (list.get(position).getDistance() > 1) {
					distance = list.get(position).getDistance() + "km ";
				} else {
					distance = (list.get(position).getDistance() * 1000) + "m ";
				}
				// The address and the distance, prefixed by two spaces, are formatted into
				// choose_massager and parsed as HTML.
				String s = mContext.getString(
						R.string.choose_massager, list.get(position)
								.getShop_address(), "  "
								+ distance);
				holder.tvadress.setText(Html
						.fromHtml(s));
			}

		}

		return convertView;
	}

	/**
	 * Calling this with the already selected position keeps it selected. notifyDataSetChanged runs
	 * either way, so every visible check mark is redrawn.
	 */
	public void changeImageVisable(int mposition) {
		if (mposition != mLastPosition) {
			mLastPosition = mposition;
		}

		notifyDataSetChanged();
	}

	class Holder {
		ImageView ivheader_img;
		ImageView ivcheck;
		ImageView ivgenderImage;
		TextView tvname;
		TextView tvperplecomment;
		TextView tvadress;
		TextView expert_booking_fee;
		TextView expert_facility_fee;
		TextView expert_total_quota;
		TextView expert_surplus_quota;
		TextView tvdistance;
		TextView distan_choose;
	}
    /**
     * Styles the number that follows a two-character prefix with style0, starting at index 2. The
     * end index depends on the size of bsnumber: "名额8位" styles "8", and "预约25.5元" styles 2..6,
     * which is "25.5". The end never passes the last character, so "名额12位" styles "12".
     */
    public SpannableString bianse(String showText, Double bsnumber) {
		SpannableString pageVSteyled = new SpannableString(showText);
	
		// bsnumber must be non-null because the comparisons unbox it. Zero joins the one-digit
		// case, so "剩余0位" colors "0".
		if ((bsnumber < 10 && bsnumber >= 1) || bsnumber == 0.0) {// 一位数
			pageVSteyled.setSpan(new TextAppearanceSpan(mContext,
					R.style.style0), 2, 3, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE); // 颜色

		} else if (bsnumber >= 10 && bsnumber < 100) {// 两位数
			pageVSteyled.setSpan(new TextAppearanceSpan(mContext,
					R.style.style0), 2, Math.min(6, showText.length() - 1), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE); // 颜色

		} else if (bsnumber >= 100 && bsnumber < 1000) {// 三位数
			// For example, "服务120.0元" gets end min(7, 7) = 7 and colors "120.0", while "名额120位"
			// gets end min(7, 5) = 5 and colors "120".
			pageVSteyled.setSpan(new TextAppearanceSpan(mContext,
					R.style.style0), 2, Math.min(7, showText.length() - 1), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE); // 颜色
		} else if (bsnumber < 1) {// 小于1
			// Reached for values between 0 and 1 and for negatives. The fixed end 5 fits a
			// three-character value: "预约0.5元" colors indexes 2..4, "0.5".
			pageVSteyled.setSpan(new TextAppearanceSpan(mContext,
					R.style.style0), 2, 5, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE); // 颜色

		} else if (bsnumber >= 1000) {// 大于等于1000
			// For example, "预约1250.5元" has length 9, so the end is min(8, 8) = 8 and "1250.5" is
			// colored.
			pageVSteyled.setSpan(new TextAppearanceSpan(mContext,
					R.style.style0), 2, Math.min(8, showText.length() - 1), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE); // 颜色
		}
		// If no branch matched, as for NaN where every comparison is false, the text is returned
		// without a span.
		return pageVSteyled;
	}
}
