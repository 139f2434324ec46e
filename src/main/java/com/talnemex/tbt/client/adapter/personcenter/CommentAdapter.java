/*
 * Binds comment records to list rows. Each row shows the commenter's name and avatar, the comment
 * text, the project name, the creation time and whether the service was at home or in the shop.
 * Avatars are loaded asynchronously with Picasso. Rows are recycled through a Holder stored in the
 * view tag, and the shared holder field points at whichever row is being bound.
 */
package com.talnemex.tbt.client.adapter.personcenter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.talnemex.tbt.client.R;
import com.talnemex.tbt.client.model.vo.CommentsVo;
import com.squareup.picasso.Picasso;

import java.util.List;

/**
 * 评论列表适配器
 */
public class CommentAdapter extends BaseAdapter {
	// 定义Context
	Context mcontext;
	// 定义一个评论VO
	CommentsVo tp = new CommentsVo();
	// 布局填充器
	LayoutInflater inflater;
	// 定义一个list泛型
	List<CommentsVo> list;
	/**
	 * Reassigned on every getView call, so it is only meaningful during that call.
	 */
	Holder holder;

	// 定义的构造函数，有2个参数, 分别为调用Adapter的Activity , 和一个评论VO的List
	public CommentAdapter(Context context, List<CommentsVo> list) {
		this.list = list;
		// 获取到调用Activity的layoutInflater,用来取layout下的xml布局文件
		inflater = LayoutInflater.from(context);

		mcontext = context;
	}

	// 设置setList消息对象
	public void setList(List<CommentsVo> list) {

		// Only the reference changes; the widget redraws after notifyDataSetChanged.
		this.list = list;
	}

	@Override
	public int getCount() {
		// 返回消息对象的List的个数 , list为null时为0
		return list != null ? list.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		// 返回对应索引的Item的对象 , 越界或list为null时为 null
		return list != null && position < list.size() ? list.get(position) : null;
	}

	@Override
	public long getItemId(int position) {
		// The row id is just the position, so ids shift whenever the list changes.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// 判断convertView == null
		if (convertView == null) {
			// A holder is created and filled once per inflated view, then reused for every later
			// record shown in that view.
			holder = new Holder();
			// 使用layout文件夹下的xml文件实例化View
			convertView = inflater.inflate(R.layout.comment,
					parent, false);
			//获取相应控件实例
			holder.commentContent = (TextView) convertView.findViewById(R.id.comment_content);
			holder.projectName = (TextView) convertView.findViewById(R.id.user_comment_projectName);
			holder.serviceType = (TextView) convertView.findViewById(R.id.user_comment_servicetype);
			holder.serviceTime = (TextView) convertView.findViewById(R.id.user_comment_time);
			holder.userName = (TextView) convertView.findViewById(R.id.user_comment_name);
			holder.userHandimage = (ImageView) convertView.findViewById(R.id.user_comment_handimage);
			//将实例添加到converView布局文件中
			convertView.setTag(holder);

		} else {
			// 使用ViewHolder的Listview , 当屏幕看不见的对象 , 重复使用convertView
			holder = (Holder) convertView.getTag();
		}

		// A position beyond the current list leaves the recycled row as it was.
		if (position < list.size()) {

			//判断是否空
			if (!list.get(position).getUser_header().isEmpty()) {
				// getUser_header must not be null here, because isEmpty is called on it directly;
				// a non-empty value is loaded, scaled to the ImageView size, with aaa01 shown if
				// loading fails.
				Picasso.with(mcontext).load(list.get(position).getUser_header()).error(R.drawable.aaa01).fit().into(holder.userHandimage);
			} else {
				// A recycled row drops the previous user's picture and its pending load.
				Picasso.with(mcontext).cancelRequest(holder.userHandimage);
				holder.userHandimage.setImageDrawable(null);
			}
			// Every text field is overwritten on each bind, so a recycled row never shows the
			// previous commenter's text.
			holder.commentContent.setText(list.get(position).getContent());
			holder.projectName.setText(list.get(position).getProject_name());
			holder.serviceTime.setText(list.get(position).getCreate_time());
			holder.userName.setText(list.get(position).getUser_name());

			// An at_home value of 0 means on-site service (上门服务); any other value means in-shop
			// service.
			if (list.get(position).getAt_home() == 0) {
                holder.serviceType.setText("上门服务");
            } else {
                holder.serviceType.setText("到店服务");
            }
		}
		return convertView;

	}

	// 定义ViewHolder模板类, 提高Listview的性能
	class Holder {

		// 用户名
		TextView userName;
		// 评价内容
		TextView commentContent;
		// 服务类型（上门服务、到店服务）
		TextView serviceType;
		// 服务时间
		TextView serviceTime;
		// 项目名称
		TextView projectName;
		// 用户头像
		ImageView userHandimage;
	}
}
