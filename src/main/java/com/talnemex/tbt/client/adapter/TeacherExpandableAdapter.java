/*
 * Backs an expandable list where each group is a service item from a ProjectVo list and each child
 * is one of that item's accessories with a quantity picker. Quantities live in mCountMap, keyed by
 * group index, with one counter per accessory; setList builds the zeroed counters and the +/-
 * buttons of child rows update them. One group is selected through changeImageVisable, which
 * records mLastPosition, clears that group's counters and redraws. getSum, getfushu and getGsonS
 * then read the selected group's counters to give a total, a text summary and a JSON list. Group
 * rows pick one of two layouts from the shared Utils.technicianType flag.
 */
package com.talnemex.tbt.client.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.TextAppearanceSpan;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.talnemex.tbt.client.R;
import com.talnemex.tbt.client.bean.AddOrderJsonBean;
import com.talnemex.tbt.client.http.UrlConstant;
import com.talnemex.tbt.client.model.vo.ProjectVo;
import com.talnemex.tbt.client.util.StringUtil;
import com.talnemex.tbt.client.util.Utils;
import com.talnemex.tbt.customControl.LecoExpandableListView;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@SuppressLint("ClickableViewAccessibility") public class TeacherExpandableAdapter extends  BaseExpandableListAdapter {
		/** 上下文对象 */
		Context mcontext;
		/** 线性布局加载器 */
		LayoutInflater inflater;
		/** 显示页面美容师信息 */
		List<ProjectVo> list;
		/** 记录点击的位置 */
		private int mLastPosition = -1;
		
		/**
		 * List view this adapter feeds; onGroupExpanded uses it to collapse the other groups.
		 */
		LecoExpandableListView expandableListView;

		/**
		 * Per-group accessory quantities: the key is the group index into list, and the value
		 * holds one count per accessory, in the same order as getAccessories(). setList fills it
		 * with zeros.
		 */
		Map<Integer, List<Integer>> mCountMap = new HashMap<Integer, List<Integer>>();

		/**
		 * 构造函数
		 * 
		 * @param context
		 *            上下文对象
		 * @param list
		 *            需要显示的数据
		 * @param expandableListView
		 */
		public TeacherExpandableAdapter(Context context, List<ProjectVo> list, LecoExpandableListView expandableListView) {
			/** 通过系统服务获取layoutinflater对象 */
			this.inflater = (LayoutInflater) context
					.getSystemService(android.content.Context.LAYOUT_INFLATER_SERVICE);
			this.list = list;
			mcontext = context;
			this.expandableListView = expandableListView;
			
			// setList does the null handling and builds mCountMap, so the counters exist before
			// any child row is drawn.
			setList(list);
		}

		/**
		 * Replaces the data with _list, or with an empty list for null, then puts a fresh list of
		 * zeros under each group index. Each group's accessories list must be non-null, since its
		 * size is read. Example: two groups with 3 and 0 accessories give {0:[0,0,0], 1:[]}. No
		 * redraw is requested here.
		 */
		public void setList(List<ProjectVo> _list) {
			if (_list != null) {
				this.list = _list;
			} else {
				list = new ArrayList<ProjectVo>();
			}
			
			
			for (int i = 0; i < list.size(); i++) {
				List<Integer> listInt = new ArrayList<Integer>();
				for (int j = 0; j < list.get(i).getAccessories().size(); j++) {
					listInt.add(0);
				}
				mCountMap.put(i, listInt);
			}
		}
		
		/**
		 * Builds a JSON array with one entry per accessory of the selected group, pairing each
		 * accessory id with its current count, zeros included, and serializes it with Gson. Needs
		 * changeImageVisable to have set mLastPosition first; while it is -1 the map has no such
		 * key and the lookup returns null.
		 */
		public String getGsonS(){
			List<AddOrderJsonBean> listaojb = new ArrayList<AddOrderJsonBean>();
			for (int i = 0; i < mCountMap.get(mLastPosition).size(); i++) {
				AddOrderJsonBean aoj = new AddOrderJsonBean();
				aoj.setId(list.get(mLastPosition).getAccessories().get(i).getId());
				aoj.setCount(mCountMap.get(mLastPosition).get(i));
				listaojb.add(aoj);
			}
			Gson gson = new Gson();
			return gson.toJson(listaojb);
		}
		
		/**
		 * Adds price times count over the selected group's accessories, in the units getPrice
		 * returns (child rows show the price divided by 100). Example: prices 500 and 300 with
		 * counts 2 and 1 give 1300. Same precondition on mLastPosition as getGsonS.
		 */
		public int getSum(){
			int sum = 0;
			for (int i = 0; i < mCountMap.get(mLastPosition).size(); i++) {
				int count = mCountMap.get(mLastPosition).get(i);
				sum = sum + list.get(mLastPosition).getAccessories().get(i).getPrice() * count;
			}
			return sum;
		}
		
		/**
		 * Joins name, "x" and count for each accessory of the selected group whose count is
		 * non-zero, with no separator between entries; e.g. counts [2,0,1] for A, B, C give
		 * "Ax2Cx1". Returns an empty string when every count is zero.
		 */
		public String getfushu(){
			String fushuStr = "";
			for (int i = 0; i < mCountMap.get(mLastPosition).size(); i++) {
				if(mCountMap.get(mLastPosition).get(i) != 0){
					fushuStr = fushuStr + list.get(mLastPosition).getAccessories().get(i).getName() + "x" +mCountMap.get(mLastPosition).get(i);
				}
			}
			return fushuStr;
		

		}
		
		@Override
		public int getGroupCount() {
			return list != null ? list.size() : 0;
		}

		@Override
		public int getChildrenCount(int groupPosition) {
			// A group whose accessories list is null reports no children; groupPosition must still
			// be inside list.
			return (list != null && list.get(groupPosition).getAccessories() != null) ? list.get(groupPosition).getAccessories().size() : 0;
		}

		@Override
		public Object getGroup(int groupPosition) {
			return (list != null && groupPosition < list.size())? list.get(groupPosition) :null;
		}

		@Override
		public Object getChild(int groupPosition, int childPosition) {
			return (list != null && list.get(groupPosition) != null && list.get(groupPosition).getAccessories() != null )? list.get(groupPosition).getAccessories().get(childPosition) : null;
		}

		@Override
		public long getGroupId(int groupPosition) {
			return groupPosition;
		}

		@Override
		public long getChildId(int groupPosition, int childPosition) {
			// Combines both positions into one id; for example group 2, child 5 gives 2005. Ids
			// stay distinct only while a group has fewer than 1000 children.
			return groupPosition*1000 + childPosition;
		}

		@Override
		public boolean hasStableIds() {
			return true;
		}

		@Override
		public View getGroupView(final int groupPosition, boolean isExpanded, View convertView,
				ViewGroup parent) {
			
			GroupHolder groupHolder = null;

			// A new row inflates the layout matching Utils.technicianType: 1 gives the expert
			// layout with its three text fields, and any other value gives the technician layout.
			// A recycled row reuses the holder kept in its tag.
			if (null == convertView) {
				groupHolder = new GroupHolder();
				if(Utils.technicianType==1){
					convertView = inflater.inflate(R.layout.expert_detail_item, parent,false);
					groupHolder.expert_detail_time = (TextView) convertView.findViewById(R.id.expert_detail_time);
					groupHolder.expert_detail_booking = (TextView) convertView.findViewById(R.id.expert_detail_booking);
					groupHolder.expert_detail_service = (TextView) convertView.findViewById(R.id.expert_detail_service);
				}else{
					convertView = inflater.inflate(R.layout.technician_detail_listview_item, parent,
							false);
					groupHolder.yesOrNo = (TextView) convertView.findViewById(R.id.technician_detail_listview_item_yeorno);
					groupHolder.money = (TextView) convertView.findViewById(R.id.technician_detail_listview_item_money);
					groupHolder.atshop = (TextView) convertView.findViewById(R.id.technician_detail_listview_item_y);
					groupHolder.time = (TextView) convertView.findViewById(R.id.technician_detail_listview_item_time);
				}
				// These three views are looked up in either layout, so both layouts need these ids
				// for the later setText and background calls to work.
				groupHolder.imageId = (ImageView) convertView.findViewById(R.id.technician_detail_listview_item_image);
				groupHolder.check = (ImageView) convertView.findViewById(R.id.technician_detail_check);
				groupHolder.title = (TextView) convertView.findViewById(R.id.technician_detail_listview_item_title);
				convertView.setTag(groupHolder);
			} else {
				groupHolder = (GroupHolder) convertView.getTag();
			}
			if(groupPosition < list.size()){
				// Loads the image from the server base URL plus the item's image path, showing a
				// fallback drawable on error.
				Picasso.with(mcontext)
				.load(UrlConstant.SERVER_IMG+list.get(groupPosition).getImage())
				.error(R.drawable.aaa01).fit().into(groupHolder.imageId);
				if(Utils.technicianType==1){
					groupHolder.expert_detail_time.setText(list.get(groupPosition).getCure_times()
							+"次/疗程，"+list.get(groupPosition).getDuration()+"分钟/次");
					// Prices are divided by 100.0 for display and bianse styles the number; e.g. a
					// reserve price of 2500 shows "预约：25.0元起".
					groupHolder.expert_detail_booking.setText(bianse("预约："+list.get(groupPosition).getReserve_price()/100.0+"元起",list.get(groupPosition).getReserve_price()/(100.0)));
					groupHolder.expert_detail_service.setText(bianse("疗程："+list.get(groupPosition).getPrice()/100.0+"元起",list.get(groupPosition).getPrice()/(100.0)));
				}else{
					groupHolder.money.setText(list.get(groupPosition).getLv1_price()/100.0+"元");
					groupHolder.time.setText(list.get(groupPosition).getDuration()+"分钟");
					// service_way 0 shows only the home-service line, 1 shows only the in-shop
					// line, and any other value puts both into yesOrNo. The line used is shown
					// again, since rows are recycled.
					if(list.get(groupPosition).getService_way()==0){
						groupHolder.yesOrNo.setVisibility(View.VISIBLE);
						groupHolder.yesOrNo.setText("上门服务（"+list.get(groupPosition).getMin_reserve()+"人起订）");
						groupHolder.atshop.setVisibility(View.GONE);
					}else if(list.get(groupPosition).getService_way()==1){
						groupHolder.yesOrNo.setVisibility(View.GONE);
						groupHolder.atshop.setVisibility(View.VISIBLE);
						groupHolder.atshop.setText("到店（减"+list.get(groupPosition).getAt_home_fee()/100.0+"元）");
					}else{
						groupHolder.yesOrNo.setVisibility(View.VISIBLE);
						groupHolder.yesOrNo.setText("上门("+list.get(groupPosition).getMin_reserve()+"人起订) 到店(减"+list.get(groupPosition).getAt_home_fee()/100+"元)");
						groupHolder.atshop.setVisibility(View.GONE);
					}
				}
				groupHolder.title.setText(list.get(groupPosition).getName());
				
			}
			// The selected group gets the checked background and all others the unchecked one; it
			// is set on every bind because rows are recycled.
			if (groupPosition == mLastPosition) {
				groupHolder.check.setBackgroundResource(R.drawable.aa2302);
			} else {
				groupHolder.check.setBackgroundResource(R.drawable.a23);
			}
			
			// The listener returns false, so touches are not consumed and still reach the list's
			// own click and expand handling.
			convertView.setOnTouchListener(new View.OnTouchListener() {
				
				@Override
				public boolean onTouch(View v, MotionEvent event) {
					event.getAction();
					return false;
				}
			});
			
			return convertView;
		}

		@Override
		public View getChildView(final int groupPosition, final int childPosition, boolean isLastChild,
				View convertView, ViewGroup parent) {
			
			ChildHolder childHolder = null;
			if(convertView==null){
				childHolder=new ChildHolder();
				childHolder.position = childPosition;
				convertView = inflater.inflate(R.layout.tecchosemanager_checkfushu, parent,false);
				childHolder.accessory_name = (TextView) convertView.findViewById(R.id.accessory_name);
				childHolder.accessory_money = (TextView) convertView.findViewById(R.id.accessory_money);
				childHolder.number = (TextView) convertView.findViewById(R.id.number);
				childHolder.add = (TextView) convertView.findViewById(R.id.add);
				childHolder.subtract = (TextView) convertView.findViewById(R.id.subtract);
				childHolder.add.setTag(childHolder); 
				childHolder.subtract.setTag(childHolder); 
				convertView.setTag(childHolder);
			}else{
				childHolder=(ChildHolder) convertView.getTag();
			}
			
			
			childHolder.accessory_name.setText(list.get(groupPosition).getAccessories().get(childPosition).getName());
			childHolder.accessory_money.setText(list.get(groupPosition).getAccessories().get(childPosition).getPrice()/100.0+"");
			// The count comes from mCountMap for this group and child, so a recycled row shows the
			// stored value rather than its previous text.
			int count = mCountMap.get(groupPosition).get(childPosition);
			childHolder.number.setText(count + "");
			
			// Listeners are rebound on every bind so that they capture this row's childPosition.
			onClick(convertView, childPosition);
			
			return convertView;
		}

		@Override
		public boolean isChildSelectable(int groupPosition, int childPosition) {
			return true;
		}

		@Override
		public void onGroupExpanded(int groupPosition) {
			super.onGroupExpanded(groupPosition);
			// Collapses every other index i when a group expands, as long as the group just
			// expanded reports itself as expanded, so at most one group stays open.
			for (int i = 0; i < list.size(); i++) {
				if (groupPosition != i 
						&& expandableListView.isGroupExpanded(groupPosition)) {
					expandableListView.collapseGroup(i);
				}
			}	
		}
		
		//内部类
		class GroupHolder{
			ImageView imageId;
			TextView yesOrNo;
			TextView oneOrMore;
			TextView title;
			TextView time;
			TextView money;
			TextView atshop;
			ImageView check;
			TextView expert_detail_time,expert_detail_booking,expert_detail_service;
		}
		

		/**
		 * Views of one accessory row; the holder is stored as the tag of the row and of both
		 * buttons.
		 */
		class ChildHolder {
			/** 附属品名字 */
			TextView accessory_name;
			/** 附属品金额 */
			TextView accessory_money;
			TextView number;
			TextView add, subtract;
			int position;
		}
		
		
		
		
		
		/**
		 * Selects the group at mposition, resets that group's counts to zero, then redraws so the
		 * check marks and count texts update. mposition must be a key of mCountMap. Counts of the
		 * previously selected group are left as they were.
		 */
		public void changeImageVisable(int mposition) {
			if (mposition != mLastPosition) {
					mLastPosition = mposition;
			}
			
			for (int i = 0; i < mCountMap.get(mposition).size(); i++) {
				mCountMap.get(mposition).set(i, 0);
			}

			notifyDataSetChanged();
		}
		
		/**
		 * Takes the holder from the row's tag and sets the +/- listeners. Each click parses the
		 * shown count (0 if parsing fails), changes it, shows it and stores it in mCountMap under
		 * mLastPosition at this child index, so stored counts belong to the selected group.
		 */
		public void onClick(View view, final int position){
			final ChildHolder holder = (ChildHolder) view.getTag();
			
			
			holder.add.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					int count = StringUtil.strToInteger(holder.number.getText().toString(), 0);
					holder.number.setText(++count + "");
					mCountMap.get(mLastPosition).set(position, count);
				}
			});
			holder.subtract.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					int count = StringUtil.strToInteger(holder.number.getText().toString(), 0);
					// The decrement clamps at zero: a shown 0 stays 0 and 0 is stored.
					if(--count >= 0){
						holder.number.setText(count + "");
					}else{
						count = 0;
						holder.number.setText(count + "");
					}

					mCountMap.get(mLastPosition).set(position, count);
				}
			});
		}
		
		/**
		 * Wraps showText and applies style0 to a character range picked by d. Below 1 the range is
		 * indices 3 to 6, any d above 10 uses 3 to 8, and from 1 to 10 no span is set. Example:
		 * "预约：0.5元起" with d 0.5 styles "0.5"; "预约：25.0元起" with d 25 styles "25.0元".
		 */
		public SpannableString bianse(String showText,double d){
			SpannableString pageVSteyled;
			pageVSteyled = new SpannableString(showText);
			if(d<1){
				pageVSteyled.setSpan(new TextAppearanceSpan(mcontext, R.style.style0), 3,6,
						Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);//设置字体颜色
			}else if(d>10){
				pageVSteyled.setSpan(new TextAppearanceSpan(mcontext, R.style.style0), 3,8,
						Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);//设置字体颜色
			}else if(d>=100){
				pageVSteyled.setSpan(new TextAppearanceSpan(mcontext, R.style.style0), 3,9,
						Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);//设置字体颜色
			}else if(d>=1000){
				pageVSteyled.setSpan(new TextAppearanceSpan(mcontext, R.style.style0), 3,11,
						Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);//设置字体颜色
			}
			return pageVSteyled;
		}
}
