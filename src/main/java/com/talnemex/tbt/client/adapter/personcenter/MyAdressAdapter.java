/*
 * Backs the address list on the personal-centre address screen. getView binds each address, marks
 * at most one row as selected and wires each row's delete area. changeImageVisable toggles which
 * position is selected and redraws the list, and getView reads that position to pick the check
 * image. A delete click stores the row position and shows a confirm dialog. The dialog's positive
 * button reads the stored position and asks the owning screen to delete that address by id.
 */
package com.talnemex.tbt.client.adapter.personcenter;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.talnemex.tbt.client.R;
import com.talnemex.tbt.client.model.TUserAddress;
import com.talnemex.tbt.client.personactivity.PersonCenterMyAdress;

import java.util.List;

public class MyAdressAdapter extends BaseAdapter {

	List<TUserAddress> list;
	LayoutInflater inflater;
	Holder holder;
	PersonCenterMyAdress mcontext;
	// 定义图片是否显示的状态，这里设置不显示
	private int mLastPosition = -1;
	/**
	 * Position of the row whose delete area was last clicked, -1 until the first click; the
	 * dialog's confirm button reads it.
	 */
	private int mDeletePosition = -1;
    View lastView;
	
	public MyAdressAdapter(PersonCenterMyAdress  context, List<TUserAddress> list) {

		 this.list = list;
		 inflater = LayoutInflater.from(context);  
		 mcontext = context;
	}
	
	public void setList(List<TUserAddress> list) {
		this.list = list;
	}
	
	@Override
	public int getCount() {
		// A null list counts as empty.
		return list!=null?list.size():0;
	}

	@Override
	public Object getItem(int position) {
		// Returns null for a null list or a position at or past the end instead of throwing.
		return list!=null&&position<list.size()?list.get(position):null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		lastView = convertView;
		
		if (convertView == null) {
			holder = new Holder();
			convertView = inflater.inflate(R.layout.personcenter_myadress_listview_item, parent, false);
			holder.adress = (TextView) convertView.findViewById(R.id.personcenter_listview_item_adress);
			holder.imView = (ImageView) convertView.findViewById(R.id.personcenter_myadress_checkimage);
			holder.delte = (LinearLayout) convertView.findViewById(R.id.personcenter_listview_item_deletmage);
			holder.addressCheck = (LinearLayout) convertView.findViewById(R.id.addressCheck);
			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}
		
		if (position < list.size()) {
			holder.adress.setText(list.get(position).getAddress());
				
		}
		
		// Only the selected row gets a2302, and every other row, recycled ones included, is reset
		// to a23, so only one row shows as selected at a time.
		if (position == mLastPosition) {
			holder.imView.setBackgroundResource(R.drawable.a2302);
		}else {
			holder.imView.setBackgroundResource(R.drawable.a23);
		}
		
		holder.delte.setOnClickListener(new android.view.View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// show() returns at once, so mDeletePosition is set before any dialog button can
				// fire.
				showAlertDialog(1, "你确定删除该地址！");
				mDeletePosition = position;
			}

		});
		
		return convertView;
	}
	
	class Holder {

		TextView adress;
		
		ImageView imView;
		
		LinearLayout delte,addressCheck;
	}

	/**
	 * Toggles the selection: with mLastPosition 2, passing 2 clears it to -1 and passing 3 moves
	 * it to 3; notifyDataSetChanged then rebinds the visible rows.
	 */
	public void changeImageVisable(int mposition) {
		if (mposition != mLastPosition) {
			mLastPosition = mposition;
		}else {
			mLastPosition = -1;
		}
		notifyDataSetChanged();
	}
	
	public void showAlertDialog(int type, String message) {
        AlertDialog.Builder builder = new AlertDialog.Builder(mcontext);
        builder.setIcon(R.drawable.a005);
		builder.setTitle("提示");
		builder.setMessage(message);
		DialogInterface.OnClickListener clickListener = new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				switch (which) {
				case AlertDialog.BUTTON_POSITIVE:
					// Deletes the address at the row stored by the last delete click, passing its
					// id to the owning screen.
					mcontext.deleteAddress(list.get(mDeletePosition).getId());
					dialog.dismiss();
					break;
				case AlertDialog.BUTTON_NEGATIVE:
					dialog.dismiss();
					System.out.println("CCCCCCCCCCCC");
					break;
				case AlertDialog.BUTTON_NEUTRAL:
					dialog.dismiss();
					break;
				default:
					break;
				}
			}
		};
		builder.setPositiveButton("确定", clickListener);
		// Types 1, 6 and 7 also get a cancel button, wired as the neutral button, so its clicks
		// land in the BUTTON_NEUTRAL branch.
		if (type == 1 || type == 6 || type == 7) {
			
			builder.setNeutralButton("取消", clickListener);
		
		} 
		DialogInterface.OnKeyListener keyListener = new DialogInterface.OnKeyListener() {

			@Override
			public boolean onKey(DialogInterface dialog, int keyCode,
					KeyEvent event) {

				switch (keyCode) {
				case KeyEvent.KEYCODE_BACK:
					System.out.println("DDDDDDDDDDDDD");
					break;

				default:
					break;
				}

				// Returning true consumes every key, so Back does not dismiss the dialog.
				return true;
			}
		};
		builder.setOnKeyListener(keyListener);
		builder.create().show();

	}
	
}
