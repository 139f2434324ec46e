/*
 * Shows a paged, pull-to-refresh list of experts (MassagerVo) fetched from
 * UrlConstant.getAllTechnician. The request is filtered by the current city, the user's lat/lng,
 * the sex filter and the order_by sort. Creation, onResume, pull-down and every filter or sort tap
 * reset mOnGoingPage to 1 and mOnGoingEnd to false, then call getAllMassagerList. Reaching the
 * last item or pulling up asks for the next page instead. Results build up in the static listBean,
 * which the adapter also holds, and a page shorter than PAGE_SIZE marks the end of paging.
 */
package com.talnemex.tbt.client.project;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.format.DateUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.reflect.TypeToken;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.talnemex.tbt.client.R;
import com.talnemex.tbt.client.adapter.expertPagerAdapter;
import com.talnemex.tbt.client.adress.GetCitysActivity;
import com.talnemex.tbt.client.http.AsyncHttpTask;
import com.talnemex.tbt.client.http.HttpNameValuePairParams;
import com.talnemex.tbt.client.http.UrlConstant;
import com.talnemex.tbt.client.model.vo.MassagerVo;
import com.talnemex.tbt.client.popuwindow.SelectPicPopupWindow;
import com.talnemex.tbt.client.util.AddressContainer;
import com.talnemex.tbt.client.util.CustomProgressDialog;
import com.talnemex.tbt.client.util.GsonUtil;
import com.talnemex.tbt.client.util.MLog;
import com.talnemex.tbt.client.util.UserSessionContainer;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 专家列表
 */
public class ExpertFragement extends Fragment implements
		android.view.View.OnClickListener {
	expertPagerAdapter adapter;
	ListView listView;
	/**
	 * This list is static, so it is shared by every instance and outlives the fragment. The
	 * adapter is built with it and is later handed the same list through setList.
	 */
	public static List<MassagerVo> listBean = new ArrayList<MassagerVo>();
	private PullToRefreshListView mOnGoingRefreshListView = null;
	/**
	 * Page numbers start at 1, and page 1 replaces the list instead of adding to it.
	 */
	private int mOnGoingPage = 1;
	/**
	 * A response with fewer than five items is taken as the last page.
	 */
	private static final int PAGE_SIZE = 5;
	TextView tvSelectFeedback, tvSelectGender, tvSelectOrder, tvSelectDistance,bgbgbg,adress;
	LinearLayout leirong;
	ImageView genderimag;
	/**
	 * Once true, reaching the last item no longer asks for another page. It is reset whenever the
	 * list restarts at page 1.
	 */
	private boolean mOnGoingEnd;
	/**
	 * sex 2 means all, 0 shows 男 and 1 shows 女. order_by 0, 1 and 2 are set by the distance,
	 * order-quantity and feedback-rate labels.
	 */
	int sex = 2, order_by = 0;
	int n = -1;
	/**
	 * A new popup is made on every gender tap, and itemsOnClick dismisses it.
	 */
	SelectPicPopupWindow menuWindow;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.expert_fragment, null);
		mOnGoingRefreshListView = (PullToRefreshListView) view
				.findViewById(R.id.technician_listview);
		tvSelectDistance = (TextView) view.findViewById(R.id.select_distance);
		tvSelectOrder = (TextView) view.findViewById(R.id.select_order_quantity);
		tvSelectFeedback = (TextView) view.findViewById(R.id.select_Feedback_Rate);
		tvSelectGender = (TextView) view.findViewById(R.id.select_gender);
		tvSelectDistance.setOnClickListener(this);
		tvSelectOrder.setOnClickListener(this);
		tvSelectFeedback.setOnClickListener(this);
		tvSelectGender.setOnClickListener(this);
		bgbgbg = (TextView) view.findViewById(R.id.bgbgbg);
		leirong = (LinearLayout) view.findViewById(R.id.leirong);
		genderimag = (ImageView) view.findViewById(R.id.genderimag);
		adress=(TextView) view.findViewById(R.id.adress);
		// This opens the city picker. The new city is applied in onResume, which reloads page 1
		// and sets this label from AddressContainer.
		adress.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent=new Intent(getActivity(),GetCitysActivity.class);
				startActivity(intent);
			}
		});
		initOnGoingRefreshView();
		adapter = new expertPagerAdapter(getActivity(), listBean);
		mOnGoingRefreshListView.setAdapter(adapter);
		getAllMassagerList();
		return view;  
	}
	
	@Override
	public void onResume() {
		super.onResume();
		mOnGoingPage = 1;
		mOnGoingEnd = false;
		getAllMassagerList();
		adress.setText(AddressContainer.getadress().getCity_name());
	}

	private void initOnGoingRefreshView() {
		// Only pull-down works at first. Pull-up (Mode.BOTH) is turned on only after the last item
		// shows while more pages remain.
		mOnGoingRefreshListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
		mOnGoingRefreshListView.setScrollingWhileRefreshingEnabled(false);

		mOnGoingRefreshListView
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

					@Override
					public void onPullDownToRefresh(
							PullToRefreshBase<ListView> refreshView) {
						mOnGoingPage = 1;
						mOnGoingEnd = false;
						String label = DateUtils.formatDateTime(
								getActivity().getApplicationContext(),
								System.currentTimeMillis(),
								DateUtils.FORMAT_SHOW_TIME
										| DateUtils.FORMAT_SHOW_DATE
										| DateUtils.FORMAT_ABBREV_ALL);
						refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(
								"上次刷新:" + label);
						// The list is emptied at once, so old entries disappear before page 1
						// comes back.
						listBean.clear();
						adapter.notifyDataSetChanged();
						getAllMassagerList();
					}

					@Override
					public void onPullUpToRefresh(
							PullToRefreshBase<ListView> refreshView) {
						// The page is advanced before the request is sent; a failed request moves
						// it back.
						mOnGoingPage++;
						getAllMassagerList();
					}

				});
		mOnGoingRefreshListView
				.setOnLastItemVisibleListener(new PullToRefreshBase.OnLastItemVisibleListener() {
					@Override
					public void onLastItemVisible() {
						if (!mOnGoingEnd) {
							mOnGoingRefreshListView.setMode(PullToRefreshBase.Mode.BOTH);
							mOnGoingRefreshListView.setRefreshing(false);
							// For example, after page 1 returns five items, showing the last item
							// requests page 2. A failed request moves the page back to 1.
							mOnGoingPage++;
							getAllMassagerList();
						} else {
							mOnGoingRefreshListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
						}
					}
				});
	}

	private void getAllMassagerList() {
		// Each request creates its own dialog, which the user cannot cancel. onComplete dismisses
		// it for every result code.
		final CustomProgressDialog progressDialog = new CustomProgressDialog(
				getActivity());
		progressDialog.setCancelable(false);
		progressDialog.show();
		AsyncHttpTask task = new AsyncHttpTask(getActivity());
		HttpNameValuePairParams params = new HttpNameValuePairParams();
		params.add("city_id", AddressContainer.getadress().getCity_id());
		params.add("lat", UserSessionContainer.getUserSession().getLat());
		params.add("lng", UserSessionContainer.getUserSession().getLng());
		params.add("sex", sex);
		params.add("order_by", order_by);
		params.add("page", mOnGoingPage);
		params.add("page_size", PAGE_SIZE);
		params.add("type", 1);
		MLog.d("http://www.service.example/mobile/api/open");
		task.asyncHttpPostTask(UrlConstant.getAllTechnician, params,
				new AsyncHttpTask.HttpGsonResponseListener() {
					@Override
					public void onComplete(int resultCode, String message,
							Object data) {
						progressDialog.dismiss();
						// The pull indicator is stopped for every response, whether it succeeded
						// or failed.
						mOnGoingRefreshListView.onRefreshComplete();
						if (resultCode == 200) {
							MLog.e(data.toString());
							List<MassagerVo> listT = new ArrayList<MassagerVo>();
							JSONObject result;
							try {
								// The "result" array is decoded with Gson. If "result" is missing
								// or the body is not a JSON object, a JSONException leaves listT
								// empty, which then counts as a short page.
								result = new JSONObject(data.toString());
								if (result != null) {
									JSONArray jArray = result
											.getJSONArray("result");
									if (jArray != null) {
										listT = GsonUtil
												.getGson()
												.fromJson(
														jArray.toString(),
														new TypeToken<List<MassagerVo>>() {
														}.getType());
									}
								}
							} catch (JSONException e) {
								e.printStackTrace();
							}
							if (mOnGoingPage == 1)
								listBean.clear();
							if (listT != null) {
								listBean.addAll(listT);
							}
							// For example, if page 3 returns two items, paging ends and pull-up is
							// switched off. If it returns exactly five, reaching the bottom asks
							// for page 4, which may come back empty.
							if (listT == null || listT.size() < PAGE_SIZE) {
								mOnGoingEnd = true;
								mOnGoingRefreshListView.onRefreshComplete();
								mOnGoingRefreshListView
										.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
							}
							// The gender label is only refreshed here. After a failed request, sex
							// already holds the new value but the label still shows the old one.
							if (sex == 0) {
								genderimag.setBackgroundResource(R.drawable.nanan);
								tvSelectGender.setText("男");
							} else if (sex == 1) {
								genderimag.setBackgroundResource(R.drawable.nv);
								tvSelectGender.setText("女");
							} else {
								genderimag.setBackgroundResource(R.drawable.he);
								tvSelectGender.setText("全部");
							}

							// An empty list hides the content area and shows the bgbgbg
							// placeholder.
							if (listBean.size() > 0) {
								adapter.setList(listBean);
								adapter.notifyDataSetChanged();
								bgbgbg.setVisibility(View.GONE);
								leirong.setVisibility(View.VISIBLE);
							} else {
								bgbgbg.setVisibility(View.VISIBLE);
								leirong.setVisibility(View.GONE);
							}

						} else {
							// On failure the server message is shown, the page goes back to the
							// last one loaded, and the list and labels stay as they were.
							if (mOnGoingPage > 1)
								mOnGoingPage--;
							// The fragment may have been detached by the time the response
							// arrives.
							if (getActivity() != null)
								Toast.makeText(getActivity().getBaseContext(),
										message, Toast.LENGTH_SHORT).show();
						}

					}
				});

	}

	// 为弹出窗口实现监听类
	private View.OnClickListener itemsOnClick = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			// The popup is dismissed before the switch runs, so it closes even for an unrecognised
			// id. btn_take_photo sets all (2), btn_pick_photo sets 0 and btn_cancel sets 1, and
			// each of them then reloads from page 1.
			menuWindow.dismiss();
			switch (v.getId()) {
			case R.id.btn_take_photo:
				mOnGoingEnd = false;
				sex = 2;
				mOnGoingPage = 1;
				getAllMassagerList();
				break;
			case R.id.btn_pick_photo:
				mOnGoingEnd = false;
				sex = 0;
				mOnGoingPage = 1;
				getAllMassagerList();
				break;
			case R.id.btn_cancel:
				mOnGoingEnd = false;
				sex = 1;
				mOnGoingPage = 1;
				getAllMassagerList();
				break;
			default:
				break;
			}

		}

	};

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.select_gender:
			// The anchor view is found through the activity, and the popup is shown centred in the
			// window with no offset.
			menuWindow = new SelectPicPopupWindow(getActivity(),
					itemsOnClick);
			// 显示窗口
			menuWindow
					.showAtLocation(
							(View) getActivity().findViewById(R.id.select_gender),
							Gravity.CENTER, 0, 0); // 设置layout在PopupWindow中显示的位置
			break;
		case R.id.select_distance:
			// Each sort tab turns itself blue and the other three labels, gender included, black.
			// It then reloads from page 1 with the new order_by.
			order_by=0;
			tvSelectDistance.setTextColor(0xff1192cb);
			tvSelectOrder.setTextColor(0xff000000);
			tvSelectFeedback.setTextColor(0xff000000);
			tvSelectGender.setTextColor(0xff000000);
			mOnGoingPage = 1;
			mOnGoingEnd = false;
			getAllMassagerList();
			break;
		case R.id.select_order_quantity:
			order_by=1;
			tvSelectDistance.setTextColor(0xff000000);
			tvSelectOrder.setTextColor(0xff1192cb);
			tvSelectFeedback.setTextColor(0xff000000);
			tvSelectGender.setTextColor(0xff000000);
			mOnGoingPage = 1;
			mOnGoingEnd = false;
			getAllMassagerList();
			break;
		case R.id.select_Feedback_Rate:
			order_by=2;
			tvSelectDistance.setTextColor(0xff000000);
			tvSelectOrder.setTextColor(0xff000000);
			tvSelectFeedback.setTextColor(0xff1192cb);
			tvSelectGender.setTextColor(0xff000000);
			mOnGoingPage = 1;
			mOnGoingEnd = false;
			getAllMassagerList();
			break;
		default:
			break;
		}
	}
	
}
