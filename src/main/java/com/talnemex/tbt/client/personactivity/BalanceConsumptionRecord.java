/*
 * Paged list of the user's balance records, with totals for spending and refunds. onCreate binds
 * the views and the adapter, installs the pull-to-refresh handlers, then loads page 1. Each load
 * posts the user id, token, page and page size, appends the parsed records to listBean and, when
 * any rows are listed, fetches the pay and refund sums. mPage and mEnd are shared by the pull
 * handlers, the last-item listener and the response callback. A page shorter than PAGE_SIZE sets
 * mEnd and stops further loading, and a failed request steps mPage back.
 */
package com.talnemex.tbt.client.personactivity;

import android.app.Activity;
import android.os.Bundle;
import android.text.format.DateUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.reflect.TypeToken;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.talnemex.tbt.client.R;
import com.talnemex.tbt.client.adapter.personcenter.BalanceConsumptionRecordAdapter;
import com.talnemex.tbt.client.http.AsyncHttpTask;
import com.talnemex.tbt.client.http.HttpNameValuePairParams;
import com.talnemex.tbt.client.http.UrlConstant;
import com.talnemex.tbt.client.model.vo.UserBalanceRecordsVo;
import com.talnemex.tbt.client.util.CustomProgressDialog;
import com.talnemex.tbt.client.util.GsonUtil;
import com.talnemex.tbt.client.util.MLog;
import com.talnemex.tbt.client.util.UserSessionContainer;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BalanceConsumptionRecord extends Activity {

	RelativeLayout back;
	PullToRefreshListView record_listview;
	/**
	 * At 15 per page, a reply with fewer than 15 records marks the last page.
	 */
	private static final int PAGE_SIZE = 15;// 每页加载15条
	private int mPage = 1;// 加载第一页
	/**
	 * Set once a short or unreadable page arrives; pull-down clears it.
	 */
	private boolean mEnd;// 判断是否为按钮加载到最后
	/**
	 * The adapter is given this list, so it is changed in place and then passed again through
	 * setList.
	 */
	List<UserBalanceRecordsVo> listBean = new ArrayList<UserBalanceRecordsVo>();
	BalanceConsumptionRecordAdapter adapter;
	TextView total_expenditure;
	TextView total_refunds;
	TextView bgbgbg;
	LinearLayout leirong;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.balance_consumption_record);
		loadControls();
		initOnGoingRefreshView();
		getUserBalanceRecords();

	}

	private void loadControls() {
		back = (RelativeLayout) findViewById(R.id.back);
		record_listview = (PullToRefreshListView) findViewById(R.id.balance_consumption_record_listview);
		total_expenditure = (TextView) findViewById(R.id.total_expenditure);
		total_refunds = (TextView) findViewById(R.id.total_refunds);
		bgbgbg = (TextView) findViewById(R.id.bgbgbg);
		leirong = (LinearLayout) findViewById(R.id.leirong);
		back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				BalanceConsumptionRecord.this.finish();
			}
		});
		adapter = new BalanceConsumptionRecordAdapter(
				BalanceConsumptionRecord.this, listBean);
		record_listview.setAdapter(adapter);
	}

	private void initOnGoingRefreshView() {
		// Only pull-down is enabled at first; the last-item listener turns on pull-up (BOTH) while
		// more pages remain.
		record_listview.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
		record_listview.setScrollingWhileRefreshingEnabled(false);
		record_listview
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

					@Override
					public void onPullDownToRefresh(
							PullToRefreshBase<ListView> refreshView) {
						// Pull-down restarts at page 1, clearing mEnd and the rows before
						// reloading.
						mPage = 1;
						mEnd = false;
						String label = DateUtils.formatDateTime(
								getApplicationContext(),
								System.currentTimeMillis(),
								DateUtils.FORMAT_SHOW_TIME
										| DateUtils.FORMAT_SHOW_DATE
										| DateUtils.FORMAT_ABBREV_ALL);
						refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(
								"上次刷新:" + label);
						listBean.clear();

						getUserBalanceRecords();
					}

					@Override
					public void onPullUpToRefresh(
							PullToRefreshBase<ListView> refreshView) {
						// Pull-up asks for the next page, which is appended to the rows already
						// shown.
						mPage++;
						getUserBalanceRecords();
					}

				});

		// 因为用到按钮加载，所以这里我们会监听加载到最后一个OnLastItemVisibleListener就可以判断是否需要load更多了
		record_listview
				.setOnLastItemVisibleListener(new PullToRefreshBase.OnLastItemVisibleListener() {

					@Override
					public void onLastItemVisible() {
						// Reaching the last row loads the next page while mEnd is false. Example:
						// page 1 returns 15 rows, so this requests page 2; if page 2 returns 9
						// rows, mEnd becomes true and the next visit only resets the mode.
						if (!mEnd) {
							record_listview.setMode(PullToRefreshBase.Mode.BOTH);
							record_listview.setRefreshing(false);
							mPage++;
							getUserBalanceRecords();

						} else {
							record_listview.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
						}
					}
				});
	}

	/**
	 * @return void 返回类型
	 * @Title: getUserBalanceRecords
	 * @Description: 用户余额记录查询
	 */
	private void getUserBalanceRecords() {
		final CustomProgressDialog progressDialog = new CustomProgressDialog(
				this);
		// The progress dialog cannot be cancelled and blocks the screen until the callback
		// dismisses it.
		progressDialog.setCancelable(false);
		progressDialog.show();
		AsyncHttpTask task = new AsyncHttpTask(this);
		HttpNameValuePairParams params = new HttpNameValuePairParams();
		// The id and token both come from the current user session, which must exist.
		params.add("user_id", UserSessionContainer.getUserSession().getId());
		params.add("client_type", "android");
		params.add("token", UserSessionContainer.getUserSession().getToken());
		params.add("page", mPage);
		params.add("pageSize", PAGE_SIZE);
		MLog.d("http://www.service.example/mobile/api/open");
		task.asyncHttpPostTask(UrlConstant.getUserBalanceRecords,
				params, new AsyncHttpTask.HttpGsonResponseListener() {

					@Override
					public void onComplete(int code, String msg, Object data) {
						 progressDialog.dismiss();
						record_listview.onRefreshComplete();
						if (code == 200) {

							List<UserBalanceRecordsVo> listT = new ArrayList<UserBalanceRecordsVo>();
							JSONArray jArray;
							try {
								jArray = new JSONObject(data.toString())
										.getJSONArray("result");
								// An empty result array shows the empty-state view and hides the
								// content; listT stays an empty list.
								if (jArray.length() > 0) {

									listT = GsonUtil
											.getGson()
											.fromJson(
													jArray.toString(),
													new TypeToken<List<UserBalanceRecordsVo>>() {
													}.getType());
								} else {
									bgbgbg.setVisibility(View.VISIBLE);
									leirong.setVisibility(View.GONE);
								}

							} catch (JSONException e) {
								e.printStackTrace();
							}

							// Page 1 replaces the existing rows; later pages are appended.
							if (mPage == 1) {
								listBean.clear();
							}
							if (listT != null)
								listBean.addAll(listT);

							// Fewer than PAGE_SIZE rows ends paging: mEnd is set and the list goes
							// back to pull-down only.
							if ((listT == null) || (listT.size() < PAGE_SIZE)) {
								mEnd = true;
								record_listview.onRefreshComplete();
								record_listview
										.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
							}
							// The totals are requested after every successful load that leaves
							// rows listed, not only after the first.
							if (listBean.size() > 0) {

								adapter.setList(listBean);
								adapter.notifyDataSetChanged();
								bgbgbg.setVisibility(View.GONE);
								leirong.setVisibility(View.VISIBLE);
								queryUserBalanceSumPayAndRefund();
							}

						} else {
							// A failed page request steps mPage back, so the next attempt asks for
							// the same page; page 1 is not decremented.
							if (mPage > 1)
								mPage--;
							Toast.makeText(BalanceConsumptionRecord.this.getBaseContext(), msg,
									Toast.LENGTH_SHORT).show();
						}
					}
				});
	}

	/**
	 * @return void 返回类型
	 * @Title: queryUserBalanceSumPayAndRefund
	 * @Description: 用户余额记录支付总额和退款总额查询
	 */
	private void queryUserBalanceSumPayAndRefund() {
		// Only the user id, client type and token are sent; the reply is a single object holding
		// both sums.
		AsyncHttpTask task = new AsyncHttpTask(this);
		HttpNameValuePairParams params = new HttpNameValuePairParams();
		params.add("user_id", UserSessionContainer.getUserSession().getId());
		params.add("client_type", "android");
		params.add("token", UserSessionContainer.getUserSession().getToken());
		MLog.d("http://www.service.example/mobile/api/open");
		task.asyncHttpPostTask(
				UrlConstant.queryUserBalanceSumPayAndRefund,
				params, new AsyncHttpTask.HttpGsonResponseListener() {

					@Override
					public void onComplete(int code, String msg, Object data) {

						if (code == 200) {
							UserBalanceRecordsVo ubr = null;

							ubr = GsonUtil
									.getGson()
									.fromJson(
											data.toString(),
											new TypeToken<UserBalanceRecordsVo>() {
											}.getType());

							// Each sum is cut to an int and divided by 100.0 for display, so 12345
							// shows as 123.45元.
							total_expenditure.setText("支出总计：" + ubr.getSum_pay_price().intValue() / 100.0
									+ "元");
							total_refunds.setText("退款总计：" + ubr.getSum_refund_money().intValue()
									/ 100.0 + "元");

						} else {
							Toast.makeText(BalanceConsumptionRecord.this.getBaseContext(), msg,
									Toast.LENGTH_SHORT).show();
						}
					}
				});
	}
}
