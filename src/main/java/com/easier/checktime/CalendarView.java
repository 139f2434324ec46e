/*
 * Shows a date picker. The first tap on a day stores that date in the static TimeContainer fields
 * and closes the screen. The back text and the back image both close it without touching those
 * fields, so a caller reading TimeContainer afterwards still sees the earlier values.
 */
package com.easier.checktime;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.talnemex.tbt.client.R;
import com.talnemex.tbt.client.apploction.MyApp;
import com.talnemex.tbt.client.util.TimeContainer;

/**
 * 选择日期：选中的日期写入TimeContainer（月份从1开始），TimeGridView在onResume里读取
 */
public class CalendarView extends Activity {
	LinearLayout backimage;
	TextView back;
	android.widget.CalendarView calendar;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.calendar_view);
		MyApp.getapp().addActivity(this);
		backimage = (LinearLayout) findViewById(R.id.backimage);
		back = (TextView) findViewById(R.id.back);
		// 不选日期直接返回
		OnClickListener finishListener = new OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		};
		back.setOnClickListener(finishListener);
		backimage.setOnClickListener(finishListener);

		calendar = (android.widget.CalendarView) findViewById(R.id.calendar);
		calendar.setOnDateChangeListener(new android.widget.CalendarView.OnDateChangeListener() {

			@Override
			public void onSelectedDayChange(android.widget.CalendarView view, int year, int month, int dayOfMonth) {
				TimeContainer.year = year;
				// The widget reports months from 0, so January arrives as 0 and is stored as 1; a
				// tap on May 20 arrives as month 4 and stores 5.
				TimeContainer.month = month + 1;
				TimeContainer.day = dayOfMonth;
				finish();
			}
		});
	}
}
