/*
 * Drives an expandable list of combo packages: each group row is one package with its name, total
 * count, remaining count and purchase time, and its children are the coupons inside that package.
 * Group and child counts and both row builders read the same list by position, so after setList
 * the view needs a data-set change notice to stay in step. Packages and coupons with nothing left
 * are drawn grey. A coupon with uses left shows a use button that writes the coupon's id, project
 * id and service way into static fields of VolumeContain and then opens ChooseTechnician.
 */
package com.talnemex.tbt.client.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.talnemex.tbt.client.R;
import com.talnemex.tbt.client.model.vo.UserComboCouponVo;
import com.talnemex.tbt.client.model.vo.UserComboVo;
import com.talnemex.tbt.client.technicianactivity.ChooseTechnician;
import com.talnemex.tbt.client.util.VolumeContain;

import java.util.List;

@SuppressLint("ClickableViewAccessibility") public class ExpandableAdapter extends BaseExpandableListAdapter {
    LayoutInflater inflater;
    Context mContext;
    View view = null;
    View gropud = null;
    ExpandableListView expandableListView;
    List<UserComboVo> list;

    public ExpandableAdapter(Context context, List<UserComboVo> list, ExpandableListView expandableListView) {
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.list = list;
        this.mContext = context;
        this.expandableListView = expandableListView;
    }

    public void setList(List<UserComboVo> list) {
        this.list = list;
    }

    public int getGroupCount() {
        return list != null ? list.size() : 0;
    }

    public int getChildrenCount(int groupPosition) {
        // The group position is not checked against the list size here, so this relies on the view
        // asking only for groups below getGroupCount.
        return list != null && list.get(groupPosition).getUserComboCouponVos() != null ? list.get(groupPosition).getUserComboCouponVos().size()
                : 0;
    }

    public Object getGroup(int groupPosition) {
        return list != null && groupPosition < list.size() ? list.get(groupPosition) : null;
    }

    /**
     * This returns null only when the list, the group or its coupon list is null; both indexes are
     * passed straight to get.
     */
    public Object getChild(int groupPosition, int childPosition) {
        return list != null && list.get(groupPosition) != null && list.get(groupPosition).getUserComboCouponVos() != null ? list.get(
                groupPosition).getUserComboCouponVos().get(childPosition) : null;
    }

    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    /**
     * The base adapter combines this with the group id, so child ids that repeat across groups
     * still give distinct combined ids.
     */
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    public boolean hasStableIds() {
        return true;
    }

    @SuppressLint("ClickableViewAccessibility") public View getGroupView(final int groupPosition, final boolean isExpanded, View convertView,
            ViewGroup parent) {
        GroupHolder groupHolder = null;
        if (convertView == null) {
            groupHolder = new GroupHolder();
            convertView = inflater.inflate(R.layout.package_volume_item, parent, false);
            groupHolder.updowntitle = (TextView) convertView.findViewById(R.id.updowntitle);
            groupHolder.timetitle = (TextView) convertView.findViewById(R.id.timetitle);
            groupHolder.allbg = (LinearLayout) convertView.findViewById(R.id.allbg);
            groupHolder.pvgTitle = (TextView) convertView.findViewById(R.id.vtitle);
            groupHolder.pvgall = (TextView) convertView.findViewById(R.id.allzhang);
            groupHolder.pvgSurplus = (TextView) convertView.findViewById(R.id.surplus);
            groupHolder.starttime = (TextView) convertView.findViewById(R.id.purchase_time);
            groupHolder.upanddown = (ImageView) convertView.findViewById(R.id.upanddown);
            convertView.setTag(groupHolder);
        } else {
            groupHolder = (GroupHolder) convertView.getTag();
        }
        // Only rows inside the current list are filled in.
        if (groupPosition < list.size()) {
            // A package with a zero left count gets the dd05 background and grey 0xffa6a6a6 text,
            // and any other gets dd04 and white. Every text colour is set in both branches, so a
            // recycled row never keeps the other look.
            if (list.get(groupPosition).getLeft_count() == 0) {
                groupHolder.allbg.setBackgroundResource(R.drawable.dd05);
                groupHolder.pvgTitle.setTextColor(0xffa6a6a6);
                groupHolder.pvgall.setTextColor(0xffa6a6a6);
                groupHolder.pvgSurplus.setTextColor(0xffa6a6a6);
                groupHolder.starttime.setTextColor(0xffa6a6a6);
                groupHolder.timetitle.setTextColor(0xffa6a6a6);
                groupHolder.updowntitle.setTextColor(0xffa6a6a6);
            } else {
                groupHolder.allbg.setBackgroundResource(R.drawable.dd04);
                groupHolder.pvgTitle.setTextColor(0xffffffff);
                groupHolder.pvgall.setTextColor(0xffffffff);
                groupHolder.pvgSurplus.setTextColor(0xffffffff);
                groupHolder.starttime.setTextColor(0xffffffff);
                groupHolder.timetitle.setTextColor(0xffffffff);
                groupHolder.updowntitle.setTextColor(0xffffffff);
            }

            groupHolder.pvgTitle.setText(list.get(groupPosition).getCombo_name());
            // For example, a count of 5 reads (共5张) and two left reads 剩余2张.
            groupHolder.pvgall.setText("(共" + list.get(groupPosition).getCount() + "张)");
            groupHolder.pvgSurplus.setText("剩余" + list.get(groupPosition).getLeft_count() + "张");
            groupHolder.starttime.setText(list.get(groupPosition).getBuy_time());
        }
        // Returning false leaves the touch unconsumed, so the list still handles the tap and opens
        // or closes the group.
        convertView.setOnTouchListener(new View.OnTouchListener() {
            @Override public boolean onTouch(View v, MotionEvent event) {
                event.getAction();
                return false;
            }
        });

        // isExpanded is passed in by the list on each redraw, so the arrow follows the group's
        // current open state.
        if (isExpanded) {
            groupHolder.upanddown.setBackgroundResource(R.drawable.upv);
        } else {
            groupHolder.upanddown.setBackgroundResource(R.drawable.downv);
        }

        return convertView;
    }

    class GroupHolder {
        TextView updowntitle;
        TextView timetitle;
        TextView pvgTitle;
        TextView pvgall;
        TextView pvgSurplus;
        TextView starttime;
        ImageView upanddown;
        LinearLayout allbg;
    }

    public View getChildView(final int groupPosition, final int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        ChildHolder childHolder = null;
        if (convertView == null) {
            childHolder = new ChildHolder();
            convertView = inflater.inflate(R.layout.packagevoulemchild_item, parent, false);
            childHolder.pvcTitle = (TextView) convertView.findViewById(R.id.title);
            childHolder.pvcAll = (TextView) convertView.findViewById(R.id.allandsurplus);
            childHolder.useyn = (TextView) convertView.findViewById(R.id.useyn);
            childHolder.checkbg = (LinearLayout) convertView.findViewById(R.id.checkbg);
            convertView.setTag(childHolder);
        } else {
            childHolder = (ChildHolder) convertView.getTag();
        }

        // The row is filled only when the group, its coupon list and the child index all exist.
        if (groupPosition < list.size() && list.get(groupPosition).getUserComboCouponVos() != null
                && childPosition < list.get(groupPosition).getUserComboCouponVos().size()) {
            childHolder.pvcTitle.setText(list.get(groupPosition).getUserComboCouponVos().get(childPosition).getCoupon_name());
            // For example, 10 coupons with 3 left reads (共10张，剩余3张). Both branches below set the
            // same text again before choosing colours.
            childHolder.pvcAll.setText("(共"
                    + list.get(groupPosition).getUserComboCouponVos().get(childPosition).getCoupon_count()
                    + "张，剩余"
                    + list.get(groupPosition).getUserComboCouponVos().get(childPosition).getCoupon_last()
                    + "张)");

            // A used-up coupon gets the light grey background and grey text, and its use button is
            // hidden. One with uses left gets the white background, blue 0xff1192cb text and a
            // visible button.
            if(list.get(groupPosition).getUserComboCouponVos().get(childPosition).getCoupon_last()==0){
                childHolder.pvcAll.setText("(共"
                        + list.get(groupPosition).getUserComboCouponVos().get(childPosition).getCoupon_count()
                        + "张，剩余"
                        + list.get(groupPosition).getUserComboCouponVos().get(childPosition).getCoupon_last()
                        + "张)");
                childHolder.checkbg.setBackgroundResource(R.drawable.qianhuisebg);
                childHolder.useyn.setVisibility(View.GONE);
                childHolder.pvcTitle.setTextColor(0xffa6a6a6);
                childHolder.pvcAll.setTextColor(0xffa6a6a6);

            }else{
                childHolder.checkbg.setBackgroundResource(R.drawable.baisev);

                childHolder.pvcAll.setText("(共"
                        + list.get(groupPosition).getUserComboCouponVos().get(childPosition).getCoupon_count()
                        + "张，剩余"
                        + list.get(groupPosition).getUserComboCouponVos().get(childPosition).getCoupon_last()
                        + "张)");

                childHolder.useyn.setVisibility(View.VISIBLE);
                childHolder.pvcTitle.setTextColor(0xff1192cb);
                childHolder.pvcAll.setTextColor(0xff1192cb);
            }
        }
        // The listener is set on every bind, replacing the one a recycled row carried, so a click
        // uses this row's group and child positions. The coupon itself is looked up in the list at
        // click time.
        childHolder.useyn.setOnClickListener(new View.OnClickListener() {

            @Override public void onClick(View v) {
                // packageVolumeN is set to 1, and the coupon's fields go into static fields
                // instead of the intent, so they stay set after this screen.
                VolumeContain.packageVolumeN = 1;
                VolumeContain.packageVolumeid = list.get(groupPosition).getUserComboCouponVos().get(childPosition).getCoupon_id();
                VolumeContain.packageVolumeprojectId = list.get(groupPosition).getUserComboCouponVos().get(childPosition).getProject_id();
                VolumeContain.athomeorupstore = list.get(groupPosition).getUserComboCouponVos().get(childPosition).getCoupon_service_way();

                Intent intent = new Intent(mContext, ChooseTechnician.class);
                // FLAG_ACTIVITY_NEW_TASK lets the start succeed when mContext is not an Activity,
                // and EXCLUDE_FROM_RECENTS keeps the started task out of the recent apps list.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
                mContext.startActivity(intent);
            }
        });

        return convertView;
    }

    /**
     * Children report themselves as selectable so the list passes child clicks on; the use button
     * has its own listener.
     */
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

    class ChildHolder {
        TextView pvcTitle;
        TextView pvcAll;
        LinearLayout checkbg;
        TextView useyn;
    }

}
