/*
 * Binds a list of MassagerVo experts to rows showing photo, distance, gender icon, name, order
 * count, experience, shop address, star icons and reservation quotas. Each row's views are cached
 * in a Holder stored as the row's tag; the adapter's holder field only carries the current row
 * through one getView call. Each bind attaches two click listeners. One stores the expert id in
 * the static CommentMeasgerIdC.messgerId and opens CommentActivity. The other sets the shared
 * Utils.technicianType to 1, marks the item as expert and opens TechnicianDatails with the item
 * under "gcb".
 */
package com.talnemex.tbt.client.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.TextAppearanceSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.talnemex.tbt.client.R;
import com.talnemex.tbt.client.http.UrlConstant;
import com.talnemex.tbt.client.model.vo.MassagerVo;
import com.talnemex.tbt.client.personactivity.CommentActivity;
import com.talnemex.tbt.client.technicianactivity.TechnicianDatails;
import com.talnemex.tbt.client.util.CommentMeasgerIdC;
import com.talnemex.tbt.client.util.Utils;
import com.squareup.picasso.Picasso;

import java.util.List;

/**
 * 专家界面的适配器
 */
public class expertPagerAdapter extends BaseAdapter {
	/** 上下文对象 */
	Context mcoContext;
	/** 线性布局加载器 */
	LayoutInflater inflater;
	/** 显示页面美容师信息 */
	List<MassagerVo> list;

	/**
	 * Holder of the row currently being bound; it is reassigned at the start of each getView.
	 */
	Holder holder;

	/**
	 * 构造函数
	 * 
	 * @param context
	 *            上下文对象
	 * @param list
	 *            需要显示的数据
	 */
	public expertPagerAdapter(Context context, List<MassagerVo> list) {
		this.list = list;
		inflater = LayoutInflater.from(context);
		mcoContext = context;
	}
	
	/**
	 * Swaps the data only; no redraw is requested here.
	 */
	public void setList(List<MassagerVo> list) {
		this.list = list;
	}

	class Holder {
		/** 美容图片头像 */
		ImageView imageId,imageone,imagetwo,imagethird;
		/** 性别，男，女 */
		ImageView genderImage,imagefourth,imagefire;
		/** 标题 */
		TextView name, adress;
		/** 距离 */
		TextView distance;
		/** 单个人评论 */
		TextView perplecomment;
		/** 评论的摘要 */
		TextView synopsis,expert_quotaofpeople,expert_surplus_quota,comment_count;

		/**
		 * 下一步跳转界面
		 */
		LinearLayout next,look_comment;

	}

	@Override
	public int getCount() {
		return list != null ? list.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return (list != null && position < list.size()) ? list.get(position) : null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		if (null == convertView) {
			holder = new Holder();
			convertView = inflater.inflate(R.layout.expert_listview_item, parent, false);
			holder.imageId = (ImageView) convertView
					.findViewById(R.id.second_pager_listview_item_image);
			holder.distance = (TextView) convertView
					.findViewById(R.id.second_pager_listview_item_distance);
			holder.genderImage = (ImageView) convertView
					.findViewById(R.id.second_pager_listview_item_gender);
			holder.name = (TextView) convertView.findViewById(R.id.second_pager_listview_item_name);
			holder.perplecomment = (TextView) convertView
					.findViewById(R.id.second_pager_listview_item_howmanysingle);
			holder.synopsis = (TextView) convertView
					.findViewById(R.id.second_pager_listview_item_synopsis);
			holder.adress = (TextView) convertView
					.findViewById(R.id.second_pager_listview_item_adress);
			holder.expert_quotaofpeople = (TextView) convertView
					.findViewById(R.id.expert_quotaofpeople);
			holder.expert_surplus_quota = (TextView) convertView
					.findViewById(R.id.expert_surplus_quota);
			holder.next = (LinearLayout) convertView.findViewById(R.id.next);
			holder.look_comment = (LinearLayout) convertView.findViewById(R.id.look_comment);
			holder.imageone = (ImageView) convertView.findViewById(R.id.imageone);
			holder.imagetwo = (ImageView) convertView.findViewById(R.id.imagetwo);
			holder.imagethird = (ImageView) convertView.findViewById(R.id.imagethird);
			holder.imagefourth = (ImageView) convertView.findViewById(R.id.imagefourth);
			holder.imagefire = (ImageView) convertView.findViewById(R.id.imagefire);
			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}
		
		// Data is bound only for positions inside list; the click listeners below are set either
		// way.
		if (position < list.size()) {
			// 头部图片in
			Picasso.with(mcoContext)
			.load(UrlConstant.SERVER_IMG + list.get(position).getHeader_img())
			.error(R.drawable.aaa01).fit().into(holder.imageId);

			// Distances above 1.0 show as km; others are multiplied by 1000 and shown in m, e.g.
			// 0.5 gives "500.0m ".
			if (list.get(position).getDistance() > 1.0) {
				holder.distance.setText(list.get(position).getDistance() + "km ");
			} else {

				holder.distance
						.setText(list.get(position).getDistance() * 1000.0 + "m ");
			}

			if(list.get(position).getSex() == 0){
				holder.genderImage.setImageResource(R.drawable.a1012);
			}else{
				holder.genderImage.setImageResource(R.drawable.a10);
			}
			
			
			
			holder.name.setText(list.get(position).getName());

			holder.perplecomment.setText(list.get(position).getOrder_sum() + "单  ");

			holder.synopsis.setText(list.get(position).getWork_experience());
			holder.adress.setText(list.get(position).getShop_address());
			// The average star score sets backgrounds on the fourth and fifth star views. Scores
			// of 3.0 or less, and of 5.0 or more, fall through to the last branch. Every branch
			// sets both, since rows are recycled.
			double rank = list.get(position).getStar_avg();
			if(rank > 3.0 && rank < 4.0){
				holder.imagefourth.setBackgroundResource(R.drawable.a1202);
				holder.imagefire.setBackgroundResource(R.drawable.a1201);
			}else if(rank == 4.0){
				holder.imagefourth.setBackgroundResource(R.drawable.a1201);
				holder.imagefire.setBackgroundResource(R.drawable.a1201);
			}else if(rank > 4.0 && rank < 5.0){
				holder.imagefourth.setBackgroundResource(R.drawable.a1201);
				holder.imagefire.setBackgroundResource(R.drawable.a1202);
			}else{
				holder.imagefourth.setBackgroundResource(R.drawable.a1201);
				holder.imagefire.setBackgroundResource(R.drawable.a1201);
			}
			// Mode 1 tells bianse that the number follows the four-character prefix "预约名额".
			holder.expert_quotaofpeople.setText(bianse("预约名额"+list.get(position).getMax_reserve()+"位", list.get(position).getMax_reserve(),1),TextView.BufferType.SPANNABLE);
			int weishu;
			// Remaining places are max_reserve minus ongoing orders, floored at zero; e.g. 5 and 7
			// give 0, 5 and 2 give 3.
			if(list.get(position).getMax_reserve() - list.get(position).getOngoing_order_sum() < 0){
				weishu = 0;
			}else{
				weishu = list.get(position).getMax_reserve() - list.get(position).getOngoing_order_sum();
			}
			
			holder.expert_surplus_quota.setText(bianse("剩余"+weishu+"位", weishu,2),TextView.BufferType.SPANNABLE);
		}
		
		// Listeners are set on every bind so they capture this row's position and replace the ones
		// a recycled row carried.
		holder.look_comment.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The id is handed over through a static field, not through the intent extras.
				CommentMeasgerIdC.messgerId = list.get(position).getId();
				Intent intent1 = new Intent(mcoContext,CommentActivity.class);
				mcoContext.startActivity(intent1);
			}
		});

		holder.next.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Sets the shared flag that makes TeacherExpandableAdapter use its expert layouts,
				// before the detail screen opens.
				Utils.technicianType = 1;
				list.get(position).setExpert(1);
				Bundle b = new Bundle();
				b.putSerializable("gcb", list.get(position));
				Intent intent = new Intent(mcoContext,TechnicianDatails.class);
				intent.putExtras(b);
				mcoContext.startActivity(intent);
			}
		});
		
		return convertView;
	}
	
	/**
	 * Applies style0 to the digits of a quota number in showText. Mode 1 expects a four-character
	 * prefix, so digits start at index 4; any other mode expects two. One character is styled when
	 * bsnumber is below 10, otherwise two. Examples: "剩余3位" in mode 2 styles index 2 only, and
	 * "预约名额12位" in mode 1 styles indices 4 and 5.
	 */
	public SpannableString bianse(String showText,int bsnumber,int n){
		SpannableString pageVSteyled;
		pageVSteyled = new SpannableString(showText);
		if(n ==1){
			if(bsnumber < 10){
				pageVSteyled.setSpan(new TextAppearanceSpan(mcoContext, R.style.style0), 4,5,
						Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);//设置字体颜色
			}else{
				pageVSteyled.setSpan(new TextAppearanceSpan(mcoContext, R.style.style0), 4,6,
						Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);//设置字体颜色
			}
		}else{
			if(bsnumber < 10){
				pageVSteyled.setSpan(new TextAppearanceSpan(mcoContext, R.style.style0), 2,3,
						Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);//设置字体颜色
			}else{
				pageVSteyled.setSpan(new TextAppearanceSpan(mcoContext, R.style.style0), 2,4,
						Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);//设置字体颜色
			}
		}
		
		return pageVSteyled;
	}
}
