/*
 * A bottom popup that offers up to five coupon names as buttons and passes any tap to the caller's
 * listener. The constructor inflates the selectvocur layout, writes each coupon's getCoupon_name()
 * onto the buttons in list order and makes those buttons visible. It then attaches the one shared
 * listener to all five buttons and sets up the window: full width, content height, focusable,
 * animated and dimmed. A touch listener on the root view dismisses the popup when a touch is
 * released above pop_layout.
 */
package com.talnemex.tbt.client.popuwindow;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.PopupWindow;

import com.talnemex.tbt.client.R;
import com.talnemex.tbt.client.model.vo.UserCouponVo;

import java.util.List;

public class SelectVocourrPopupWindow extends PopupWindow {

	/**
	 * The buttons are coupon slots 0 to 4, in this order: btn_take_photo, btn_pick_photo,
	 * btn_cancel, btn_cancelo, btn_cancelt.
	 */
	private Button btn_take_photo, btn_pick_photo, btn_cancel,btn_cancelo,btn_cancelt;
	private View mMenuView;

	public SelectVocourrPopupWindow(Activity context, View.OnClickListener itemsOnClick,List<UserCouponVo> listuc) {
		super(context);
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(context.LAYOUT_INFLATER_SERVICE);
		// The layout is inflated with no parent. The window's width and height are set further
		// down through setWidth and setHeight.
		mMenuView = inflater.inflate(R.layout.selectvocur, null);
		btn_take_photo = (Button) mMenuView.findViewById(R.id.btn_take_photo);
		btn_pick_photo = (Button) mMenuView.findViewById(R.id.btn_pick_photo);
		btn_cancel = (Button) mMenuView.findViewById(R.id.btn_cancel);
		btn_cancelo = (Button) mMenuView.findViewById(R.id.btn_cancelo);
		btn_cancelt = (Button) mMenuView.findViewById(R.id.btn_cancelt);
		// Sizes 1 to 4 fill that many buttons from the top, and 5 or more fill all five, so
		// entries past the fifth are never shown. An empty list shows no button.
		if (listuc.size()==1) {
			btn_take_photo.setVisibility(View.VISIBLE);
			btn_take_photo.setText(listuc.get(0).getCoupon_name());
		} else if (listuc.size()==2) {
			btn_take_photo.setVisibility(View.VISIBLE);
			btn_take_photo.setText(listuc.get(0).getCoupon_name());
			btn_pick_photo.setVisibility(View.VISIBLE);
			btn_pick_photo.setText(listuc.get(1).getCoupon_name());
		} else if (listuc.size()==3) {
			btn_take_photo.setVisibility(View.VISIBLE);
			btn_take_photo.setText(listuc.get(0).getCoupon_name());
			btn_pick_photo.setVisibility(View.VISIBLE);
			btn_pick_photo.setText(listuc.get(1).getCoupon_name());
			btn_cancel.setVisibility(View.VISIBLE);
			btn_cancel.setText(listuc.get(2).getCoupon_name());
		} else if (listuc.size()==4) {
			btn_take_photo.setVisibility(View.VISIBLE);
			btn_take_photo.setText(listuc.get(0).getCoupon_name());
			btn_pick_photo.setVisibility(View.VISIBLE);
			btn_pick_photo.setText(listuc.get(1).getCoupon_name());
			btn_cancel.setVisibility(View.VISIBLE);
			btn_cancel.setText(listuc.get(2).getCoupon_name());
			btn_cancelo.setVisibility(View.VISIBLE);
			btn_cancelo.setText(listuc.get(3).getCoupon_name());
		} else if (listuc.size()>=5) {
			btn_take_photo.setVisibility(View.VISIBLE);
			btn_take_photo.setText(listuc.get(0).getCoupon_name());
			btn_pick_photo.setVisibility(View.VISIBLE);
			btn_pick_photo.setText(listuc.get(1).getCoupon_name());
			btn_cancel.setVisibility(View.VISIBLE);
			btn_cancel.setText(listuc.get(2).getCoupon_name());
			btn_cancelo.setVisibility(View.VISIBLE);
			btn_cancelo.setText(listuc.get(3).getCoupon_name());
			btn_cancelt.setVisibility(View.VISIBLE);
			btn_cancelt.setText(listuc.get(4).getCoupon_name());
		}
		// 设置按钮监听
		btn_pick_photo.setOnClickListener(itemsOnClick);
		// All five buttons share one listener, including any left unfilled. The caller has to tell
		// them apart by view id and map that id back to a list index itself.
		btn_take_photo.setOnClickListener(itemsOnClick);
		btn_cancel.setOnClickListener(itemsOnClick);
		btn_cancelo.setOnClickListener(itemsOnClick);
		btn_cancelt.setOnClickListener(itemsOnClick);
		// 设置弹出窗体的View
		this.setContentView(mMenuView);
		// 设置弹出窗体的宽
		this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
		// 设置弹出窗体的高
		this.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		// 设置弹出窗体可获取焦点
		this.setFocusable(true);
		// 设置弹出窗体动画效果
		this.setAnimationStyle(R.style.AnimBottom);
		// 实例化一个ColorDrawable颜色为半透明
		ColorDrawable dw = new ColorDrawable(0xB0000000);
		// 设置弹出窗体的背景
		this.setBackgroundDrawable(dw);
		// mMenuView添加OnTouchListener监听判断获取触屏位置如果在选择框外面则销毁弹出框
		mMenuView.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {

				// Touch y is measured against mMenuView, and getTop() is measured against
				// pop_layout's parent. The two only line up as a boundary when that parent is
				// mMenuView.
				int height = mMenuView.findViewById(R.id.pop_layout).getTop();
				int y = (int) event.getY();
				// The check only runs on release. For example, with pop_layout's top at 600px, a
				// release at y=350 dismisses the popup and a release at y=700 keeps it open.
				if (event.getAction() == MotionEvent.ACTION_UP) {
					if (y < height) {
						dismiss();
					}
				}
				// Returning true consumes every touch that reaches mMenuView, inside pop_layout or
				// not.
				return true;
			}
		});

	}

}
