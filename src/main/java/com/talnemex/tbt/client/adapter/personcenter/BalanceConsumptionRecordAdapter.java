/*
 * Feeds a list widget with one row per balance consumption record, showing the order number,
 * refunded amount, total paid amount and creation time. Records come from the constructor or from
 * setList. Amounts are stored as integer cents, divided by 100.0, formatted through string
 * resources and parsed as HTML. Rows are recycled through a Holder kept in each row view's tag.
 */
package com.talnemex.tbt.client.adapter.personcenter;

import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.talnemex.tbt.client.R;
import com.talnemex.tbt.client.model.vo.UserBalanceRecordsVo;

import java.util.List;

/**
 * 账户消费记录适配器
 */
public class BalanceConsumptionRecordAdapter extends BaseAdapter {
    LayoutInflater inflater;
    List<UserBalanceRecordsVo> list;

    /**
     * Shared across getView calls; it only points at the holder of the row currently being bound.
     */
    Holder holder;

    Context mcontext;


    public BalanceConsumptionRecordAdapter(Context context, List<UserBalanceRecordsVo> list) {
        this.list = list;
        inflater = LayoutInflater.from(context);
        mcontext = context;
    }

    /**
     * Only the reference is replaced; notifyDataSetChanged from BaseAdapter is what makes the
     * widget redraw with the new records.
     */
    public void setList(List<UserBalanceRecordsVo> list) {
        this.list = list;
    }

    @Override
    public int getCount() {
        // A null list counts as zero rows, so the widget simply shows nothing.
        return list != null ? list.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        // Returns null instead of throwing when the list is null or the position is past its end.
        return list != null && position < list.size() ? list.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Only a newly inflated row looks up its child views; a recycled row reuses the Holder
        // stored in its tag.
        if (convertView == null) {
            holder = new Holder();
            convertView = inflater.inflate(R.layout.balance_consumption_record_item, parent, false);
            holder.tbt_records_item_title = (TextView) convertView.findViewById(R.id.tbt_records_item_title);
            holder.tbt_records_item_static = (TextView) convertView.findViewById(R.id.tbt_records_item_static);
            holder.tbt_records_item_money = (TextView) convertView.findViewById(R.id.tbt_records_item_money);
            holder.tbt_records_item_time = (TextView) convertView.findViewById(R.id.tbt_records_item_time);

            holder.tbt_records_item_check = (LinearLayout) convertView.findViewById(R.id.tbt_records_item_check);
            convertView.setTag(holder);
        } else {
            holder = (Holder) convertView.getTag();
        }
        // A row past the end of the list keeps whatever text it showed before.
        if (position < list.size()) {
            //订单编号
            holder.tbt_records_item_title.setText(list.get(position).getOrder_num());

            //退款金额
            String refund_money=mcontext.getString(R.string.string_records_item_static, list.get(position).getRefund_money()/100.0);
            // The refund is passed to the resource format in yuan, e.g. 1250 cents becomes 12.5,
            // and Html.fromHtml lets the resource carry markup.
            holder.tbt_records_item_static.setText(Html.fromHtml(refund_money));
            //支付总金额
            String order_pay_price=mcontext.getString(R.string.string_records_item_money, (list.get(position).getOrder_pay_price()+list.get(position).getAccessory_pay_price())/100.0);
            // The total is the order pay price plus the accessory pay price, e.g. 5000 + 1500
            // cents is passed as 65.0.
            holder.tbt_records_item_money.setText(Html.fromHtml(order_pay_price));
            //创建时间
            holder.tbt_records_item_time.setText(list.get(position).getCreate_time());
        }
        return convertView;
    }


    class Holder {
        TextView tbt_records_item_title;
        TextView tbt_records_item_static;
        TextView tbt_records_item_money;
        TextView tbt_records_item_time;
        LinearLayout tbt_records_item_check;
    }
}
