/*
 * Binds MassagerVo technician records to rows of a plain list: photo, distance, gender icon, name,
 * order count, work experience, address and two star icons. Two areas of each row start
 * activities, one opening comments for that technician and the other opening a details screen with
 * the record serialized into the Intent. Subviews are found once per inflated row and kept in a
 * Holder set as the row's tag. The holder field points at whichever row getView is binding.
 */
package com.talnemex.tbt.client.adapter;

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
import com.talnemex.tbt.client.model.vo.MassagerVo;
import com.talnemex.tbt.client.personactivity.CommentActivity;
import com.talnemex.tbt.client.technicianactivity.TechnicianDatails;
import com.talnemex.tbt.client.util.CommentMeasgerIdC;
import com.talnemex.tbt.client.util.Utils;
import com.squareup.picasso.Picasso;

import java.util.List;

public class SecondPagerAdapter extends BaseAdapter {
	List<MassagerVo> list;
	LayoutInflater inflater;
	Context mcoContext;

	public SecondPagerAdapter(Context context, List<MassagerVo> list) {
		this.list = list;
		inflater = LayoutInflater.from(context);
		mcoContext = context;
	}

	/**
	 * Only replaces the backing list; rows refresh after notifyDataSetChanged is called.
	 */
	public void setList(List<MassagerVo> list) {
		this.list = list;
	}

	public int getCount() {
		return list != null ? list.size() : 0;
	}

	public Object getItem(int position) {
		// A position past the end, or a null list, yields null instead of throwing.
		return (list != null && position < list.size()) ? list.get(position)
				: null;
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(final int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			holder = new Holder();
			convertView = inflater.inflate(R.layout.second_pager_listview_item,
					parent, false);
			holder.imageId = (ImageView) convertView
					.findViewById(R.id.second_pager_listview_item_image);
			holder.distance = (TextView) convertView
					.findViewById(R.id.second_pager_listview_item_distance);
			holder.genderImage = (ImageView) convertView
					.findViewById(R.id.second_pager_listview_item_gender);
			holder.name = (TextView) convertView
					.findViewById(R.id.second_pager_listview_item_name);
			holder.perplecomment = (TextView) convertView
					.findViewById(R.id.second_pager_listview_item_howmanysingle);
			holder.synopsis = (TextView) convertView
					.findViewById(R.id.second_pager_listview_item_synopsis);
			holder.adress = (TextView) convertView
					.findViewById(R.id.second_pager_listview_item_adress);
			holder.next = (LinearLayout) convertView.findViewById(R.id.next);
			holder.look_comment = (LinearLayout) convertView
					.findViewById(R.id.look_comment);
			holder.imageone = (ImageView) convertView
					.findViewById(R.id.imageone);

			holder.imagetwo = (ImageView) convertView
					.findViewById(R.id.imagetwo);
			holder.imagethird = (ImageView) convertView
					.findViewById(R.id.imagethird);
			holder.imagefourth = (ImageView) convertView
					.findViewById(R.id.imagefourth);
			holder.imagefire = (ImageView) convertView
					.findViewById(R.id.imagefire);
			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}
		// Rows beyond the list size keep their recycled content, but both click listeners are
		// still replaced.
		if (position < list.size()) {
			Picasso.with(mcoContext)
					.load(UrlConstant.SERVER_IMG + list.get(position).getHeader_img())
					.error(R.drawable.aaa01).fit()
					.into(holder.imageId);
			// Distances above 1 are shown in km as stored; 1 or less is multiplied by 1000 and
			// shown in metres, so exactly 1 appears in the metre branch.
			if (list.get(position).getDistance() > 1) {
				holder.distance.setText(list.get(position).getDistance() + "km ");
			} else {
				holder.distance.setText((list.get(position).getDistance() * 1000)
						+ "m ");
			}
			// Sex 0 picks a1012 and every other value picks a10, so each recycled row gets its
			// gender icon reset.
			if (list.get(position).getSex().intValue() == 0) {
				holder.genderImage.setImageResource(R.drawable.a1012);
			} else {
				holder.genderImage.setImageResource(R.drawable.a10);
			}
			holder.name.setText(list.get(position).getName());
			holder.perplecomment.setText(list.get(position).getOrder_sum()
					+ "单  ");
			holder.synopsis.setText(list.get(position).getWork_experience());
			holder.adress.setText(list.get(position).getShop_address());

			double rank = list.get(position).getStar_avg();
			// Only the fourth and fifth star views change. Values strictly between 3 and 4,
			// exactly 4, and strictly between 4 and 5 each have their own branch. Any other value,
			// including 3 or less and 5 or more, sets a1201 on both. Every branch sets both, since
			// rows are recycled.
			if (rank > 3 && rank < 4) {
				holder.imagefourth
						.setBackgroundResource(R.drawable.a1202);
				holder.imagefire.setBackgroundResource(R.drawable.a1201);
			} else if (rank == 4) {
				holder.imagefourth
						.setBackgroundResource(R.drawable.a1201);
				holder.imagefire.setBackgroundResource(R.drawable.a1201);
			} else if (rank > 4 && rank < 5) {
				holder.imagefourth
						.setBackgroundResource(R.drawable.a1201);
				holder.imagefire.setBackgroundResource(R.drawable.a1202);
			} else {
				holder.imagefourth
				.setBackgroundResource(R.drawable.a1201);
				holder.imagefire.setBackgroundResource(R.drawable.a1201);
			}

		}
		// Both listeners capture the final position and read the list when clicked, not the holder
		// field.
		holder.look_comment.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				// The technician id goes to the next screen through a static field rather than the
				// Intent, so it is set before startActivity.
				CommentMeasgerIdC.messgerId = list.get(position).getId();
				Intent commentIntent = new Intent();
				commentIntent.setClass(mcoContext, CommentActivity.class);
				mcoContext.startActivity(commentIntent);
			}
		});

		holder.next.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				// The static technicianType and the record's expert flag are both set to 0 before
				// the record is serialized, so the details screen receives the changed copy under
				// the key "gcb".
				Utils.technicianType = 0;
				list.get(position).setExpert(0);
				Bundle b = new Bundle();
				b.putSerializable("gcb", list.get(position));
				Intent intent = new Intent(mcoContext, TechnicianDatails.class);
				intent.putExtras(b);
				mcoContext.startActivity(intent);
			}

		});

		return convertView;
	}

	/**
	 * Reassigned on every getView call; it is valid only while one row is being bound.
	 */
	Holder holder;

	/**
	 * Per-row cache of subviews, created with a newly inflated row and found again through the
	 * row's tag.
	 */
	class Holder {
		ImageView imageId;
		TextView distance;
		ImageView genderImage;
		TextView name;
		TextView perplecomment;
		TextView comment_count;
		TextView synopsis;
		TextView adress;
		LinearLayout next, look_comment;
		ImageView imageone, imagetwo, imagethird, imagefourth, imagefire;
	}

}
