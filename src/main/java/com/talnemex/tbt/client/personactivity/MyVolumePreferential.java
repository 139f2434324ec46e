/*
 * Fragment listing the user's coupons inside a pull-to-refresh scroll view, or a placeholder when
 * there are none. onCreateView empties listuc, binds it to the adapter and starts getUserCoupons.
 * It then sets up pull-down from the top as the only refresh gesture, and that gesture calls
 * getUserCoupons again. Each reply closes the progress dialog and the refresh animation before the
 * result is handled. A non-empty list of UserCouponVo replaces the adapter's data and shows
 * leirong; an empty one shows bgbgbg instead.
 */
package com.talnemex.tbt.client.personactivity;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import org.apache.http.HttpStatus;

import com.google.gson.reflect.TypeToken;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener2;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.talnemex.tbt.client.R;
import com.talnemex.tbt.client.adapter.personcenter.MypreferentialVolumeAdapter;
import com.talnemex.tbt.client.http.AsyncHttpTask;
import com.talnemex.tbt.client.http.AsyncHttpTask.HttpGsonResponseListener;
import com.talnemex.tbt.client.http.HttpNameValuePairParams;
import com.talnemex.tbt.client.http.UrlConstant;
import com.talnemex.tbt.client.model.vo.UserCouponVo;
import com.talnemex.tbt.client.util.CustomProgressDialog;
import com.talnemex.tbt.client.util.GsonUtil;
import com.talnemex.tbt.client.util.MLog;
import com.talnemex.tbt.client.util.UserSessionContainer;
import com.talnemex.tbt.customControl.ExpandListView;

import java.util.ArrayList;
import java.util.List;

public class MyVolumePreferential extends Fragment {
	ListView listView;
	MypreferentialVolumeAdapter adapter;
	/**
	 * Cleared in onCreateView so a recreated view starts with an empty adapter list; each
	 * successful reply then swaps in a newly parsed list.
	 */
	List<UserCouponVo> listuc=new ArrayList<UserCouponVo>();
	TextView bgbgbg;
	LinearLayout leirong;
	/**
	 * This is the list that actually receives the adapter.
	 */
	private ExpandListView listview = null;
	private PullToRefreshScrollView mRefreshScrollView;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.personcenter_mypreferentialvolume, null);
		mRefreshScrollView =(PullToRefreshScrollView) view.findViewById(R.id.scrollview);
		listview =(ExpandListView) view.findViewById(R.id.mypreferentialvolume_listview);
		bgbgbg=(TextView) view.findViewById(R.id.bgbgbg);
		leirong=(LinearLayout) view.findViewById(R.id.leirong);
		listuc.clear();
		adapter=new MypreferentialVolumeAdapter(getActivity(), listuc);
		listview.setAdapter(adapter);
		// The first load starts before the refresh listener exists. mRefreshScrollView is already
		// assigned, and the reply callback needs it for onRefreshComplete.
		getUserCoupons();
		initRefreshView();
		return view;
	}

	/**
	 * 设置刷新View监听
	 */
	private void initRefreshView() {
		// 允许滑动刷新(下拉刷新)
		mRefreshScrollView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);

		// 当刷新时还可以滑动不
		mRefreshScrollView.setScrollingWhileRefreshingEnabled(false);

		// 上拉加载更多与下拉刷新监听
		mRefreshScrollView.setOnRefreshListener(new OnRefreshListener2<ScrollView>() {
			// 下拉刷新
			@Override
			public void onPullDownToRefresh(
					PullToRefreshBase<ScrollView> refreshView) {
				// The label uses the current date and time with abbreviated names, so it shows
				// when this pull started rather than when the data arrived.
				String label = DateUtils.formatDateTime(
						getActivity().getApplicationContext(), System.currentTimeMillis(),
						DateUtils.FORMAT_SHOW_TIME
								| DateUtils.FORMAT_SHOW_DATE
								| DateUtils.FORMAT_ABBREV_ALL);
				refreshView.getLoadingLayoutProxy().setLastUpdatedLabel("上次刷新:" + label);
				// Each pull does a full reload that replaces the coupon list rather than adding to
				// it.
				getUserCoupons();
			}
			// 上拉加载更多
			@Override
            public void onPullUpToRefresh(PullToRefreshBase<ScrollView> refreshView){
            }
		});
	}
	private void getUserCoupons() {
		// Each request builds its own dialog, so overlapping requests each show and dismiss their
		// own.
		final CustomProgressDialog progressDialog = new CustomProgressDialog(this.getActivity());
		progressDialog.setCancelable(false);
		progressDialog.show();
		AsyncHttpTask asyncHttpTask = new AsyncHttpTask(this.getActivity());
		HttpNameValuePairParams params = new HttpNameValuePairParams();
		params.add("user_id", UserSessionContainer.getUserSession().getId());          //用户ID
		params.add("client_type", "android");                                 //客户端类型
		params.add("token", UserSessionContainer.getUserSession().getToken());        //已经登录token
		MLog.d("http://www.service.example/mobile/api/access");
		asyncHttpTask.asyncHttpPostTask(UrlConstant.getUserCoupons,
				params, new HttpGsonResponseListener() {
			@Override
			public void onComplete(int status, String message, Object data) {
				progressDialog.dismiss();
				// The refresh header is reset on every reply, failures included, so the view never
				// stays in its refreshing state after a response.
				mRefreshScrollView.onRefreshComplete();
				if(status==HttpStatus.SC_OK){
					listuc=GsonUtil.getGson().fromJson(data.toString(), new TypeToken<List<UserCouponVo>>(){}.getType());
					if(listuc.size()>0){
						adapter.setList(listuc);
						adapter.notifyDataSetChanged();
						bgbgbg.setVisibility(View.GONE);
						leirong.setVisibility(View.VISIBLE);
					}else{
						bgbgbg.setVisibility(View.VISIBLE);
						leirong.setVisibility(View.GONE);
					}
				}else if(getBaseContext()!=null){
					Toast.makeText(getBaseContext(), message, Toast.LENGTH_SHORT).show();
				}
			}
		});
	}

	/**
	 * Supplies an Activity-style getBaseContext for the callback; it returns getActivity(), which
	 * is null whenever the fragment is not attached.
	 */
	protected Context getBaseContext() {
		return getActivity();
	}
}
