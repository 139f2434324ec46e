/*
 * Binds a list of certificate records to grid cells, each showing the record's name and an image
 * that Picasso loads from the image server's base address joined to the record's relative path.
 * Cells are recycled through a holder kept in each view's tag. setList only replaces the list
 * reference, so the caller must refresh the grid itself.
 */
package com.talnemex.tbt.client.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.talnemex.tbt.client.R;
import com.talnemex.tbt.client.http.UrlConstant;
import com.talnemex.tbt.client.model.TCertificates;

import java.util.List;

/**
 * Lists a massager's certificates: the certificate name above its image.
 */
public class ImageGridViewAdapter extends BaseAdapter {
	Context mcontext;
	List<TCertificates> list;
	/**
	 * Reassigned in every getView call and read only within that call, so it carries no state from
	 * one row to the next.
	 */
	Holder holder;
	LayoutInflater inflater;

	public ImageGridViewAdapter(Context context, List<TCertificates> list) {
		this.list = list;
		inflater = LayoutInflater.from(context);
		mcontext = context;
	}

	public void setList(List<TCertificates> list) {
		this.list = list;
	}

	@Override
	public int getCount() {
		return list != null ? list.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return list != null && position < list.size() ? list.get(position)
				: null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			holder = new Holder();
			convertView = inflater.inflate(R.layout.image_gridview_item, parent, false);
			holder.name = (TextView) convertView.findViewById(R.id.image_gridview_item_name);
			holder.image = (ImageView) convertView.findViewById(R.id.image_gridview_item_image);
			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}
		// Binds only when the position is inside the list; a recycled cell at a position past the
		// end keeps its old name and image.
		if (position < list.size()) {
			holder.name.setText(list.get(position).getName());
			// 证书图片路径接在图片服务器地址后面，加载失败显示 aaa01
			Picasso.with(mcontext)
					.load(UrlConstant.SERVER_IMG + list.get(position).getImage())
					.error(R.drawable.aaa01).fit().centerInside().into(holder.image);
		}
		return convertView;
	}

	class Holder {
		TextView name;// 证书名称
		ImageView image;// 证书图片
	}
}
