/*
 * Shows a list of user coupons, one row per coupon with its name and a check image, and marks at
 * most one row as chosen. The chosen row is kept as a position in mLastPosition.
 * changeImageVisable stores a new position and asks the list to redraw, and getView compares each
 * row's position with it to pick the checked or unchecked drawable. xiaochuxuanzhe clears the
 * choice by passing -1, which matches no row.
 */
package com.talnemex.tbt.client.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.talnemex.tbt.client.R;
import com.talnemex.tbt.client.model.vo.UserCouponVo;

import java.util.List;

public class CheckVolumeAdapter extends BaseAdapter {
    LayoutInflater inflater;
    Context mcontext;
    Holder holder;
    UserCouponVo tp = new UserCouponVo();
    List<UserCouponVo> list;
    /**
     * -1 means no row is chosen, since no list position can equal it.
     */
    private int mLastPosition=-1;

    public CheckVolumeAdapter(Context context, List<UserCouponVo> list) {
        this.list = list;
        this.inflater = LayoutInflater.from(context);
        this.mcontext = context;
    }
    /**
     * This does not call notifyDataSetChanged, so the new list shows only after a later redraw,
     * such as one from changeImageVisable.
     */
    public void setList(List<UserCouponVo> list) {
        this.list = list;
    }
    @Override
    public int getCount() {
        return list != null ? list.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return list != null && position < list.size() ? list.get(position) : null;
    }
    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            holder = new Holder();
            convertView = inflater.inflate(R.layout.checkvolume_item, parent, false);
            holder.title = ((TextView) convertView.findViewById(R.id.volumetitle));
            holder.checkstatic=((ImageView)  convertView.findViewById(R.id.checkstatic));
            convertView.setTag(holder);
        } else {
            holder = (Holder) convertView.getTag();
        }
        // Both branches set a drawable so that a recycled row never keeps the checked image of the
        // row it showed before.
        if(position==mLastPosition){
            holder.checkstatic.setBackgroundResource(R.drawable.aa2302);
        }else{
            holder.checkstatic.setBackgroundResource(R.drawable.a23);
        }

        // list.size() is called here without a null check; a null list never reaches this point
        // because getCount then returns 0.
        if (position < list.size()) {
            holder.title.setText(list.get(position).getCoupon_name());
        }
        return convertView;
    }
    /**
     * 改变保存可见Item位置
     */
    public void changeImageVisable(int mposition) {
        if (mposition != mLastPosition) {
            mLastPosition = mposition;
        }
        // The list is redrawn even when the position is unchanged, so choosing the same row again
        // keeps it checked rather than clearing it.
        this.notifyDataSetChanged();
    }
    public void xiaochuxuanzhe(){
        changeImageVisable(-1);
    }
    class Holder {
        TextView title;
        ImageView checkstatic;
    }
}
