/*
 * Binds the user's coupons into list rows, giving each coupon one of three looks: usable, expired
 * or used. Each row shows the coupon name and create time. Usable coupons also show the remaining
 * days and a button that goes back to the home tab of MainActivity. Expired and used coupons hide
 * the day count and get a larger, black-text status label on a grey background.
 */
package com.talnemex.tbt.client.adapter.personcenter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.talnemex.tbt.client.R;
import com.talnemex.tbt.client.model.vo.UserCouponVo;
import com.talnemex.tbt.client.project.MainActivity;

import java.util.List;

public class MypreferentialVolumeAdapter extends BaseAdapter {

	List<UserCouponVo> list;
	LayoutInflater inflater;
	Holder holder;
	Context mcontext;

	public MypreferentialVolumeAdapter(Context context, List<UserCouponVo> list) {

		this.list = list;
		inflater = LayoutInflater.from(context);
		mcontext = context;
	}

	public void setList(List<UserCouponVo> list) {
		this.list = list;
	}

	@Override
	public int getCount() {
		// A null list counts as empty; getItem returns null for a null list or a position at or
		// past the end.
		return list!=null?list.size():0;
	}

	@Override
	public Object getItem(int position) {
		return list!=null&&position<list.size()?list.get(position):null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		if (convertView == null) {
			holder = new Holder();
			convertView = inflater.inflate(R.layout.personcenter_mypreferentialvolume_item, parent, false);
			holder.expire = (TextView) convertView.findViewById(R.id.time);
			holder.state = (TextView) convertView.findViewById(R.id.use);
			holder.title = (TextView) convertView.findViewById(R.id.title);
			holder.shenyuday = (TextView) convertView.findViewById(R.id.shengyuday);
			holder.shengyutianshutitle = (TextView) convertView.findViewById(R.id.shengyutianshutitle);
			holder.setbg = (LinearLayout) convertView.findViewById(R.id.setbg);
			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}

		if (position < list.size()) {


			// Visibility, size, colour, background and click listener are reset first: the branches
			// below change them, and a recycled row would otherwise keep those changes.
			holder.shenyuday.setVisibility(View.VISIBLE);

			holder.shengyutianshutitle.setVisibility(View.VISIBLE);


			holder.state.setTextSize(12);

			holder.state.setTextColor(0xFF1192CB);

			holder.state.setBackgroundResource(R.drawable.daijinjuananniu);

			holder.state.setOnClickListener(null);

			// The expire field is filled with the coupon's create time.
			holder.expire.setText(list.get(position).getCreate_time());

			// A coupon is usable only with status 0 and at least 0 remaining days; remain_days 0
			// still counts and shows as 0天.
			if (list.get(position).getStatus()==0&&list.get(position).getRemain_days()>-1) {

				holder.setbg.setBackgroundResource(R.drawable.d01);

				holder.state.setText("去使用");

				holder.state.setOnClickListener(new android.view.View.OnClickListener() {

					@Override
					public void onClick(View v) {

						Intent intent = new Intent(mcontext ,
								MainActivity.class);
						// Opens MainActivity on its home tab via the TAB_NUM extra.
						intent.putExtra(MainActivity.TAB_NUM, MainActivity.PAGE_HOME);
						mcontext.startActivity(intent);
					}
				});
				holder.shenyuday.setText(list.get(position).getRemain_days()+"天");
			} else if(list.get(position).getRemain_days()<0){

				// Reached when remain_days is negative, whatever the status: status 1 with -2 days
				// shows as expired, because expiry is checked before use.
				holder.setbg.setBackgroundResource(R.drawable.d02);

				holder.shenyuday.setVisibility(View.GONE);
				holder.shengyutianshutitle.setVisibility(View.GONE);
				holder.state.setTextSize(17);
				holder.state.setTextColor(Color.BLACK);
				holder.state.setBackgroundColor(0xFFDCDCDC);
				holder.state.setText("已过期");
			} else{

				// Reached only for a non-zero status with 0 or more remaining days; for example,
				// status 1 with 5 days shows as used.
				holder.setbg.setBackgroundResource(R.drawable.d02);

				holder.shenyuday.setVisibility(View.GONE);
				holder.shengyutianshutitle.setVisibility(View.GONE);
				holder.state.setTextSize(17);
				holder.state.setTextColor(Color.BLACK);
				holder.state.setBackgroundColor(0xFFDCDCDC);
				holder.state.setText("已使用");
			}

			holder.title.setText(list.get(position).getCoupon_name());
		}
		return convertView;
	}

	/**
	 * setbg is the row background, switched to d01 for usable coupons and d02 otherwise.
	 */
	class Holder {

		TextView expire;

		TextView state;

		TextView title;

		LinearLayout setbg;

		TextView shenyuday;

		TextView shengyutianshutitle;
	}
}
