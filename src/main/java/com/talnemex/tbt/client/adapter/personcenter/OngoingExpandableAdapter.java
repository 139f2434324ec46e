/*
 * Shows a user's ongoing orders as an expandable list: each group row is one OrderItemVo with its
 * order details and the accessories already ordered, and each child row is one accessory that can
 * still be added to that order. getGroupView fills a recycled row from
 * list.get(groupPosition).getOrder() and rebuilds its accessory rows each time it is called. Pay
 * buttons on those rows store the accessory order id in PayUtile and call moog.checkpayK, and the
 * details area starts one of two detail screens according to the order type. onGroupExpanded uses
 * the pull-to-refresh view to collapse the other groups.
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

import com.handmark.pulltorefresh.library.PullToRefreshExpandableListView;
import com.talnemex.tbt.client.R;
import com.talnemex.tbt.client.http.UrlConstant;
import com.talnemex.tbt.client.model.TOrder;
import com.talnemex.tbt.client.model.vo.AccessoryOrderVo;
import com.talnemex.tbt.client.model.vo.OrderItemVo;
import com.talnemex.tbt.client.personactivity.ExpertOrderDetails;
import com.talnemex.tbt.client.personactivity.MyOrderDetails;
import com.talnemex.tbt.client.personactivity.MyOrderOngoing;
import com.talnemex.tbt.client.util.PayUtile;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

/**
 * The suppression covers the touch listener set on dianjijiagou in getGroupView, which never calls
 * performClick.
 */
@SuppressLint("ClickableViewAccessibility")
public class OngoingExpandableAdapter extends BaseExpandableListAdapter {
	/**
	 * Built once in the constructor from the context and used to inflate group and child rows with
	 * the parent view.
	 */
	LayoutInflater inflater;
	/**
	 * Never null after the constructor, because setList replaces a null argument with an empty
	 * list.
	 */
	List<OrderItemVo> list;
	/**
	 * Used for Picasso loading, for inflating accessory rows and for starting the detail
	 * activities, so it must be able to start activities.
	 */
	Context mcontext;
	/**
	 * Only read in onGroupExpanded, where its inner list view is used to check and collapse
	 * groups.
	 */
	PullToRefreshExpandableListView mOnGoingExpandableListView;
	/**
	 * Receives checkpayK calls from the pay buttons on unpaid accessory rows.
	 */
	MyOrderOngoing moog;

	public OngoingExpandableAdapter(Context context, List<OrderItemVo> list,
			MyOrderOngoing moo,
			PullToRefreshExpandableListView mOnGoingExpandableListView) {
		inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.list = list;
		this.mcontext = context;
		this.mOnGoingExpandableListView = mOnGoingExpandableListView;
		this.moog = moo;
		// Runs after the plain assignment above so that a null list becomes an empty one.
		setList(list);
	}

	/**
	 * Only swaps the reference and does not call notifyDataSetChanged, so the caller must refresh
	 * the view afterwards.
	 */
	public void setList(List<OrderItemVo> orderItems) {
		if (orderItems != null) {
			this.list = orderItems;
		} else {
			list = new ArrayList<OrderItemVo>();
		}
	}

	@Override
	public int getGroupCount() {
		Log.e("tbt", "getGroupCount list.size() = " + list.size());
		return list != null ? list.size() : 0;
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		Log.e("tbt",
				"getChildrenCount list.size() = "
						+ (list.get(groupPosition).getAccessories() != null ? list
								.get(groupPosition).getAccessories().size() : 0));
		return list != null && list.get(groupPosition).getAccessories() != null ? list
				.get(groupPosition).getAccessories().size() : 0;
	}

	@Override
	public Object getGroup(int groupPosition) {
		// Returns null when groupPosition is past the end rather than letting list.get throw.
		return (list != null && groupPosition < list.size()) ? list.get(groupPosition) : null;
	}

	@Override
	public Object getChild(int groupPosition, int childPosition) {
		// Checks the group and its accessory list for null, but not childPosition, which must lie
		// inside the accessory list.
		return (list != null && list.get(groupPosition) != null && list.get(groupPosition)
				.getAccessories() != null) ? list.get(groupPosition).getAccessories()
				.get(childPosition) : null;
	}

	@Override
	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		// Packs both positions into one id, e.g. group 2, child 5 gives 2005; ids stay distinct
		// only while a group has fewer than 1000 children.
		return groupPosition * 1000 + childPosition;
	}

	@Override
	public boolean hasStableIds() {
		return true;
	}

	@Override
	public View getGroupView(final int groupPosition, boolean isExpanded,
			View convertView, ViewGroup parent) {
		GroupHolder groupHolder = null;
		// A new row is inflated and its views looked up once; a recycled row gets its GroupHolder
		// back from the tag, so every field below must be set again on each call.
		if (convertView == null) {
			groupHolder = new GroupHolder();
			convertView = inflater.inflate(
					R.layout.personcenter_myorder_ongoing_item, parent, false);
			groupHolder.handImage = (ImageView) convertView
					.findViewById(R.id.personcenter_myorder_complete_handimage_ongoing);
			groupHolder.gender = (ImageView) convertView
					.findViewById(R.id.personcenter_myorder_complete_gender_ongoing);
			groupHolder.expert_order_image = (ImageView) convertView
					.findViewById(R.id.expert_order_image);
			groupHolder.yymmddTime = (TextView) convertView
					.findViewById(R.id.personcenter_myorder_complete_time_yymmdd_ongoing);
			groupHolder.name = (TextView) convertView
					.findViewById(R.id.personcenter_myorder_complete_name_ongoing);
			groupHolder.state = (TextView) convertView
					.findViewById(R.id.personcenter_myorder_ongoing_state_ongoing);
			groupHolder.project = (TextView) convertView
					.findViewById(R.id.personcenter_myorder_complete_project_ongoing);
			groupHolder.servicetype = (TextView) convertView
					.findViewById(R.id.personcenter_myorder_complete_servicetype_ongoing);
			groupHolder.howLongTime = (TextView) convertView
					.findViewById(R.id.personcenter_myorder_complete_servicetime_ongoing);
			groupHolder.servicepice = (TextView) convertView
					.findViewById(R.id.personcenter_myorder_complete_servicepice_ongoing);
			groupHolder.ongoningfushuxianmgushow = (LinearLayout) convertView.findViewById(R.id.ongoningfushuxianmgushow);
			groupHolder.dianjijiagou = (TextView) convertView.findViewById(R.id.dianjijiagou);
			groupHolder.ongoing_xiangqing = (LinearLayout) convertView.findViewById(R.id.ongoing_xiangqing);
			
			convertView.setTag(groupHolder);
		} else {
			groupHolder = (GroupHolder) convertView.getTag();
		}
		if (groupPosition < list.size()) {

			// Image paths are relative and get UrlConstant.SERVER_IMG as a prefix; fit() scales
			// the image to the ImageView, and aaa01 is shown if loading fails.
			Picasso.with(mcontext)
					.load(UrlConstant.SERVER_IMG
							+ list.get(groupPosition).getOrder()
									.getMassager_header_img()).error(R.drawable.aaa01)
					.fit().into(groupHolder.handImage);
			// A massager_sex of 0 selects drawable a1012; any other value selects a10.
			if (list.get(groupPosition).getOrder().getMassager_sex() == 0) {
				groupHolder.gender.setImageResource(R.drawable.a1012);
			} else {
				groupHolder.gender.setImageResource(R.drawable.a10);
			}
			groupHolder.yymmddTime.setText(list.get(groupPosition).getOrder()
					.getReserve_time());

			groupHolder.name.setText(list.get(groupPosition).getOrder()
					.getMassager_name());
			// Type 1 orders show a status-dependent price, a status label and the expert badge, and
			// no service-location text. Other types show the service-location text and pay_price
			// only.
			if (list.get(groupPosition).getOrder().getType() == 1) {
				// Prices are stored in hundredths and divided by 100.0, e.g. reserve_price 12800
				// shows "128.0元 ". Statuses 11, 12, 13 and 17 show reserve_price alone; statuses
				// other than 11 to 17 leave servicepice as it was.
				if (list.get(groupPosition).getOrder().getStatus() == 11) {
					groupHolder.servicepice.setText(list.get(groupPosition)
							.getOrder().getReserve_price() / 100.0 + "元 ");
				} else if (list.get(groupPosition).getOrder().getStatus() == 12) {
					groupHolder.servicepice.setText(list.get(groupPosition)
							.getOrder().getReserve_price() / 100.0 + "元 ");
				} else if (list.get(groupPosition).getOrder().getStatus() == 13) {
					groupHolder.servicepice.setText(list.get(groupPosition)
							.getOrder().getReserve_price() / 100.0 + "元 ");
				} else if (list.get(groupPosition).getOrder().getStatus() == 14) {
					// Statuses 14 to 16 show reserve_price plus pay_price, e.g. 5000 + 8000 shows
					// "130.0元 ".
					groupHolder.servicepice.setText((list
							.get(groupPosition).getOrder().getReserve_price() + list
							.get(groupPosition).getOrder().getPay_price()) / 100.0
							+ "元 ");
				} else if (list.get(groupPosition).getOrder().getStatus() == 15) {
					groupHolder.servicepice.setText((list
							.get(groupPosition).getOrder().getReserve_price() + list
							.get(groupPosition).getOrder().getPay_price()) / 100.0
							+ "元 ");
				} else if (list.get(groupPosition).getOrder().getStatus() == 16) {
					groupHolder.servicepice.setText((list
							.get(groupPosition).getOrder().getReserve_price() + list
							.get(groupPosition).getOrder().getPay_price()) / 100.0
							+ "元 ");
				} else if (list.get(groupPosition).getOrder().getStatus() == 17) {
					groupHolder.servicepice.setText(list.get(groupPosition)
							.getOrder().getReserve_price() / 100.0 + "元 ");
				}
				groupHolder.state.setText(TOrder.getStatusDisplayName(list.get(
						groupPosition).getOrder().getStatus()));
				groupHolder.state.setTextColor(TOrder
						.getStatusDisplayColor(list.get(groupPosition)
								.getOrder().getStatus()));
				groupHolder.expert_order_image.setVisibility(View.VISIBLE);
				groupHolder.servicetype.setText("");

			} else {
				// An at_home of 0 selects the first label; any other value selects the second.
				if (list.get(groupPosition).getOrder().getAt_home() == 0) {
					groupHolder.servicetype.setText("（上门服务）");
				} else {
					groupHolder.servicetype.setText("（到店服务）");
				}
				groupHolder.state.setText(TOrder.getStatusDisplayName(list.get(
						groupPosition).getOrder().getStatus()));
				groupHolder.state.setTextColor(TOrder
						.getStatusDisplayColor(list.get(groupPosition)
								.getOrder().getStatus()));
				groupHolder.expert_order_image.setVisibility(View.GONE);

				groupHolder.servicepice.setText(list.get(groupPosition)
						.getOrder().getPay_price() / 100.0 + "元 ");

			}
			groupHolder.project.setText(list.get(groupPosition).getOrder()
					.getProject_name());

			groupHolder.howLongTime.setText("×"
					+ list.get(groupPosition).getOrder().getAmount() + "份");

			
			// Accessories bought on their own are listed with name and amount only, and their pay
			// button stays hidden.
			List<AccessoryOrderVo> aloneList = list.get(groupPosition)
					.getAccessoryOrderAlones();
			// The container is cleared first because a recycled row still holds the accessory
			// views added for the group it showed before.
			groupHolder.ongoningfushuxianmgushow.removeAllViews();
			if (aloneList != null && aloneList.size() > 0) {

				for (int i = 0; i < aloneList.size(); i++) {

					// Inflating with a null parent drops the layout params of the item's root, so
					// the LinearLayout applies its own defaults to each added row.
					View v = LayoutInflater.from(mcontext).inflate(
							R.layout.order_accessory_item_layout, null);
					groupHolder.ongoningfushuxianmgushow.addView(v);
					TextView ongoin_fushutitle = (TextView) v
							.findViewById(R.id.ongoin_fushutitle);
					TextView fushu_zaizhifu = (TextView) v
							.findViewById(R.id.fushu_zaizhifu);

					ongoin_fushutitle.setText(aloneList.get(i)
							.getAccessory_name()
							+ "x" + aloneList.get(i).getAmount());
					fushu_zaizhifu.setVisibility(View.INVISIBLE);
				}

			}

			// Accessories added to the order are appended after the ones bought on their own, in
			// the same container and without clearing it again.
			List<AccessoryOrderVo> unionList = list.get(groupPosition)
					.getAccessoryOrderUnions();
			if (unionList != null && unionList.size() > 0) {

				for (int i = 0; i < unionList.size(); i++) {

					View v = LayoutInflater.from(mcontext).inflate(
							R.layout.order_accessory_item_layout, null);
					groupHolder.ongoningfushuxianmgushow.addView(v);
					TextView ongoin_fushutitle = (TextView) v
							.findViewById(R.id.ongoin_fushutitle);
					TextView fushu_zaizhifu = (TextView) v
							.findViewById(R.id.fushu_zaizhifu);

					// Only union rows with status -4 or 1 show the pay button. The label shows
					// pay_price in yuan, while the click passes total_price.
					if (unionList.get(i).getStatus() == -4
							|| unionList.get(i).getStatus() == 1) {

						ongoin_fushutitle.setText(unionList.get(i)
								.getAccessory_name()
								+ "x"
								+ unionList.get(i).getAmount()
								+ "(加购¥" + unionList.get(i).getPay_price()/100.0 
								+ ")");
						fushu_zaizhifu.setVisibility(View.VISIBLE);
						// These values are copied into final locals so that each row's listener
						// keeps its own price and id, not the values of the last pass through the
						// loop.
						final double price =unionList.get(i).getTotal_price();
						final int accessory_order_id =  unionList.get(i).getId();
						fushu_zaizhifu.setOnClickListener(new View.OnClickListener() {

							@Override
							public void onClick(View v) {
								
								// The id is stored in a static field before checkpayK is called,
								// so the payment code can read which accessory order is being
								// paid.
								PayUtile.accessory_order_id = accessory_order_id;
								moog.checkpayK(price);
							}
						});

					} else {
						ongoin_fushutitle.setText(unionList.get(i)
								.getAccessory_name()
								+ "x"
								+ unionList.get(i).getAmount()
								
								+ "(加购¥" + unionList.get(i).getPay_price()/100.0 
								+ ")");
						fushu_zaizhifu.setVisibility(View.INVISIBLE);

					}

				}
			}

			

		}
		
		// Unlike the block above, this part runs even when groupPosition is past the list size, in
		// which case list.get throws.
		if (list.get(groupPosition).getAccessories() == null||list.get(groupPosition).getAccessories().size()==0) {
			groupHolder.dianjijiagou.setVisibility(View.GONE);
		} else {
			groupHolder.dianjijiagou.setVisibility(View.VISIBLE);
			// The listener returns false, so the touch is not consumed and the view's normal click
			// and touch handling still runs.
			groupHolder.dianjijiagou.setOnTouchListener(new View.OnTouchListener() {
				
				@Override
				public boolean onTouch(View v, MotionEvent event) {
					
					event.getAction();
					
					return false;
				}
			});

		}
		
		//详情
		groupHolder.ongoing_xiangqing.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				Bundle b = new Bundle();
				// The whole order is passed under the key "b", so the detail screens must read it
				// back with that key, and TOrder must stay Serializable.
				b.putSerializable("b", list.get(groupPosition).getOrder());
				// The list entry is read when the click happens, not when the row was bound, so it
				// follows whatever list holds by then.
				if (list.get(groupPosition).getOrder().getType() == 1) {
					Intent intent = new Intent(mcontext, ExpertOrderDetails.class);
					intent.putExtras(b);
					mcontext.startActivity(intent);
				} else {
					Intent intent = new Intent(mcontext,MyOrderDetails.class);
					intent.putExtras(b);
					mcontext.startActivity(intent);
				}
				
			}
		});


		return convertView;
	}

	@Override
	public View getChildView(int groupPosition, int childPosition,
			boolean isLastChild, View convertView, ViewGroup parent) {
		ChildHolder childHolder = null;
		if (convertView == null) {
			childHolder = new ChildHolder();
			// position is set only when the row is first inflated and is not updated when the view
			// is reused for another child.
			childHolder.position = childPosition;
			convertView = inflater.inflate(R.layout.order_checkfushu, parent,
					false);
			childHolder.accessory_name = (TextView) convertView
					.findViewById(R.id.accessory_name);
			childHolder.accessory_money = (TextView) convertView
					.findViewById(R.id.accessory_money);
			childHolder.checkgoumai = (TextView) convertView
					.findViewById(R.id.checkgoumai);
			// The holder is also attached to the checkgoumai view, so code holding only that view
			// can still get the row's holder.
			childHolder.checkgoumai.setTag(childHolder);
			convertView.setTag(childHolder);
		} else {
			childHolder = (ChildHolder) convertView.getTag();
		}

		// The name and the price, in hundredths divided by 100.00, come from the group's
		// getAccessories() list, the same list that getChildrenCount counts.
		childHolder.accessory_name.setText(list.get(groupPosition)
				.getAccessories().get(childPosition).getName());

		childHolder.accessory_money.setText(list.get(groupPosition)
				.getAccessories().get(childPosition).getPrice() / 100.00 + "");

		return convertView;
	}

	@Override
	public void onGroupExpanded(int groupPosition) {
		super.onGroupExpanded(groupPosition);
		// Every index other than groupPosition is collapsed, but only while groupPosition itself
		// is reported expanded by the refreshable view.
		for (int i = 0; i < list.size(); i++) {
			if (groupPosition != i) {
				if (mOnGoingExpandableListView.getRefreshableView()
						.isGroupExpanded(groupPosition)) {
					mOnGoingExpandableListView.getRefreshableView()
							.collapseGroup(i);
				}
			}
		}
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {

		// Returning true lets child rows take clicks and selection.
		return true;
	}

	/**
	 * Caches the child row's views through the convertView tag so they are looked up only once per
	 * inflated view.
	 */
	class ChildHolder {
		TextView accessory_name;

		TextView accessory_money;
		TextView checkgoumai;
		int position;
	}

	/**
	 * Caches the group row's views through the convertView tag; hhTime is never assigned in
	 * getGroupView.
	 */
	class GroupHolder {

		ImageView handImage;
		ImageView gender;
		ImageView expert_order_image;
		TextView yymmddTime;
		TextView name;
		TextView state;
		TextView project;
		TextView servicetype;
		TextView servicepice;
		TextView hhTime;
		TextView howLongTime;

		LinearLayout ongoningfushuxianmgushow;
		TextView dianjijiagou;
		LinearLayout ongoing_xiangqing;
	}
	
}
