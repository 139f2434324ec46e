/*
 * Lists accessories that can be added to an order, each with a name, a price and plus and minus
 * buttons, and keeps a count for each row in mCountList, parallel to the accessory list. setList
 * rebuilds the counts as zeros, so replacing the list discards earlier choices. A click changes
 * both the shown count and the stored count for its row. getSum, getfushu and getGsonS then read
 * the counts to give the total price, a name-times-count text, and a JSON array of id and count.
 */
package com.talnemex.tbt.client.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.google.gson.Gson;
import com.talnemex.tbt.client.R;
import com.talnemex.tbt.client.bean.AddOrderJsonBean;
import com.talnemex.tbt.client.model.TAccessory;
import com.talnemex.tbt.client.util.MLog;
import com.talnemex.tbt.client.util.StringUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 附属adapter
 */
public class FuShuAdapter extends BaseAdapter {
    Context mcontext;
    List<TAccessory> list;
    /**
     * This has the same size and order as list. Index i holds how many of accessory i are chosen,
     * and the count never goes below zero.
     */
    List<Integer> mCountList; // 附属的个数



    /**
     * setList replaces a null list with an empty one, so the other methods can call size() without
     * a null check.
     */
    public FuShuAdapter(Context context, List<TAccessory> list) {
        this.list = list;
        this.mcontext = context;
        setList(list);
    }

    public void setList(List<TAccessory> _list) {
        if (_list != null) {
            list = _list;
        } else {
            list = new ArrayList<TAccessory>();
        }

        // Every accessory starts with a count of 0.
        mCountList = new ArrayList<Integer>(list.size());
        for (int i = 0; i < list.size(); i++) {
            mCountList.add(0);
        }
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        MLog.e("getView position = " + position + ", convertView = " + convertView);
        Holder holder = null;
        if (convertView == null) {
            holder = new Holder();
            convertView = LayoutInflater.from(mcontext).inflate(R.layout.chosemanager_checkfushu, parent, false);
            holder.accessory_name = (TextView) convertView.findViewById(R.id.accessory_name);
            holder.accessory_money = (TextView) convertView.findViewById(R.id.accessory_money);
            holder.number = (TextView) convertView.findViewById(R.id.number);
            holder.add = (TextView) convertView.findViewById(R.id.add);
            holder.subtract = (TextView) convertView.findViewById(R.id.subtract);

            holder.accessory_name.setText(list.get(position).getName());
            holder.accessory_money.setText(list.get(position).getPrice() / 100.0 + "");
            holder.number.setText(mCountList.get(position) + "");
            convertView.setTag(holder);
            // Listeners are attached on every bind, so a recycled row's buttons update the count
            // for the position it now shows.
            onClick(convertView, position);
        } else {
            holder = (Holder) convertView.getTag();
            holder.accessory_name.setText(list.get(position).getName());
            holder.accessory_money.setText(list.get(position).getPrice() / 100.0 + "");
            holder.number.setText(mCountList.get(position) + "");
            onClick(convertView, position);
        }

        return convertView;

    }

    /**
     * 点加减按钮的逻辑
     */
    public void onClick(final View view, final int position) {
        Holder holder = (Holder) view.getTag();
        // The count is read back from this row's text, which getView has just set from mCountList.
        final TextView number = (TextView) view.findViewById(R.id.number);
        holder.add.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The shown text is parsed with 0 as the fallback, incremented, and then written
                // both to the text and to mCountList.
                int count = StringUtil.strToInteger(number.getText().toString(),0);
                count++;
                number.setText(count + "");
                mCountList.set(position, count);
            }
        });

        holder.subtract.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int count = StringUtil.strToInteger(number.getText().toString(),0);
                count--;
                // Minus on a count of 0 leaves it at 0.
                if (count < 0) {
                    count = 0;
                }
                number.setText(count + "");
                mCountList.set(position, count);
            }
        });

    }


    /**
     * 附属总钱数
     */
    public int getSum() {
        // The sum is in the same hundredths as getPrice. For example, 2 of price 500 plus 1 of
        // price 300 gives 1300.
        int sum = 0;
        for (int i = 0; i < mCountList.size(); i++) {
            int count = mCountList.get(i);
            sum += count * list.get(i).getPrice();
        }

        return sum;
    }

    /**
     * Zero counts are skipped and entries are joined with no separator. For example, A with 2 and
     * B with 1 gives Ax2Bx1, and an empty string means nothing is chosen.
     */
    public String getfushu() {
        String fushuStr = "";
        for (int i = 0; i < list.size(); i++) {
            if (!(mCountList.get(i) == 0)) {
                fushuStr += list.get(i).getName() + "x" + mCountList.get(i);
            }
        }
        return fushuStr;
    }

    /**
     * 生成gson的字符串
     */
    public String getGsonS() {
        // Every accessory is included in list order, even one with a count of zero.
        List<AddOrderJsonBean> listaojb = new ArrayList<AddOrderJsonBean>();
        for (int i = 0; i < mCountList.size(); i++) {
            AddOrderJsonBean aoj = new AddOrderJsonBean();
            aoj.setId(list.get(i).getId());
            aoj.setCount(mCountList.get(i));
            listaojb.add(aoj);
        }
        Gson gson = new Gson();

        return gson.toJson(listaojb);
    }

    class Holder {
        TextView subtract;
        TextView accessory_name;
        TextView accessory_money;
        TextView number;
        TextView add;
    }
}
