/*
 * Adapts a list of ComboMobileVo packages to a two-level expandable list. Each package becomes a
 * group row with image, price, name, description and a purchase button, and each entry of its
 * getComboCouponsVos list becomes a child row with coupon name and count. Counts and lookups read
 * the shared list field, which setList can replace. Rows reuse views through holders kept in each
 * view's tag, and purchase clicks call back into the owning fragment with the group index.
 */
package com.talnemex.tbt.client.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.talnemex.tbt.client.R;
import com.talnemex.tbt.client.http.UrlConstant;
import com.talnemex.tbt.client.model.vo.ComboMobileVo;
import com.talnemex.tbt.client.project.FirstPageFramgent;
import com.talnemex.tbt.client.util.MLog;
import com.squareup.picasso.Picasso;

import java.util.List;

@SuppressLint("ClickableViewAccessibility")
public class MExpandableAdapter extends BaseExpandableListAdapter{
	LayoutInflater inflater;
	List<ComboMobileVo> list;
	FirstPageFramgent  mFragment;
	 public MExpandableAdapter(FirstPageFramgent fragment,List<ComboMobileVo> list) {
		// The fragment must already be attached when the adapter is built, since its activity
		// supplies the inflater service.
		inflater = (LayoutInflater) fragment.getActivity().getSystemService(
				Context.LAYOUT_INFLATER_SERVICE);
		this.list=list;
		mFragment=fragment;
	}
	 /**
	  * Only swaps the backing list; the list view redraws from it once notifyDataSetChanged is
	  * called.
	  */
	 public void setList(List<ComboMobileVo> list){
		 this.list=list;
	 }
	@Override
	public int getGroupCount() {
		Log.e("tbt", "getGroupCount list.size() = "+(list != null ? list.size() : 0));
		return list != null ? list.size() : 0;
	}

	@Override
	public int getChildrenCount(int groupPosition) {

		// A group whose coupon list is null counts as having zero children rather than failing.
		int childCount = (list != null && (list.get(groupPosition).getComboCouponsVos() != null)) ? list
				.get(groupPosition).getComboCouponsVos().size() : 0;
		Log.e("tbt", "getChildrenCount list.size() = "+childCount);
		return childCount;
	}

	@Override
	public Object getGroup(int groupPosition) {
		return (list != null && groupPosition < list.size()) ? list.get(groupPosition)
				: null;
	}

	@Override
	public Object getChild(int groupPosition, int childPosition) {
		return (list != null && list.get(groupPosition) != null && list.get(
				groupPosition).getComboCouponsVos() != null) ? list.get(
				groupPosition).getComboCouponsVos().get(childPosition) : null;
	}

	@Override
	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		// Group 2, child 5 gives id 2005; ids stay distinct across groups while childPosition is
		// below 1000.
		return groupPosition * 1000 + childPosition; // this way we can
														// uniquely
														// identify a child
														// if we ever need
														// one
	}

	@Override
	public boolean hasStableIds() {
		return true;
	}

	@Override
	public View getGroupView(final int groupPosition, boolean isExpanded,
			View convertView, ViewGroup parent) {
		GroupHolder groupHolder;
		// Inflates and looks up the subviews only for a new row; a recycled row brings its holder
		// back through getTag.
		if (convertView == null) {
			groupHolder = new GroupHolder();
			convertView = inflater.inflate(R.layout.taocanjuan_item, parent,
					false);
			groupHolder.imageId = (ImageView) convertView
					.findViewById(R.id.taocanjuan_image);
			groupHolder.money = (TextView) convertView
					.findViewById(R.id.taocanjuan_money);
			groupHolder.title = (TextView) convertView
					.findViewById(R.id.taocanjuan_title);
			groupHolder.text = (TextView) convertView
					.findViewById(R.id.taocanjuan_text);
			groupHolder.button = (Button) convertView
					.findViewById(R.id.taocanjuan_button);
			convertView.setTag(groupHolder);
		} else {
			groupHolder = (GroupHolder) convertView.getTag();
		}
		// If the position is past the end of the list, the recycled row keeps its old text and
		// image, though the click listener below is still replaced.
		if(groupPosition < list.size()){
			Picasso.with(mFragment.getActivity())
					.load(UrlConstant.SERVER_IMG+list.get(groupPosition).getImage())
					.error(R.drawable.aaa01).fit()
					.into(groupHolder.imageId);
			// The price is truncated to an int and divided by 100.00, so 1999 shows as "19.99元"
			// and 1500 as "15.0元".
			groupHolder.money.setText(list.get(groupPosition).getPrice()
					.intValue()
					/ 100.00 + "元");
			groupHolder.title.setText(list.get(groupPosition).getName());
			groupHolder.text.setText(list.get(groupPosition).getDescription());
		}
		// A fresh listener is set on every bind so a recycled button purchases the group it now
		// shows, not the one it was built for.
		groupHolder.button.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				mFragment.purchasePackages(groupPosition);
			}
		});
		// Returning false leaves the touch unconsumed, so the expandable list still gets it and
		// can expand or collapse the group.
		convertView.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent motionEvent) {
				switch (motionEvent.getAction()) {
				case MotionEvent.ACTION_DOWN:
					;
					break;
				}
				// 注意这里记得返回false
				return false;
			}
		});
		return convertView;
	}

	@Override
	public View getChildView(int groupPosition, final int childPosition,
			boolean isLastChild, View convertView, ViewGroup parent) {
		final ChildHolder childHolder;
		if (convertView == null) {
			childHolder = new ChildHolder();
			convertView = inflater.inflate(R.layout.mainpackagevoulemchild_item,
					parent, false);
			childHolder.pvcTitle = (TextView) convertView.findViewById(R.id.title);
			childHolder.pvcAll = (TextView) convertView
					.findViewById(R.id.allandsurplus);
			childHolder.useyn = (TextView) convertView.findViewById(R.id.useyn);
			convertView.setTag(childHolder);
		} else {
			childHolder = (ChildHolder) convertView.getTag();
		}

		// Binding runs only when both indexes are in range and the coupon list exists; otherwise
		// the recycled child row keeps its old content.
		if (groupPosition < list.size()) {
			if (list.get(groupPosition).getComboCouponsVos() != null
					&& childPosition < list.get(groupPosition).getComboCouponsVos()
							.size()) {
				MLog.e("进入了子listview里面");
				// The use-status view is hidden on every bind, so it never shows in these child
				// rows.
				childHolder.useyn.setVisibility(View.GONE);
				childHolder.pvcTitle.setText(list.get(groupPosition)
						.getComboCouponsVos().get(childPosition).getCoupon_name());
				childHolder.pvcAll.setText("(共"
						+ list.get(groupPosition).getComboCouponsVos()
								.get(childPosition).getCount() + "张)");
			}
		}
		return convertView;
	}

	class GroupHolder {
		ImageView imageId;
		TextView money;
		TextView title;
		TextView text;
		Button button;
	}

	class ChildHolder {
		TextView pvcTitle, pvcAll, useyn;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return true;
	}

}
