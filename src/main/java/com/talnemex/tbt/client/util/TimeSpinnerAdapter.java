/*
 * Adapter that renders each HHMM slot as an "HH:mm" cell for one day and decides whether the
 * technician can take it. The constructor works out the earliest bookable instant from the
 * technician type and service way. getView sets the shared Calendar to the slot's hour and minute
 * and asks timeDivision whether that instant is in working hours, past the earliest instant and
 * clear of occupied periods. Tapping an available cell highlights it, un-highlights the previous
 * one and stores its label in the pending order.
 */
package com.talnemex.tbt.client.util;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.talnemex.tbt.client.R;
import com.talnemex.tbt.client.bean.TimeBean;
import com.talnemex.tbt.client.model.vo.MasagerTimeVo;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class TimeSpinnerAdapter extends BaseAdapter {

	List<TimeBean> list;
	int mLastPosition = -1;
	// 布局管理类
	LayoutInflater inflater;
	// 上下文
	Context mcontext;
	// 时间类
	Calendar date;
	// 上一次点击的时间视图
	View view = null;
	// 判断日几点钟
	int hour = -1;
	int year = -1;
	int month = -1;
	int day = -1;
	int week = -1;

	/**
	 * Earliest bookable instant; only one of the two is set, depending on technician type.
	 */
	long experttime;// 专家可以预定的时间
	long massagertime;// 自由技师可以预定的时间

	/**
	 * Read from the pending order when the adapter is built, e.g. a 60-minute project booked twice
	 * gives 60 * 2 * 60 * 1000 = 7,200,000 ms.
	 */
	long userAllTime = ReservationPrestore.getOrder().getProjectTime() * ReservationPrestore.getOrder().getNumber()
			* 60 * 1000;// 计算出该服务占用多少的时间（毫秒）
	/**
	 * Label of the selected slot, used to re-highlight it when its cell is redrawn.
	 */
	String hm = "";
	MasagerTimeVo<MasagerTimeVo.OccupyTime> mt;// 技师预约数据类

	// 得到数据源、上下文 对适配器内部视图进行实例化
	public TimeSpinnerAdapter(Context context, List<TimeBean> list, Calendar mp,
			MasagerTimeVo<MasagerTimeVo.OccupyTime> mtt) {
		// 数据源
		this.list = list;
		// 实例化布局管理器
		inflater = LayoutInflater.from(context);
		// 得到时间
		date = mp;
		// 上下文
		mcontext = context;
		// 技师时间
		mt = mtt;
		// 得到星期
		week = mp.get(Calendar.DAY_OF_WEEK) - 1;
		// 当前2个小时之后的时间
		if (Utils.technicianType == 1) {
			// Experts need two hours' notice from the moment the adapter is built.
			Date currentDate = new Date(System.currentTimeMillis());
			currentDate.setHours(currentDate.getHours() + 2);
			experttime = currentDate.getTime();
		} else {
			// Service way 0 needs one hour of notice; any other way needs five minutes.
			if (ReservationPrestore.getOrder().getServiceWay() == 0) {
				Date currentDate = new Date(System.currentTimeMillis());
				currentDate.setHours(currentDate.getHours() + 1);
				massagertime = currentDate.getTime();
			} else {
				Date currentDate = new Date(System.currentTimeMillis());
				currentDate.setMinutes(currentDate.getMinutes() + 5);
				massagertime = currentDate.getTime();
			}
		}
	}

	@Override
	public int getCount() {
		return (list != null) ? list.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return (list != null) && (position < list.size()) ? list.get(position) : null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// 此时时间
		getnowtime();
		final Holder holder;
		if (convertView == null) {
			holder = new Holder();
			// 设置布局
			convertView = inflater.inflate(R.layout.gridview_item, parent, false);
			// 完成控件初始化
			holder.icon = (TextView) convertView.findViewById(R.id.checktime);
			// 放入缓存
			convertView.setTag(holder);
		} else {
			// 以便取出holder当中的值
			holder = (Holder) convertView.getTag();
		}

		// 向列表中设置显示时间
		long hou = list.get(position).time / 100;
		// e.g. 930 gives hour 9, padded to "09", and minute 30, so the cell reads "09:30"; 1400
		// reads "14:00" through the "00" branch.
		String hous;
		// 对这个时间进行处理
		if (hou < 10) {
			hous = "0" + Long.toString(hou);
		} else {
			hous = Long.toString(hou);
		}
		// 对时间进行设置
		long mm = list.get(position).time % 100;
		String mms;
		// 对分钟进行设置
		if (mm == 0) {
			mms = "00";
		} else {
			mms = Long.toString(mm);
		}

		// 设置显示在文本的数据
		holder.icon.setText(hous + ":" + mms);
		// 复用的视图不再是上一次点击的时间
		if (view == holder.icon) {
			// A recycled cell may now show another slot, so the stored selection is dropped and
			// re-set below only if the labels match.
			view = null;
		}
		// 得到此时在日历中的时间
		date.set(Calendar.HOUR_OF_DAY, (int) hou);
		// This mutates the Calendar passed in by the activity, so its hour and minute are those of
		// the last cell drawn.
		date.set(Calendar.MINUTE, (int) mm);
		// 得到该时间点的毫秒数
		final long nowtime = date.getTimeInMillis();
		boolean unavailable;
		// 对专家和技师在用户点击的时候进行区分 专家还有预约限制
		if (Utils.technicianType == 1) {
			// week is DAY_OF_WEEK - 1, so Sunday is 0; an expert not working that weekday greys
			// out every slot.
			if (!CalendarUtil.isDayAvailable(week, mt.getDays_of_weeky())) {
				unavailable = true;
			} else {
				// 调用时间划分的方法
				unavailable = timeDivision(position, nowtime, experttime);
			}
		} else {
			unavailable = timeDivision(position, nowtime, massagertime);
		}
		// 设置灰色的图片和文字
		if (unavailable) {
			holder.icon.setBackgroundResource(R.drawable.nochecktmie_itme);
			holder.icon.setTextColor(0xffdddddd);
			// Recycled cells may still carry a listener from when they showed an available slot.
			holder.icon.setOnClickListener(null);
		} else {
			holder.icon.setTextColor(0xff333333);
			// Re-applies the selected look after scrolling has recycled the cell.
			if (hm.equals(holder.icon.getText().toString())) {
				view = holder.icon;
				holder.icon.setBackgroundResource(R.drawable.checktmie_itme);
			} else {
				holder.icon.setBackgroundResource(R.drawable.yeschecktmie_itme);
			}
			holder.icon.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// view==null表示第一次点击时间
					if (view == null) {
						// 当前点击的View使View设置为背景时间点击了的背景图片
						view = holder.icon;
						holder.icon.setBackgroundResource(R.drawable.checktmie_itme);
					} else if (view == holder.icon) {
						// 点击了相同的时间再次点击只是改变背景颜色而已
						holder.icon.setBackgroundResource(R.drawable.checktmie_itme);
					} else {
						// 恢复上一个点击的背景
						view.setBackgroundResource(R.drawable.yeschecktmie_itme);
						// 设置这是点击背景时间
						holder.icon.setBackgroundResource(R.drawable.checktmie_itme);
						// 设置上一个点击的View 为当前View
						view = holder.icon;
					}
					// Stored on every tap, including a repeat tap on the same cell.
					hm = holder.icon.getText().toString();
					ReservationPrestore.getOrder().setHhmm(hm);
				}
			});
		}
		return convertView;
	}

	// 一个小辅助类
	class Holder {
		TextView icon;
	}

	// 此时时间
	public void getnowtime() {
		// Unlike the activity's version, this stores a 1-based month.
		Calendar c = Calendar.getInstance();
		hour = c.get(Calendar.HOUR_OF_DAY);
		year = c.get(Calendar.YEAR);
		month = c.get(Calendar.MONTH) + 1;
		day = c.get(Calendar.DAY_OF_MONTH);
	}

	// 时间划分
	private boolean timeDivision(int position, final long nowtime, long time) {
		// Slots start unavailable; only a slot inside working hours and at or after the earliest
		// instant can become available.
		boolean unavailable = true;
		// The raw HHMM value is compared directly with the schedule's start and end values.
		if (list.get(position).time < mt.getReserve_time_start()) {
		} else if (list.get(position).time > mt.getReserve_time_end()) {

		} else if (nowtime >= time) {
			unavailable = false;
			// 遍历技师已被占用的时间段
			for (int i = 0; i < mt.getOccupyTimes().size(); i++) {
				// 让数据格式化
				SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
				MLog.i(df.format(new Date(mt.getOccupyTimes().get(i).getStart())));
				MLog.i("打印的时间" + df.format(new Date(nowtime)));
				// A slot is blocked inside an occupied period or when the service would run into
				// one: with a 14:00 start and a two-hour service, 12:30 is blocked because 12:00 <
				// 12:30 < 14:00, while 12:00 itself passes because both tests are strict.
				if (mt.getOccupyTimes().get(i).getStart() <= nowtime && nowtime <= mt.getOccupyTimes().get(i).getEnd()) {
					unavailable = true;
					break;

				} else if (mt.getOccupyTimes().get(i).getStart() - userAllTime < nowtime
						&& nowtime < mt.getOccupyTimes().get(i).getStart()) {
					unavailable = true;
					break;

				}
			}
		}
		return unavailable;
	}
}
