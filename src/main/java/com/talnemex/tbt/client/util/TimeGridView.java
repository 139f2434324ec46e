/*
 * Shows a grid of half-hour booking slots for one chosen day, lets the user pick today, tomorrow
 * or another date, and then moves on to the next booking step. onCreate builds the fixed slot list
 * and reads the update mode from the intent. It then fetches the technician's schedule into `mt`.
 * Each day change, and each onResume after returning from the calendar screen, builds a new
 * TimeSpinnerAdapter over the same list and `mt`. The picked slot travels through
 * `ReservationPrestore.getOrder()`: the adapter stores its "HH:mm" label there, and the confirm
 * button combines it with `year`/`month`/`day` before either opening the phone screen or calling
 * `getPreorderInfo`.
 */
package com.talnemex.tbt.client.util;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.format.DateUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.easier.checktime.CalendarView;
import com.google.gson.reflect.TypeToken;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.talnemex.tbt.client.R;
import com.talnemex.tbt.client.apploction.MyApp;
import com.talnemex.tbt.client.bean.TimeBean;
import com.talnemex.tbt.client.http.AsyncHttpTask;
import com.talnemex.tbt.client.http.HttpNameValuePairParams;
import com.talnemex.tbt.client.http.UrlConstant;
import com.talnemex.tbt.client.model.TUserAddress;
import com.talnemex.tbt.client.model.vo.MasagerTimeVo;
import com.talnemex.tbt.client.model.vo.PreOrderVo;
import com.talnemex.tbt.client.technicianactivity.ReservationService;
import com.talnemex.tbt.client.telephone.TelephoneMessge;
import com.talnemex.tbt.customControl.ExpandGridView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class TimeGridView extends Activity implements View.OnClickListener {

	/**
	 * Values of the TAB_NUM extra; onResume re-syncs the date only for these two, and
	 * NO_NEED_UPDATE also makes a successful preorder call close this screen.
	 */
	public static final int NEED_UPDATE = 1;
	public static final int NO_NEED_UPDATE = 2;
	public static final int ONE = 3;
	public static final String TAB_NUM = "tab num";

	// 控件定义
	TextView time_title;
	TextView tommor;
	TextView taday;
	TextView otherday;
	ExpandGridView gridView;
	TextView timeyuyue;
	ImageView bgbgbg;
	FrameLayout leirong;
	TextView back;
	TUserAddress addressvo;
	LinearLayout backimage;
	private PullToRefreshScrollView mRefreshScrollView;
	TimeSpinnerAdapter adapter;// 时间头的适配器
	/**
	 * Built once in onCreate from the `time` array, whose entries encode HHMM (900 is 9:00,
	 * 2330-style values are not present), and shared by every adapter this class creates.
	 */
	List<TimeBean> list = new ArrayList<TimeBean>();
	/**
	 * Starts empty and is replaced when the reserved-times response arrives, so adapters created
	 * before that point hold the empty instance.
	 */
	MasagerTimeVo<MasagerTimeVo.OccupyTime> mt = new MasagerTimeVo<MasagerTimeVo.OccupyTime>();// 预约模型数据类
	PreOrderVo preOrderVo;
	// 数据定义
	long[] time = { 900, 930, 1000, 1030, 1100, 1130, 1200, 1230, 1300, 1330, 1400, 1430, 1500, 1530, 1600, 1630, 1700,
			1730, 1800, 1830, 1900, 1930, 2000, 2030, 2100, 2130, 2200, 2230, 2300 };// 显示的时间数据
	/**
	 * The selected date; `month` is 1-based once callers add 1 to what getnowtime stores, and it
	 * is used both to rebuild the server calendar and to format the check time.
	 */
	int year = -1;
	int month = -1;
	int day = -1;

	/**
	 * Overwritten in onCreate by the TAB_NUM extra.
	 */
	public int update = NEED_UPDATE;

	@SuppressWarnings({ "unchecked", "unused" })
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.checktime);
		MyApp.getapp().addActivity(this);
		bgbgbg = (ImageView) findViewById(R.id.bgbgbg);
		leirong = (FrameLayout) findViewById(R.id.leirong);
		backimage = (LinearLayout) findViewById(R.id.backimage);
		back = (TextView) findViewById(R.id.back);
		back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				TimeGridView.this.finish();
			}
		});

		backimage.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				TimeGridView.this.finish();
			}
		});
		time_title = (TextView) findViewById(R.id.time_title);
		mRefreshScrollView = (PullToRefreshScrollView) findViewById(R.id.scrollview);
		timeyuyue = (TextView) findViewById(R.id.timeyuyue);
		timeyuyue.setOnClickListener(this);
		gridView = (ExpandGridView) findViewById(R.id.timegridview);
		taday = (TextView) findViewById(R.id.taday);
		tommor = (TextView) findViewById(R.id.tommor);
		otherday = (TextView) findViewById(R.id.otherday);
		taday.setOnClickListener(this);
		tommor.setOnClickListener(this);
		otherday.setOnClickListener(this);

		for (int i = 0; i < time.length; i++) {
			TimeBean bean = new TimeBean();
			bean.time = time[i];
			list.add(bean);
		}

		if (Utils.technicianType == 1) {
			time_title.setText("专家时间");
		}

		/**
		 * 从上一个界面过来改变当前时间
		 */
		Intent intent = getIntent();
		if (intent != null) {
			// A missing extra yields 0, which is neither update value, so onResume then leaves the
			// date and adapter alone.
			update = intent.getIntExtra(TAB_NUM, 0);
		}

		// getnowtime stores a zero-based month; the +1 is needed because the fetch callback
		// subtracts 1 again when building its Calendar.
		getnowtime();
		month = month + 1;
		// The grid has no adapter until this request answers.
		getMassagerReservedTimes();
		initRefreshView();
	}

	private void initRefreshView() {
		// 设置下拉刷新

		mRefreshScrollView.setMode(PullToRefreshBase.Mode.DISABLED);

		// With the mode set to DISABLED just above, the pull gestures are off, so this listener
		// only runs if the mode is changed later.
		mRefreshScrollView.setScrollingWhileRefreshingEnabled(false);
		mRefreshScrollView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ScrollView>() {

			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ScrollView> refreshView) {

				String label = DateUtils.formatDateTime(getApplicationContext(), System.currentTimeMillis(),
						DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);
				refreshView.getLoadingLayoutProxy().setLastUpdatedLabel("上次刷新:" + label);
				// A pull re-fetches the schedule; the callback ends the refresh animation.
				getMassagerReservedTimes();
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ScrollView> refreshView) {

			}
		});
	}

	// 点击事件
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.taday:
			taday.setBackgroundResource(R.drawable.projectyuye);
			tommor.setBackgroundResource(R.drawable.oval);
			otherday.setBackgroundResource(R.drawable.oval);
			taday.setTextColor(0xffffffff);
			tommor.setTextColor(0xff000000);
			otherday.setTextColor(0xff000000);
			otherday.setText("其他");
			Calendar calendar = Calendar.getInstance();
			calendar.set(Calendar.HOUR_OF_DAY, 0);
			calendar.set(Calendar.MINUTE, 0);
			calendar.set(Calendar.SECOND, 0);
			// Clearing the chosen slot stops a time picked on another day from being confirmed for
			// this one; the confirm button then asks for a new pick.
			ReservationPrestore.getOrder().setHhmm(null);
			// Midnight today plus the current schedule; the adapter sets hour and minute per cell
			// itself.
			adapter = new TimeSpinnerAdapter(this, list, calendar, mt);
			gridView.setAdapter(adapter);
			// Syncs the date fields to today, then converts the month to 1-based.
			getnowtime();
			month = month + 1;
			break;
		case R.id.tommor:
			taday.setBackgroundResource(R.drawable.oval);
			taday.setTextColor(0xff000000);
			tommor.setBackgroundResource(R.drawable.projectyuye);
			otherday.setBackgroundResource(R.drawable.oval);
			tommor.setTextColor(0xffffffff);
			otherday.setTextColor(0xff000000);
			otherday.setText("其他");
			Calendar calendarT = Calendar.getInstance();
			// Adding one day of the year rolls month and year over on its own, so the fields read
			// below are always a valid date.
			calendarT.add(Calendar.DAY_OF_YEAR, 1);
			calendarT.set(Calendar.HOUR_OF_DAY, 0);
			calendarT.set(Calendar.MINUTE, 0);
			calendarT.set(Calendar.SECOND, 0);
			ReservationPrestore.getOrder().setHhmm(null);
			adapter = new TimeSpinnerAdapter(this, list, calendarT, mt);
			gridView.setAdapter(adapter);
			year = calendarT.get(Calendar.YEAR);
			month = calendarT.get(Calendar.MONTH) + 1;
			day = calendarT.get(Calendar.DAY_OF_MONTH);
			break;
		case R.id.otherday:
			taday.setBackgroundResource(R.drawable.oval);
			taday.setTextColor(0xff000000);
			tommor.setTextColor(0xff000000);
			otherday.setTextColor(0xffffffff);
			tommor.setBackgroundResource(R.drawable.oval);
			otherday.setBackgroundResource(R.drawable.projectyuye);
			ReservationPrestore.getOrder().setHhmm(null);
			// The date chosen there comes back through TimeContainer and is applied in onResume.
			Intent intent = new Intent(this, CalendarView.class);
			startActivity(intent);
			break;
		case R.id.timeyuyue:
			// The slot label is set only when the user taps an available cell in the adapter.
			if (ReservationPrestore.getOrder().getHhmm() == null) {
				showAlertDialog();
			} else {
				// Produces "year-month-day HH:mm:00" with month and day unpadded, e.g. a slot
				// label "09:30" ends the string with "09:30:00".
				ReservationPrestore.getOrder().setChecktime(
						year + "-" + month + "-" + day + " " + ReservationPrestore.getOrder().getHhmm() + ":00");
				// A true login flag opens the phone screen with typen 1; otherwise the preorder
				// request runs.
				if (UserSessionContainer.getLogin()) {
					Intent intents = new Intent(this, TelephoneMessge.class);
					intents.putExtra("typen", 1);
					startActivity(intents);
				} else {
					getPreorderInfo();
				}
			}
			break;
		default:
			break;
		}
	}

	@Override
	protected void onResume() {
		super.onResume();

		// Runs after onCreate and after returning from CalendarView, but only for the two update
		// values.
		if (update == NEED_UPDATE || update == NO_NEED_UPDATE) {

			getnowtime();
			month = month + 1;
			// -1 means no other date is pending, so the date follows the day the grid already
			// shows.
			if (TimeContainer.year == -1) {
				otherday.setText("其他");
				if (adapter != null) {// 日期跟着时间表显示的那一天
					// adapter.date is the Calendar the adapter mutates per cell; only its date
					// fields are read here, and those don't change.
					year = adapter.date.get(Calendar.YEAR);
					month = adapter.date.get(Calendar.MONTH) + 1;
					day = adapter.date.get(Calendar.DAY_OF_MONTH);
				}

			} else if (TimeContainer.year == 0) {
				// Reset to -1 so the next resume does not repeat this; the grid then shows the day
				// after tomorrow.
				TimeContainer.year = -1;
				Calendar cal = Calendar.getInstance();
				cal.add(Calendar.DAY_OF_YEAR, 2);
				cal.set(Calendar.HOUR_OF_DAY, 0);
				cal.set(Calendar.MINUTE, 0);
				cal.set(Calendar.SECOND, 0);
				year = cal.get(Calendar.YEAR);
				month = cal.get(Calendar.MONTH) + 1;
				day = cal.get(Calendar.DAY_OF_MONTH);
				otherday.setText(month + "-" + day);
				adapter = new TimeSpinnerAdapter(this, list, cal, mt);
				gridView.setAdapter(adapter);
			} else {
				// An explicit date from TimeContainer; month there is used as 1-based, hence the
				// -1 when setting the Calendar.
				year = TimeContainer.year;
				month = TimeContainer.month;
				day = TimeContainer.day;
				otherday.setText(month + "-" + day);
				Calendar cal = Calendar.getInstance();
				cal.set(Calendar.DAY_OF_MONTH, day);
				cal.set(Calendar.MONTH, month - 1);
				cal.set(Calendar.YEAR, year);
				cal.set(Calendar.HOUR_OF_DAY, 0);
				cal.set(Calendar.MINUTE, 0);
				cal.set(Calendar.SECOND, 0);
				adapter = new TimeSpinnerAdapter(this, list, cal, mt);
				gridView.setAdapter(adapter);
			}

		}
	}

	public void getPreorderInfo() {
		// Not cancelable, so the user waits until the callback dismisses it first thing.
		final CustomProgressDialog progressDialog = new CustomProgressDialog(this);
		progressDialog.setMessage("加载中...");
		progressDialog.setCancelable(false);
		progressDialog.show();
		AsyncHttpTask task = new AsyncHttpTask(this);
		HttpNameValuePairParams params = new HttpNameValuePairParams();
		params.add("client_type", "android");
		// Reads token and id from the current session, so a session must exist when this runs.
		params.add("token", UserSessionContainer.getUserSession().getToken());
		params.add("user_id", UserSessionContainer.getUserSession().getId());
		params.add("massager_id", ReservationPrestore.getOrder().getTechnicianId());
		params.add("project_id", ReservationPrestore.getOrder().getProjectId());
		params.add("service_way", ReservationPrestore.getOrder().getServiceWay());
		params.add("type", 0);
		MLog.d("http://www.booking.example/mobile/api/access");
		task.asyncHttpPostTask(UrlConstant.getPreorderInfo, params,
				new AsyncHttpTask.HttpGsonResponseListener() {
					@Override
					public void onComplete(int code, String msg, Object data) {
						progressDialog.dismiss();
						if (code == 200) {
							preOrderVo = GsonUtil.getGson().fromJson(data.toString(),
									new TypeToken<PreOrderVo>() {
									}.getType());
							// changingTime 0 continues the booking flow; any other value just
							// closes this screen.
							if (TimeContainer.changingTime == 0) {
								// Any failure while reading the address, such as the response
								// having none, stores " " and -1 instead, so the next screen still
								// gets an order.
								try {
									// 服务地址
									ReservationPrestore.getOrder().setUserAddress(preOrderVo.getAddress().getAddress());
									ReservationPrestore.getOrder().setAddressId(preOrderVo.getAddress().getId());
								} catch (Exception e) {
									ReservationPrestore.getOrder().setUserAddress(" ");
									ReservationPrestore.getOrder().setAddressId(-1);
								}
								// Both branches pass the parsed preorder as "gcb"; NO_NEED_UPDATE
								// also removes this screen from the back stack.
								if (update == NO_NEED_UPDATE) {
									Intent intent = new Intent(TimeGridView.this, ReservationService.class);
									Bundle b = new Bundle();
									b.putSerializable("gcb", preOrderVo);
									intent.putExtras(b);
									startActivity(intent);
									finish();
								} else {
									Intent intent = new Intent(TimeGridView.this, ReservationService.class);
									Bundle b = new Bundle();
									b.putSerializable("gcb", preOrderVo);
									intent.putExtras(b);
									startActivity(intent);
								}
							} else {
								finish();
							}

						} else {
							// On a non-200 code the server message is shown and the user stays
							// here.
							Toast.makeText(TimeGridView.this.getBaseContext(), msg, Toast.LENGTH_SHORT).show();
						}
					}
				});
	}

	/**
	 * Stores a zero-based month from Calendar; every caller adds 1 afterwards.
	 */
	public void getnowtime() {
		Calendar c = Calendar.getInstance();
		year = c.get(Calendar.YEAR);
		month = c.get(Calendar.MONTH);
		day = c.get(Calendar.DAY_OF_MONTH);

	}

	// 提示选择服务时间的dialog
	public void showAlertDialog() {
		// Only a positive button is set, and every branch of the listener just dismisses the
		// dialog.
		CustomDialog.Builder builder = new CustomDialog.Builder(this);
		builder.setTitle("提示信息");
		builder.setMessage("请选择服务时间！");
		DialogInterface.OnClickListener clickListener = new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				switch (which) {
				case DialogInterface.BUTTON_POSITIVE:
					dialog.dismiss();
					System.out.println("AAAAAAAAAAAA");
					break;
				case DialogInterface.BUTTON_NEGATIVE:
					dialog.dismiss();
					System.out.println("CCCCCCCCCCCC");
					break;
				case DialogInterface.BUTTON_NEUTRAL:
					dialog.dismiss();
					System.out.println("BBBBBBBBBBBBBBB");
					break;
				}
			}
		};

		builder.setPositiveButton("确定", clickListener);

		builder.create().show();
	}

	// 获取按摩师的预定时间
	public void getMassagerReservedTimes() {
		final CustomProgressDialog progressDialog = new CustomProgressDialog(this);
		progressDialog.setMessage("加载中...");
		progressDialog.setCancelable(false);
		progressDialog.show();
		AsyncHttpTask task = new AsyncHttpTask(this);
		HttpNameValuePairParams params = new HttpNameValuePairParams();
		// The schedule is requested for the technician already stored in the pending order.
		params.add("massager_id", ReservationPrestore.getOrder().getTechnicianId());
		MLog.d("http://www.booking.example/mobile/api/open");
		task.asyncHttpPostTask(UrlConstant.getMassagerReservedTimes, params,
				new AsyncHttpTask.HttpGsonResponseListener() {
					@Override
					public void onComplete(int code, String msg, Object data) {
						progressDialog.dismiss();
						// Ends the refresh and swaps the placeholder image for the content
						// whatever the response code is.
						mRefreshScrollView.onRefreshComplete();

						bgbgbg.setVisibility(View.GONE);
						leirong.setVisibility(View.VISIBLE);
						if (code == 200) {
							MLog.e(data.toString());
							// Replaces the schedule so later adapters built on day switches see
							// the occupied times.
							mt = GsonUtil.getGson().fromJson(data.toString(),
									new TypeToken<MasagerTimeVo<MasagerTimeVo.OccupyTime>>() {
									}.getType());
							MLog.e(mt.getOccupyTimes().size() + " ");
							Calendar calendar = Calendar.getInstance();
							// Sets only the date, keeping the current time of day; the adapter
							// overwrites hour and minute for each cell.
							calendar.set(year, month - 1, day);// 已选的那一天
							adapter = new TimeSpinnerAdapter(TimeGridView.this, list, calendar, mt);
							gridView.setAdapter(adapter);
						} else {
							Toast.makeText(TimeGridView.this.getBaseContext(), msg, Toast.LENGTH_SHORT).show();
						}
					}
				});
	}
}
