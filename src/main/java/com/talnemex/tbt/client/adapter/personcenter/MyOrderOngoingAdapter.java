/*
 * Binds in-progress orders into list rows with the technician's photo and gender icon, reserve
 * time, status label, project, service mode, quantity and price in 元. Tapping a row's details area
 * opens MyOrderDetails with that order. Row views are looked up once per inflated layout and kept
 * in a Holder stored as the view's tag, so recycled views skip findViewById.
 */
package com.talnemex.tbt.client.adapter.personcenter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.talnemex.tbt.client.R;
import com.talnemex.tbt.client.http.UrlConstant;
import com.talnemex.tbt.client.model.vo.OrderVo;
import com.talnemex.tbt.client.personactivity.MyOrderDetails;
import com.squareup.picasso.Picasso;

import java.util.List;

public class MyOrderOngoingAdapter extends BaseAdapter {

	List<OrderVo> list;
	LayoutInflater inflater;
	Holder holder;
	Context mcontext;


	public MyOrderOngoingAdapter(Context context, List<OrderVo> list) {

		 this.list = list;
		 inflater = LayoutInflater.from(context);  
		 mcontext = context;
	}
	
	public void setList(List<OrderVo> list) {
		this.list = list;
	}
	
	@Override
	public int getCount() {
		// A null list counts as empty, and getItem returns null for a null list or a position at
		// or past the end.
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
			convertView = inflater.inflate(R.layout.personcenter_myorder_ongoing_item, parent, false);
			holder.handImage = (ImageView) convertView.findViewById(R.id.personcenter_myorder_complete_handimage_ongoing);
			holder.gender = (ImageView) convertView.findViewById(R.id.personcenter_myorder_complete_gender_ongoing);
			holder.yymmddTime = (TextView) convertView.findViewById(R.id.personcenter_myorder_complete_time_yymmdd_ongoing);
			holder.name = (TextView) convertView.findViewById(R.id.personcenter_myorder_complete_name_ongoing);
			holder.state = (TextView) convertView.findViewById(R.id.personcenter_myorder_ongoing_state_ongoing);
			holder.project = (TextView) convertView.findViewById(R.id.personcenter_myorder_complete_project_ongoing);
			holder.servicetype = (TextView) convertView.findViewById(R.id.personcenter_myorder_complete_servicetype_ongoing);
			holder.howLongTime = (TextView) convertView.findViewById(R.id.personcenter_myorder_complete_servicetime_ongoing);
			holder.servicepice = (TextView) convertView.findViewById(R.id.personcenter_myorder_complete_servicepice_ongoing);
			holder.ongoing_xiangqing = (LinearLayout) convertView.findViewById(R.id.ongoing_xiangqing);
			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}
		
		if (position < list.size()) {

			// The photo URL is the image server base plus the order's header path, with aaa01
			// shown when loading fails.
			Picasso.with(mcontext)
			.load(UrlConstant.SERVER_IMG+list.get(position).getMassager_header_img())
			.error(R.drawable.aaa01).fit()
			.into(holder.handImage);

			// Sex 0 picks a1012, any other value a10.
			if (list.get(position).getMassager_sex()==0) {
				holder.gender.setImageResource(R.drawable.a1012);
			} else {
				holder.gender.setImageResource(R.drawable.a10);
			}

			holder.yymmddTime.setText(list.get(position).getReserve_time());

			holder.name.setText(list.get(position).getMassager_name());

			// Statuses 2, 3, 4 and 1 map to waiting for service, technician arrived, in service
			// and waiting for payment; 3 and 4 share one colour, and any other status leaves
			// whatever a recycled row last showed.
			if (list.get(position).getStatus()==2) {
				holder.state.setText("等待服务");
				holder.state.setTextColor(0xFF409401);
			} else if (list.get(position).getStatus()==3) {
				holder.state.setText("技师到达");
				holder.state.setTextColor(0xFF008D97);
			} else if (list.get(position).getStatus()==4) {
				holder.state.setText("正在服务");
				holder.state.setTextColor(0xFF008D97);
			}else if (list.get(position).getStatus()==1) {
				holder.state.setText("等待支付");
				holder.state.setTextColor(0xFFFF6018);
			}
			
			holder.project.setText(list.get(position).getProject_name());

			// at_home 0 means door-to-door service, any other value in-store service.
			if (list.get(position).getAt_home()==0) {
				holder.servicetype.setText("（上门服务）");
			} else {
				holder.servicetype.setText("（到店服务）");
			}

			// Amount 2 shows as ×2份.
			holder.howLongTime.setText("×" + list.get(position).getAmount() + "份");
			// The pay price is divided by 100 and suffixed with 元 and a space.
			holder.servicepice.setText(list.get(position).getPay_price()/100+ "元 ");
			
		}
		// Set outside the position check: the handler captures the position and reads the list
		// only when tapped, so it sees the list that setList installed at that time.
		holder.ongoing_xiangqing.setOnClickListener(new android.view.View.OnClickListener() {

			@Override
			public void onClick(View v) {

				Bundle b = new Bundle();
				// The whole order goes to MyOrderDetails as the serializable extra "b".
				b.putSerializable("b", list.get(position));
				Intent intent = new Intent(mcontext, MyOrderDetails.class);
				intent.putExtras(b);
				mcontext.startActivity(intent);
			}
		});
		return convertView;
	}
	
	class Holder {

		ImageView handImage;
		TextView hhTime;
		TextView yymmddTime;
		TextView name;
		TextView project;
		TextView servicetype;
		TextView howLongTime;
		TextView servicepice;
		TextView state;
		LinearLayout ongoing_xiangqing;
		ImageView gender;
	}
	
}
