/*
 * Drives an expandable list of completed orders. Each group row shows one order: technician avatar
 * and sex, times, project, quantity, price, status and add-on accessory lines. Its buttons open
 * the order details, open the technician profile after a network call, open the comment screen, or
 * start payment for an add-on. Before handing off, these clicks write ids into static or session
 * state (PayUtile.accessory_order_id, the user session's order id, Utils.technicianType). The
 * children of a group are its accessories, each shown with its name and price.
 */
package com.talnemex.tbt.client.adapter.personcenter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.reflect.TypeToken;
import com.talnemex.tbt.client.R;
import com.talnemex.tbt.client.http.AsyncHttpTask;
import com.talnemex.tbt.client.http.HttpNameValuePairParams;
import com.talnemex.tbt.client.http.UrlConstant;
import com.talnemex.tbt.client.model.TOrder;
import com.talnemex.tbt.client.model.vo.AccessoryOrderVo;
import com.talnemex.tbt.client.model.vo.MassagerVo;
import com.talnemex.tbt.client.model.vo.OrderItemVo;
import com.talnemex.tbt.client.personactivity.ExpertOrderDetails;
import com.talnemex.tbt.client.personactivity.MyOrderComplete;
import com.talnemex.tbt.client.personactivity.MyOrderDetails;
import com.talnemex.tbt.client.personactivity.Pinglun;
import com.talnemex.tbt.client.technicianactivity.TechnicianDatails;
import com.talnemex.tbt.client.util.CustomProgressDialog;
import com.talnemex.tbt.client.util.GsonUtil;
import com.talnemex.tbt.client.util.MLog;
import com.talnemex.tbt.client.util.PayUtile;
import com.talnemex.tbt.client.util.UserSessionContainer;
import com.talnemex.tbt.client.util.Utils;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

/**
 * 功能描述：已完成订单列表的 ExpandableListView适配器
 */
@SuppressLint("ClickableViewAccessibility")
public class CompletionExpandableAdapter extends BaseExpandableListAdapter {
	/**
	 * Obtained from the system service rather than LayoutInflater.from; group and child rows are
	 * inflated with it.
	 */
	LayoutInflater inflater;
	List<OrderItemVo> list;

	Context mcontext;

	/**
	 * The hosting screen, called to start payment for an add-on accessory.
	 */
	MyOrderComplete moc;

	public CompletionExpandableAdapter(Context context, List<OrderItemVo> list,MyOrderComplete moo) {
		// 获取到调用Activity的layoutInflater,用来取layout下的xml布局文件
		inflater = (LayoutInflater) context
				.getSystemService(context.LAYOUT_INFLATER_SERVICE);
		this.list = list;

		this.mcontext = context;
 this.moc=moo;
		// Runs setList so that a null argument is replaced by an empty list; after construction
		// the list is never null.
		setList(list);
	}

	/**
	 * Null becomes an empty ArrayList, so the group methods can call size() directly;
	 * notifyDataSetChanged is still needed to redraw.
	 */
	public void setList(List<OrderItemVo> list) {
		if (list != null) {
			this.list = list;
		} else {
			this.list = new ArrayList<OrderItemVo>();
		}

	}
	
	@Override
	public int getGroupCount() {
		Log.e("tbt", "getGroupCount list.size() = " + list.size());
		return list !=null ? list.size(): 0;
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		Log.e("tbt", "getChildrenCount list.size() = " + (list.get(groupPosition).getAccessories() != null
				? list.get(groupPosition).getAccessories().size() : 0));
		// The child count is the size of the group's accessory list, or zero when that list is
		// null.
		return list != null && list.get(groupPosition).getAccessories() != null ? list.get(groupPosition).getAccessories().size(): 0;
	}

	@Override
	public Object getGroup(int groupPosition) {
		// 返回对应索引的Item的对象 , 越界或list为null时为 null
		return list != null && groupPosition < list.size() ? list
				.get(groupPosition) : null;
	}

	@Override
	public Object getChild(int groupPosition, int childPosition) {
		return list != null && list.get(groupPosition) != null && list.get(groupPosition).getAccessories() != null ? list.get(groupPosition).getAccessories().get(childPosition) : null;
	}

	@Override
	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		// Group and child are packed into one id, e.g. group 3 and child 7 give 3007; the ids stay
		// distinct only while a group has fewer than 1000 children.
		return groupPosition * 1000 + childPosition;
	}

	@Override
	public boolean hasStableIds() {
		// Declares that the ids above keep identifying the same item when the data is refreshed.
		return true;
	}

	@Override
	public View getGroupView(final int groupPosition, boolean isExpanded,
			View convertView, ViewGroup parent) {
		// Each group row has its own GroupHolder, taken from the view tag when the row is
		// recycled.
		GroupHolder holder = null;
		// 判断convertView == null
		if (convertView == null) {
			holder = new GroupHolder();
			// 使用layout文件夹下的xml文件实例化View
			convertView = inflater.inflate(
					R.layout.personcenter_myorder_completion_item, parent,
					false);

			// 获取控件实例
			holder.handImage = (ImageView) convertView
					.findViewById(R.id.personcenter_myorder_complete_handimage_completion);
			holder.gender = (ImageView) convertView.findViewById(R.id.gender_completion);
			holder.expert_order_image = (ImageView) convertView.findViewById(R.id.expert_order_image);
			holder.yymmddTime = (TextView) convertView.findViewById(R.id.personcenter_myorder_complete_time_yuyue_completion);
			holder.name = (TextView) convertView
					.findViewById(R.id.personcenter_myorder_complete_name_completion);
			holder.state = (TextView) convertView.findViewById(R.id.personcenter_myorder_ongoing_state_completion);
			holder.project = (TextView) convertView.findViewById(R.id.personcenter_myorder_complete_project_completion);
			holder.servicetype = (TextView) convertView.findViewById(R.id.personcenter_myorder_complete_servicetype_completion);
			holder.howLongTime = (TextView) convertView.findViewById(R.id.personcenter_myorder_complete_servicetime_completion);
			holder.servicepice = (TextView) convertView.findViewById(R.id.personcenter_myorder_complete_servicepice_completion);
			holder.endtime = (TextView) convertView.findViewById(R.id.personcenter_myorder_complete_time_yymmdd_completion);
			holder.thenabout = (TextView) convertView.findViewById(R.id.then_about);
			holder.pinglun = (TextView) convertView.findViewById(R.id.pinglun);

			holder.completion_xiangqing=(LinearLayout) convertView.findViewById(R.id.completion_xiangqing);
			//附属产品显示
			holder.completionfushuxianmgushow=(LinearLayout) convertView.findViewById(R.id.completionfushuxianmgushow);
			holder.dianjijiagou= (TextView) convertView.findViewById(R.id.dianjijiagou);

			convertView.setTag(holder);
		} else {
			// 使用ViewHolder的Listview ， 当屏幕看不见的对象 ， 重复使用convertView
			holder = (GroupHolder) convertView.getTag();
		}

		// The avatar path from the order is appended to UrlConstant.SERVER_IMG. A massager_sex of
		// 0 shows a1012, and any other value shows a10.
		if (groupPosition < list.size()) {
			//显示师傅头像
			Picasso.with(mcontext).load(UrlConstant.SERVER_IMG + list.get(groupPosition).getOrder().getMassager_header_img()).error(R.drawable.aaa01)
					.fit().into(holder.handImage);
			//显示师傅性别
			if (list.get(groupPosition).getOrder().getMassager_sex() == 0) {
                holder.gender.setImageResource(R.drawable.a1012);
            } else {
                holder.gender.setImageResource(R.drawable.a10);
            }

			//预约时间
			holder.yymmddTime.setText(list.get(groupPosition).getOrder().getService_start());

			//师傅名称
			holder.name.setText(list.get(groupPosition).getOrder().getMassager_name());

			// Type 1 marks an expert order, which shows the expert badge and a price that depends
			// on the status. Every other type hides the badge and shows the service type and pay
			// price alone, e.g. 12800 cents shows "128.0元 ".
			if (list.get(groupPosition).getOrder().getType() == 1) {
				// Price is in cents: status 16 shows pay plus reserve (8000 + 2000 gives "100.0元
				// "), and status 17 shows the reserve alone. Other statuses show no price, and no
				// service type is shown, as in a new row.
				if (list.get(groupPosition).getOrder().getStatus() == 16) {
					//显示价格=支付金额+预约金
					holder.servicepice.setText(String.valueOf((list.get(groupPosition).getOrder().getPay_price()+list.get(groupPosition).getOrder().getReserve_price())/100.0) + "元 ");
				}else if (list.get(groupPosition).getOrder().getStatus() == 17) {
					//显示价格=预约金
					holder.servicepice.setText(String.valueOf(list.get(groupPosition).getOrder().getReserve_price()/100.0) + "元 ");
				}else {
					holder.servicepice.setText("");
				}
				holder.servicetype.setText("");


				//订单状态
				holder.state.setText(TOrder.getStatusDisplayName(list.get(groupPosition).getOrder().getStatus()));
				// The status label and its color both come from TOrder, keyed by the order's
				// numeric status.
				holder.state.setTextColor(TOrder.getStatusDisplayColor(list.get(groupPosition).getOrder().getStatus()));

				holder.expert_order_image.setVisibility(View.VISIBLE);
			}else{

				//订单状态
				holder.state.setText(TOrder.getStatusDisplayName(list.get(groupPosition).getOrder().getStatus()));
				holder.state.setTextColor(TOrder.getStatusDisplayColor(list.get(groupPosition).getOrder().getStatus()));

				// An at_home value of 0 means on-site service; any other value means in-shop
				// service.
				if(list.get(groupPosition).getOrder().getAt_home()==0){
					holder.servicetype.setText("（上门服务）");

				}else{
					holder.servicetype.setText("（到店服务）");
				}

				holder.expert_order_image.setVisibility(View.GONE);
				//项目支付金额
				holder.servicepice.setText(String.valueOf(list.get(groupPosition).getOrder().getPay_price()/100.0) + "元 ");

			}
			//服务项目名称
			holder.project.setText(list.get(groupPosition).getOrder().getProject_name());
			//服务项目数量
			holder.howLongTime.setText("×" + list.get(groupPosition).getOrder().getAmount() +"份");
			//服务时间
			holder.endtime.setText(list.get(groupPosition).getOrder().getReserve_time());

			//显示店家的服务项目中的附属产品
			List<AccessoryOrderVo> alones = list.get(groupPosition).getAccessoryOrderAlones();
			// Clearing is required because rows are recycled; without it, the accessory lines of
			// the order previously shown in this row would stay alongside the new ones.
			holder.completionfushuxianmgushow.removeAllViews();
			if(alones!=null&&alones.size()>0){
				for(int i=0;i<alones.size();i++){
					// Each stand-alone accessory gets its own inflated line. Its pay button is
					// INVISIBLE rather than GONE, so the line keeps the same layout.
					View vx = LayoutInflater.from(mcontext).inflate(R.layout.order_accessory_item_layout, null);
					holder.completionfushuxianmgushow.addView(vx);
					TextView ongoin_fushutitle= (TextView) vx.findViewById(R.id.ongoin_fushutitle);
					TextView fushu_zaizhifu= (TextView) vx.findViewById(R.id.fushu_zaizhifu);
					ongoin_fushutitle.setText(alones.get(i).getAccessory_name()+"x"+alones.get(i).getAmount());
					fushu_zaizhifu.setVisibility(View.INVISIBLE);
				}
			}

			//显示店家附属附属产品订单
			List<AccessoryOrderVo> unions = list.get(groupPosition).getAccessoryOrderUnions();
			// Union accessories are appended after the stand-alone ones in the same container.
			if(unions!=null&&unions.size()>0){
				for(int i=0;i<unions.size();i++){
					View vx = LayoutInflater.from(mcontext).inflate(R.layout.order_accessory_item_layout, null);
					holder.completionfushuxianmgushow.addView(vx);
					final TextView ongoin_fushutitle= (TextView) vx.findViewById(R.id.ongoin_fushutitle);
					final  TextView fushu_zaizhifu= (TextView) vx.findViewById(R.id.fushu_zaizhifu);

					//判断附属订单状态编号, 状态为-4或1时显示付款按钮
					if(unions.get(i).getStatus()==-4 ||unions.get(i).getStatus()==1 ){
						// A status of -4 or 1 shows the pay button. The title carries the pay
						// price in yuan, e.g. a pay price of 1500 shows "(加购¥15.0)".
						ongoin_fushutitle.setText(unions.get(i).getAccessory_name()+"x"+unions.get(i).getAmount()+"(加购¥"+unions.get(i).getPay_price()/100.0+")");
						fushu_zaizhifu.setVisibility(View.VISIBLE);
						// Copied into final locals so each button's listener keeps its own
						// accessory's total price and id, not the values of the last loop pass.
						final double price =unions.get(i).getTotal_price();
						final int accessory_order_id =unions.get(i).getId();
						fushu_zaizhifu.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								//记录附属订单编号后进入付款
								PayUtile.accessory_order_id=accessory_order_id;
								// The accessory order id is written to the static PayUtile field
								// first; then the host's checkpayK is called with the accessory's
								// total price.
								moc.checkpayK(price);


							}
						});
					}else{
						ongoin_fushutitle.setText(unions.get(i).getAccessory_name()+"x"+unions.get(i).getAmount()+"(加购¥"+unions.get(i).getPay_price()/100.0+")");
						fushu_zaizhifu.setVisibility(View.INVISIBLE);
					}
				}
			}


		}
		// Listeners are reattached on every bind, so a recycled row acts on the groupPosition it
		// currently shows, captured as a final parameter.
		holder.completion_xiangqing.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				Bundle b = new Bundle();

				// The order is passed under the key "b". Type 1 opens ExpertOrderDetails, and
				// every other type opens MyOrderDetails.
				b.putSerializable("b", list.get(groupPosition).getOrder());
				//判断是专家订单  还是服务订单
				if (list.get(groupPosition).getOrder().getType() == 1) {

					Intent intent = new Intent(mcontext, ExpertOrderDetails.class);
					intent.putExtras(b);
					mcontext.startActivity(intent);
				} else {

					Intent intent = new Intent(mcontext, MyOrderDetails.class);

					intent.putExtras(b);
					mcontext.startActivity(intent);
				}

			}
		});

		holder.thenabout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The technician profile needs a server round trip first; see getMassagerInfo.
				getMassagerInfo(list.get(groupPosition).getOrder().getMassager_id());

			}
		});


		// The comment button appears only when the order has zero comments.
		if (list.get(groupPosition).getOrder().getComment_count() == 0) {
			holder.pinglun.setVisibility(View.VISIBLE);
			holder.pinglun.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					//记录要评论的订单编号
					UserSessionContainer.getUsersession().setOrdid(list.get(groupPosition).getOrder().getId());
					// The order id travels through the user session, not as an Intent extra, so it
					// is set before Pinglun starts.
					Intent intent=new Intent(mcontext, Pinglun.class);
					mcontext.startActivity(intent);
				}
			});
		} else {
			holder.pinglun.setVisibility(View.GONE);
		}
		// The add-on button is shown when canBuyAccessory is 0 and hidden otherwise.
		if (list.get(groupPosition).getOrder().getCanBuyAccessory() == 0) {
			holder.dianjijiagou.setVisibility(View.VISIBLE);
			holder.dianjijiagou.setOnTouchListener(new View.OnTouchListener() {
				@Override
				public boolean onTouch(View v, MotionEvent event) {

					event.getAction();
					return false;
				}
			});
		} else {
			holder.dianjijiagou.setVisibility(View.GONE);
		}

		return convertView;
	}

	@Override
	public View getChildView(int groupPosition, int childPosition,
			boolean isLastChild, View convertView, ViewGroup parent) {
		ChildHolder childHolder;
		if (convertView == null) {
			childHolder = new ChildHolder();
			childHolder.position = childPosition;
			// 使用layout文件夹下的xml文件实例化View
			convertView = inflater.inflate(
					R.layout.order_checkfushu, parent, false);
			childHolder.accessory_name = (TextView) convertView
					.findViewById(R.id.accessory_name);
			childHolder.accessory_money = (TextView) convertView
					.findViewById(R.id.accessory_money);
			childHolder.checkgoumai = (TextView) convertView
					.findViewById(R.id.checkgoumai);
			// The child holder is tagged on both the row and the checkgoumai view, so either view
			// can reach it.
			childHolder.checkgoumai.setTag(childHolder);
			convertView.setTag(childHolder);
		} else {
			// 使用ViewHolder的Listview , 当屏幕看不见的对象 ,用convertView
			childHolder = (ChildHolder) convertView.getTag();
		}



		// Each child is a TAccessory; its price is in cents and shown divided by 100.
		childHolder.accessory_name.setText(list.get(
				groupPosition).getAccessories().get(childPosition).getName());
		// The accessory price is in cents and shown in yuan, e.g. 2500 shows "25.0".
		childHolder.accessory_money.setText((list.get(
				groupPosition).getAccessories().get(childPosition).getPrice() / 100.0) + "");
		return convertView;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return true;
	}



	/**
	 * 获取技师信息并跳转到详情页
	 */
	private void getMassagerInfo(int id) {
		// The dialog cannot be cancelled, so it blocks input until the response callback dismisses
		// it.
		CustomProgressDialog progressDialog = new CustomProgressDialog(mcontext);
		progressDialog.setMessage("加载中...");
		progressDialog.setCancelable(false);
		progressDialog.show();

		AsyncHttpTask httpTask = new AsyncHttpTask(mcontext);

		HttpNameValuePairParams param = new HttpNameValuePairParams();
		// The technician id is the only request parameter.
		param.add("massager_id", id);
		MLog.d("http://www.service-host.example/mobile/api/open");
		httpTask.asyncHttpPostTask(UrlConstant.getMassagerInfo,
				param, new AsyncHttpTask.HttpGsonResponseListener() {
					@Override
					public void onComplete(int stateCode, String msg, Object data) {
						// Dismissed before branching, so both success and error close the dialog.
						progressDialog.dismiss();
						if (stateCode == 200) {
							// On a 200 response the data is parsed with Gson into a MassagerVo.
							// Its type is stored in the static Utils.technicianType and as the
							// expert flag, and the object is then passed to TechnicianDatails
							// under "gcb".
							MassagerVo gcb=GsonUtil.getGson().fromJson(data.toString(), new TypeToken<MassagerVo>(){}.getType());
							Utils.technicianType=gcb.getType();
							gcb.setExpert(Utils.technicianType);
							Bundle b =new Bundle();
							b.putSerializable("gcb",gcb);
							Intent intent=new Intent(mcontext, TechnicianDatails.class);
							intent.putExtras(b);
							mcontext.startActivity(intent);
						} else {
							// Any other state code shows the server's message as a short toast.
							Toast.makeText(mcontext, msg, Toast.LENGTH_SHORT).show();
						}
					}
				});
	}

	/**
	 * Holds the child views of a group row, looked up once per inflated row.
	 */
	class GroupHolder {
		// 头像
		ImageView handImage;
		//性别
		ImageView gender;
		//专家标识
		ImageView expert_order_image;

		// 服务项目
		TextView project;

		// 服务类型
		TextView servicetype;

		// 服务数量
		TextView howLongTime;

		// 叫钟服务人员名字
		TextView name;

		// 服务开始时间
		TextView yymmddTime;

		// 预约时间
		TextView endtime;

		// 支付现金
		TextView servicepice;

		// 订单状态
		TextView state;
		//评论
		TextView pinglun;
		//关于他
		TextView thenabout;

		//点击加购
		TextView dianjijiagou;

		LinearLayout completion_xiangqing,completionfushuxianmgushow;
	}

	/**
	 * Holds the child views of an accessory row, looked up once per inflated row.
	 */
	class ChildHolder {
		TextView accessory_name;
		TextView accessory_money;
		TextView checkgoumai;
		int position;
	}
}
