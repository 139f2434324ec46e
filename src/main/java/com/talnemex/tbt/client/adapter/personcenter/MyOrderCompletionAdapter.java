/*
 * Binds completed orders into list rows with the technician's photo, gender icon, times, status,
 * project, service mode, quantity and price. Each row has three actions. The details area opens
 * MyOrderDetails with the whole order, and the then_about button fetches the technician's profile
 * from the server and opens TechnicianDatails with it. The review button, shown only for orders
 * without comments, stores the order id in the user session before opening Pinglun. Click handlers
 * capture only the position and read the list when clicked, so they see whatever list setList last
 * installed.
 */
package com.talnemex.tbt.client.adapter.personcenter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.reflect.TypeToken;
import com.talnemex.tbt.client.R;
import com.talnemex.tbt.client.http.AsyncHttpTask;
import com.talnemex.tbt.client.http.HttpNameValuePairParams;
import com.talnemex.tbt.client.http.UrlConstant;
import com.talnemex.tbt.client.model.vo.MassagerVo;
import com.talnemex.tbt.client.model.vo.OrderVo;
import com.talnemex.tbt.client.personactivity.MyOrderDetails;
import com.talnemex.tbt.client.personactivity.Pinglun;
import com.talnemex.tbt.client.technicianactivity.TechnicianDatails;
import com.talnemex.tbt.client.util.CustomProgressDialog;
import com.talnemex.tbt.client.util.GsonUtil;
import com.talnemex.tbt.client.util.MLog;
import com.talnemex.tbt.client.util.UserSessionContainer;
import com.squareup.picasso.Picasso;

import java.util.List;

public class MyOrderCompletionAdapter extends BaseAdapter {

	List<OrderVo> list;
	LayoutInflater inflater;
	Holder holder;
	Context mcontext;


	public MyOrderCompletionAdapter(Context context, List<OrderVo> list) {

		 this.list = list;
		 inflater = LayoutInflater.from(context);  
		 mcontext = context;
	}
	
	public void setList(List<OrderVo> list) {
		this.list = list;
	}
	
	@Override
	public int getCount() {
		// A null list counts as empty; getItem likewise returns null for a null list or a position
		// at or past the end.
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
			convertView = inflater.inflate(R.layout.personcenter_myorder_completion_item, parent, false);
			holder.handImage = (ImageView) convertView.findViewById(R.id.personcenter_myorder_complete_handimage_completion);
			holder.gender = (ImageView) convertView.findViewById(R.id.gender_completion);
			holder.yymmddTime = (TextView) convertView.findViewById(R.id.personcenter_myorder_complete_time_yuyue_completion);
			holder.name = (TextView) convertView.findViewById(R.id.personcenter_myorder_complete_name_completion);
			holder.state = (TextView) convertView.findViewById(R.id.personcenter_myorder_ongoing_state_completion);
			holder.project = (TextView) convertView.findViewById(R.id.personcenter_myorder_complete_project_completion);
			holder.servicetype = (TextView) convertView.findViewById(R.id.personcenter_myorder_complete_servicetype_completion);
			holder.howLongTime = (TextView) convertView.findViewById(R.id.personcenter_myorder_complete_servicetime_completion);
			holder.servicepice = (TextView) convertView.findViewById(R.id.personcenter_myorder_complete_servicepice_completion);
			holder.endtime = (TextView) convertView.findViewById(R.id.personcenter_myorder_complete_time_yymmdd_completion);
			holder.thenabout = (Button) convertView.findViewById(R.id.then_about);
			holder.pinglun =(Button) convertView.findViewById(R.id.pinglun);
			holder.completion_xiangqing = (LinearLayout) convertView.findViewById(R.id.completion_xiangqing);
			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}
		
	    if (position < list.size()) {	
	    	
	        // Loads the technician photo from the image server base plus the order's path; Picasso
	        // shows aaa01 if loading fails, and fit() sizes the image to the ImageView.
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
			
			// The upper time shows the service start, while endtime further down shows the reserve
			// time.
			holder.yymmddTime.setText(list.get(position).getService_start());
			
			holder.name.setText(list.get(position).getMassager_name());
				
            // Only statuses 1 to 5 change the text and colour (5 back to the layout's colour); any
            // other value leaves the text and colour a recycled row last showed. This list and the
            // ongoing list label the same status numbers differently.
            if (list.get(position).getStatus()==1) {
				holder.state.setText("等待确认");
		        holder.state.setTextColor(0xFFC49C06);
			} else if (list.get(position).getStatus()==2) {
				holder.state.setText("等待付款");
		        holder.state.setTextColor(0xFFBD4200);
			} else if (list.get(position).getStatus()==3) {
				holder.state.setText("正在路上");
		        holder.state.setTextColor(0xFF409401);
			} else if (list.get(position).getStatus()==4) {
				holder.state.setText("正在进行");
				holder.state.setTextColor(0xFF008D97);
			}else if (list.get(position).getStatus()==5) {
				holder.state.setText("服务完成");
				holder.state.setTextColor(0xFF333333);
			}
            			
			holder.project.setText(list.get(position).getProject_name());
			
			// at_home 0 labels the order as door-to-door service, any other value as in-store
			// service.
			if (list.get(position).getAt_home()==0) {
				holder.servicetype.setText("（上门服务）");
			} else {
				holder.servicetype.setText("（到店服务）");
			}
			
			// Amount 3 reads as ×3份.
			holder.howLongTime.setText("×" + list.get(position).getAmount() + "份");
			// Shows the pay price divided by 100 with no unit suffix, unlike the ongoing list,
			// which appends 元.
			holder.servicepice.setText(list.get(position).getPay_price()/100+"");
			
			holder.endtime.setText(list.get(position).getReserve_time());
			
	    }
	    
	    
        // These listeners sit outside the position check, so list.get(position) runs at click
        // time; they capture the position, not the order.
        holder.completion_xiangqing.setOnClickListener(new android.view.View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Bundle b = new Bundle();
				// MyOrderDetails receives the full order as the serializable extra "b".
				b.putSerializable("b", list.get(position));
				Intent intent = new Intent(mcontext, MyOrderDetails.class);
				intent.putExtras(b);
				mcontext.startActivity(intent);
			}
		});
        holder.thenabout.setOnClickListener(new android.view.View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Loads the technician by id from the server, because TechnicianDatails receives a
				// MassagerVo built from the response.
				getMassagerInfo(list.get(position).getMassager_id());
			}
		});
        
        // The review button appears only when the order has no comments; in the hidden case a
        // recycled row keeps its old listener, but a GONE view cannot be tapped.
        if (list.get(position).getComment_count()==0) {
			holder.pinglun.setVisibility(View.VISIBLE);
			holder.pinglun.setOnClickListener(new android.view.View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// Pinglun gets the order id through the shared user session, not through
					// intent extras.
					UserSessionContainer.getUsersession().setOrdid(list.get(position).getId());
					Intent intent = new Intent(mcontext, Pinglun.class);
					mcontext.startActivity(intent);
				}
			});
		}else {
			holder.pinglun.setVisibility(View.GONE);
		}

		return convertView;
	}
	
	class Holder {

		ImageView handImage;
		
		TextView yymmddTime;
		
		TextView name;
		
		TextView project;

		TextView servicetype;

		TextView howLongTime;

		TextView servicepice;
		
		TextView state;
		
		TextView endtime;
		
		LinearLayout completion_xiangqing;
		
		ImageView gender;
		
		Button pinglun;
		
		Button thenabout;
	}
	
	
	/**
	 * Fetches a technician's details by id and opens TechnicianDatails with them; a non-cancelable
	 * progress dialog covers the screen until the request completes.
	 */
	private void getMassagerInfo(int id) {

		final CustomProgressDialog progressDialog = new CustomProgressDialog(mcontext);
		progressDialog.setMessage("加载中...");
		progressDialog.setCancelable(false);
		progressDialog.show();
		
		final AsyncHttpTask task = new AsyncHttpTask(mcontext);
		HttpNameValuePairParams params = new HttpNameValuePairParams();
		params.add("massager_id", id);
		MLog.d("http://www.service.example/mobile/api/open");
		task.asyncHttpPostTask(UrlConstant.getMassagerInfo, params, new AsyncHttpTask.HttpGsonResponseListener() {

			@Override
			public  void onComplete(int code, String msg, Object data) {

				// The dialog is dismissed before the code is checked, so it closes on success and
				// failure alike.
				progressDialog.dismiss();
				if (code == 200) {

					// On code 200, the string form of data is parsed by Gson into a MassagerVo,
					// which goes to TechnicianDatails under the key "gcb".
					MassagerVo mv = GsonUtil.getGson().fromJson(data.toString(), 
							new TypeToken<MassagerVo>(){}.getType());
					Bundle b = new Bundle();
					b.putSerializable("gcb", mv);
					Intent intent = new Intent(mcontext, TechnicianDatails.class);
					intent.putExtras(b);
					mcontext.startActivity(intent);
				} else {
					// Any other code shows the server message as a short toast.
					Toast.makeText(mcontext, msg, Toast.LENGTH_SHORT).show();
				}
			}
		});
	}

}
