/*
 * Fills a list of service projects, one row each with an image, a name and prices. It switches
 * between two row layouts by the static Utils.technicianType: type 1 shows reservation and
 * treatment prices, cure times and duration, and any other value shows duration, starting price
 * and service way. Prices are held in hundredths and divided by 100.0 for display. The subscribe
 * button checks AddressContainer.getjudge first: when it is false it opens the city picker, and
 * otherwise it passes the row's project to ProjectDatails as a Serializable extra under "gcb".
 */
package com.talnemex.tbt.client.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.TextAppearanceSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.talnemex.tbt.client.R;
import com.talnemex.tbt.client.adress.GetCitysActivity;
import com.talnemex.tbt.client.http.UrlConstant;
import com.talnemex.tbt.client.model.TProject;
import com.talnemex.tbt.client.technicianactivity.ProjectDatails;
import com.talnemex.tbt.client.util.AddressContainer;
import com.talnemex.tbt.client.util.Utils;
import com.squareup.picasso.Picasso;

import java.util.List;

public class FirstPagerAdapter extends BaseAdapter {
    LayoutInflater inflater;
    Context mcontext;
    /**
     * getView reassigns this on every call, so it only refers to the row being bound within one
     * call.
     */
    Holder holder;
    /**
     * Replaced by the clicked project just before it is put into the intent.
     */
    TProject tp = new TProject();
    List<TProject> list;

    public FirstPagerAdapter(Context context, List<TProject> list) {
        this.list = list;
        this.inflater = LayoutInflater.from(context);
        this.mcontext = context;
    }

    public void setList(List<TProject> list) {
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
    public View getView(final int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            holder = new Holder();
            convertView = inflater.inflate(
                    R.layout.first_pager_listview_item, parent, false);
            holder.imageId = (ImageView) convertView
                    .findViewById(R.id.first_pager_listview_item_image);
            holder.money = (TextView) convertView
                    .findViewById(R.id.first_pager_listview_item_money);
            holder.time = (TextView) convertView
                    .findViewById(R.id.first_pager_listview_item_time);
            holder.title = (TextView) convertView
                    .findViewById(R.id.first_pager_listview_item_title);
            holder.yesOrNo = (TextView) convertView
                    .findViewById(R.id.first_pager_listview_item_yeorno);
            holder.atshop = (TextView) convertView
                    .findViewById(R.id.first_pager_listview_item_y);
            holder.button = (Button) convertView
                    .findViewById(R.id.first_pager_listview_item_subscribe);

            holder.massage_first_item = (LinearLayout) convertView.findViewById(R.id.massage_first_item);
            holder.expert_first_item = (LinearLayout) convertView.findViewById(R.id.expert_first_item);

            holder.reservation_money = (TextView) convertView.findViewById(R.id.reservation_money);
            holder.treatment_money = (TextView) convertView.findViewById(R.id.treatment_money);

            convertView.setTag(holder);
        } else {
            holder = (Holder) convertView.getTag();
        }
        // Rows past the current list keep their old contents, but the button listener below is
        // still replaced.
        if (position < list.size()) {
            // The project's image path is appended to the server image base. aaa01 is shown if
            // loading fails, and fit() scales the picture to the ImageView's size.
            Picasso.with(mcontext)
                    .load(UrlConstant.SERVER_IMG
                            + list.get(position).getImage())
                    .error(R.drawable.aaa01).fit().into(holder.imageId);
            // One of the two item layouts is shown and the other hidden on every bind, so a
            // recycled row never shows both.
            if (Utils.technicianType==1){
                holder.massage_first_item.setVisibility(View.GONE);
                holder.expert_first_item.setVisibility(View.VISIBLE);
                // The text and the bare price both go to bianse, which styles the number. For
                // example, a min reserve price of 1500 becomes 预约：15.0元起, and bianse gets 15.0.
                holder.reservation_money.setText(bianse("预约："+list
                        .get(position).getMinPrice() .getMin_reserve_price()/100.0+"元起",list
                        .get(position).getMinPrice() .getMin_reserve_price()/100.0));
                // The price is formatted into a string resource, and that resource is then parsed
                // as HTML for display.
                String str = mcontext.getString(R.string.dr_real_goods_money,list
                        .get(position).getMinPrice() .getMin_price()/100.0);
                holder.treatment_money.setText(Html.fromHtml(str));
                holder.yesOrNo.setText(list
                        .get(position).getCure_times()+"次/疗程");
                holder.atshop.setText(list
                        .get(position).getDuration()+"分钟/次");
            }else {
                holder.massage_first_item.setVisibility(View.VISIBLE);
                holder.expert_first_item.setVisibility(View.GONE);
                // A duration of 0 shows 面议 instead of a number of minutes.
                if (list.get(position).getDuration()==0){
                    holder.time.setText("面议");
                }else {
                    holder.time.setText(list.get(position).getDuration()
                            + "分钟");
                }
                // For example, an lv1 price of 9900 shows as 99.0元起.
                holder.money.setText(list.get(position).getLv1_price() / 100.0
                        + "元起");
                // Service way 0 fills only yesOrNo and 1 fills only atshop. Any other value puts
                // both texts into yesOrNo. The filled one is shown again, since rows are recycled.
                if (list.get(position).getService_way()==0) {
                    holder.yesOrNo.setVisibility(View.VISIBLE);
                    holder.yesOrNo.setText("上门服务("
                            + list.get(position).getMin_reserve()
                            + "人起订)");
                    holder.atshop.setVisibility(View.GONE);
                } else if (list.get(position).getService_way()==1) {
                    holder.yesOrNo.setVisibility(View.GONE);
                    holder.atshop.setVisibility(View.VISIBLE);
                    holder.atshop.setText("到店(减"
                            + (list.get(position).getAt_home_fee()) / 100.0 + "元)");
                }else
                {
                    holder.yesOrNo.setVisibility(View.VISIBLE);
                    holder.yesOrNo.setText("上门("
                            + list.get(position).getMin_reserve()
                            + "人起订) 到店(减"
                            + (list.get(position).getAt_home_fee()) / 100.0 + "元)");
                    holder.atshop.setVisibility(View.GONE);
                }
            }

            holder.title.setText(list.get(position).getName());

        }
        // 点击订阅按钮时处理的逻辑
        holder.button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Without a chosen address the user is sent to pick a city first, and the project
                // screen is not opened.
                if (!AddressContainer.getjudge()) {
                    Intent intent = new Intent(mcontext, GetCitysActivity.class);
                    mcontext.startActivity(intent);
                } else {
                    // The project is looked up at click time by the position captured when the row
                    // was bound.
                    tp = list.get(position);
                    Intent intent = new Intent(mcontext, ProjectDatails.class);
                    Bundle b = new Bundle();
                    b.putSerializable("gcb", tp);
                    intent.putExtras(b);
                    mcontext.startActivity(intent);
                }
            }
        });
        return convertView;
    }
    /**
     * style0 is applied from index 3, just after the three-character 预约： prefix; prices from 1.0
     * to 10.0 inclusive get no span. A price of 0.5 gives 预约：0.5元起 and styles indexes 3 to 6,
     * which covers 0.5. A price of 15.0 gives 预约：15.0元起 and styles indexes 3 to 8, which covers
     * 15.0元.
     */
    public SpannableString bianse(String showText, double price){
        SpannableString pageVSteyled = new SpannableString(showText);
        if (price < 1.0) {
            pageVSteyled.setSpan(new TextAppearanceSpan(mcontext,
                            R.style.style0), 3, 6,
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        else if (price > 10.0) {
            pageVSteyled.setSpan(new TextAppearanceSpan(mcontext,
                            R.style.style0), 3, 8,
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        } else if (price >= 100.0) {
            pageVSteyled.setSpan(new TextAppearanceSpan(mcontext,
                            R.style.style0), 3, 9,
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        } else if (price >= 1000.0) {
            pageVSteyled.setSpan(new TextAppearanceSpan(mcontext,
                            R.style.style0), 3, 12,
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return pageVSteyled;
    }
    class Holder {
        ImageView imageId;
        TextView title;
        TextView money;
        TextView time;
        TextView yesOrNo;
        TextView atshop;
        TextView oneOrMore;
        Button button;

        //高端按摩，正常按摩的新
        LinearLayout massage_first_item;
        LinearLayout expert_first_item;
        TextView reservation_money;
        TextView treatment_money;
    }
}
