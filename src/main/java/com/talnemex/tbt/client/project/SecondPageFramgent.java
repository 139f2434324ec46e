/*
 * Shows a paged, pull-to-refresh list of technicians for the current city and location, filtered
 * by gender and sorted by one of three orders, and opens a city picker. Every load goes through
 * getAllMassagerList, which posts sex, order_by and mOnGoingPage with a page size of five. On a
 * 200 reply it parses the result array into the static listBean, which the adapter displays.
 * Pull-down, resume, the sort labels and the gender popup reset to page 1 before loading, while
 * pull-up and reaching the last row advance the page. mOnGoingEnd and the list's refresh mode
 * together stop paging once a short page arrives.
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
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.reflect.TypeToken;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.talnemex.tbt.client.R;
import com.talnemex.tbt.client.adapter.SecondPagerAdapter;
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
 * 第二界面加载类
 */
public class SecondPageFramgent extends Fragment implements AdapterView.OnItemClickListener, View.OnClickListener{
	List<MassagerVo> listT =new ArrayList<MassagerVo>();
	/**
	 * Static, so the loaded rows are shared by every instance of this fragment and outlive its
	 * view; the adapter is built over this same list.
	 */
	public static List<MassagerVo> listBean = new ArrayList<MassagerVo>();
	private PullToRefreshListView mOnGoingRefreshListView = null;
	/**
	 * Set once a page returns fewer than PAGE_SIZE rows; while true, reaching the last row only
	 * restores pull-down-only mode instead of loading more.
	 */
	private boolean mOnGoingEnd;
		/**
		 * 1-based page number sent to the server; page 1 means the list is replaced in the reply
		 * handler rather than appended to.
		 */
		private int mOnGoingPage =1;//加载第一页
		private static final int PAGE_SIZE = 5;//每页上拉下拉每页数据5 条数据
	SecondPagerAdapter adapter;
	SelectPicPopupWindow menuWindow;
	ImageView  genderimag;//男女图标
	TextView  adress;//地址选择
	TextView bgbgbg;//显示背景
	LinearLayout leirong;//容器
	//距离  订单量 反馈率   男女
	TextView tvSelectDistance,tvSelectOrder,tvSelectFeedback,tvSelectGender;
	ListView listView;
	int sex = 2;//2 显示全部男女  0 男 1 女
	int order_by = 0 ; //0 距离       1 订单量         2 反馈率
	int n = -1;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
	    View view = inflater.inflate(R.layout.second_view_pager, null);
		mOnGoingRefreshListView=(PullToRefreshListView) view.findViewById(R.id.technician_listview);
		mOnGoingRefreshListView.setOnItemClickListener(this);
		tvSelectDistance = (TextView) view.findViewById(R.id.select_distance) ;
		tvSelectOrder = (TextView)view.findViewById(R.id.select_order_quantity) ;
		tvSelectFeedback = (TextView) view.findViewById(R.id.select_Feedback_Rate);
		tvSelectGender = (TextView)view.findViewById(R.id.select_gender) ;
		tvSelectDistance.setOnClickListener(this) ;
		tvSelectOrder.setOnClickListener(this);
		tvSelectFeedback.setOnClickListener(this) ;
		tvSelectGender.setOnClickListener(this) ;
		bgbgbg= (TextView) view.findViewById(R.id.bgbgbg);	
		leirong = (LinearLayout) view.findViewById(R.id.leirong);
		genderimag = (ImageView) view.findViewById(R.id.genderimag);
		adress = (TextView) view.findViewById(R.id.adress);
		
		// No result is read back from the city picker here; the chosen city is read from
		// AddressContainer on the next load.
		adress.setOnClickListener(new View.OnClickListener() {
			
				@Override
				public void onClick(View v) {
					
					Intent intent = new Intent(getActivity(),GetCitysActivity.class);
					startActivity(intent);
					
				}
			});
		
		initOnGoingRefreshView();
		 	// The adapter wraps the shared static list, so clearing or filling listBean elsewhere
		 	// changes what it shows once it is notified.
		 	adapter = new SecondPagerAdapter(getActivity(),listBean);
	        mOnGoingRefreshListView.setAdapter(adapter);
	        getAllMassagerList();//获取s信息
		return view;
}
	@Override
	public void onResume() {
		super.onResume();
		// Runs on every resume, including the first, so a fresh request goes out right after the
		// one in onCreateView. Coming back from GetCitysActivity reloads with the current city
		// from AddressContainer, from page 1 as the pull-down does.
		mOnGoingPage=1;
		mOnGoingEnd = false;
		getAllMassagerList();//获取s信息
		adress.setText( AddressContainer.getadress().getCity_name());
		
	}
	
	/**
	 * 初始化列表刷新
	 */
	private void initOnGoingRefreshView() {
		/** 设置PullRefreshListView支持上下拉动的效果 */
		mOnGoingRefreshListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
		// Scrolling is locked during a refresh; pull-up starts disabled and is turned on only when
		// the last-item listener sets Mode.BOTH.
		mOnGoingRefreshListView.setScrollingWhileRefreshingEnabled(false);
		mOnGoingRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

	            @Override
	            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
	                mOnGoingPage=1;
	            	mOnGoingEnd = false;
	                String label = DateUtils.formatDateTime(getActivity().getApplicationContext(),
	                        System.currentTimeMillis(), DateUtils.FORMAT_SHOW_TIME
	                                | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);
	                // Update the LastUpdatedLabel
	                refreshView.getLoadingLayoutProxy().setLastUpdatedLabel("上次刷新:"+ label);
	    			// Emptying listBean and notifying here blanks the list at once instead of
	    			// waiting for the reply, which clears it again because the page is 1.
	    			listBean.clear();
	    			adapter.notifyDataSetChanged();
	                getAllMassagerList();    
	            }

	            @Override
	            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
	                // Do work to refresh the list here.
	            	mOnGoingPage++;
	            	// The page is raised before the request; if the reply is not 200 it is lowered
	            	// again, so a failed pull-up retries the same page next time.
	            	getAllMassagerList(); 
	            }
	            
	        });
		
		mOnGoingRefreshListView.setOnLastItemVisibleListener(new PullToRefreshBase.OnLastItemVisibleListener() {
			@Override
			public void onLastItemVisible() {
				// Example: three full pages of five are loaded and mOnGoingEnd is false, so the
				// page becomes 4 and is requested; if it returns two rows, mOnGoingEnd turns true
				// and later last-row events only reset the mode.
				if(!mOnGoingEnd) {
					mOnGoingRefreshListView.setMode(PullToRefreshBase.Mode.BOTH);
					mOnGoingRefreshListView.setRefreshing(false);
					mOnGoingPage++;
					getAllMassagerList();
				} else {
					mOnGoingRefreshListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
				}

			}
		});
	}

	int tposition=-1;

	/**
	 * 获取附近技师列表 
	 *
	 */
	private void getAllMassagerList() {
		// A non-cancelable progress dialog is opened for each request and closed first thing in
		// the callback, whatever the status.
		final CustomProgressDialog progressDialog = new CustomProgressDialog(this.getActivity());
		progressDialog.setCancelable(false);
		progressDialog.show();
		AsyncHttpTask asyncHttpTask = new AsyncHttpTask(this.getActivity());
		HttpNameValuePairParams params = new HttpNameValuePairParams();
		// City comes from the shared address holder and coordinates from the user session, so both
		// must be set before any load.
		params.add("city_id", AddressContainer.getadress().getCity_id());	
		params.add("lat",UserSessionContainer.getUserSession().getLat());	
		params.add("lng",UserSessionContainer.getUserSession().getLng());	
		params.add("sex",sex);//0 男 1女 2全部
		params.add("order_by",order_by);//0 距离 1订单量 2反馈率
		params.add("page",mOnGoingPage);
		params.add("page_size",PAGE_SIZE);
		params.add("type",0);	
		MLog.d("http://api.massage-service.example/mobile/api/open");
		asyncHttpTask.asyncHttpPostTask(UrlConstant.getAllTechnician, params,new AsyncHttpTask.HttpGsonResponseListener() {
					@Override
					public void onComplete(int resultCode, String message, Object response) {	
						progressDialog.dismiss();
						mOnGoingRefreshListView.onRefreshComplete();
						if (resultCode == 200) {
							// This local list shadows the field of the same name; it starts empty,
							// so a JSONException leaves zero rows, which then marks the list as
							// ended below.
							List<MassagerVo> listT = new ArrayList<MassagerVo>();
							JSONObject result = null;
							try {
								result = new JSONObject(response.toString());
							

								if (result != null) {
									JSONArray jArray = result.getJSONArray("result");
									if (jArray != null) {
										// Gson maps the result array to MassagerVo objects through
										// the TypeToken's generic list type.
										listT = GsonUtil.getGson().fromJson(jArray.toString(), new TypeToken<List<MassagerVo>>() {}.getType());
									
									}
								}

							} catch (JSONException e) {
								e.printStackTrace();
							}
							if(mOnGoingPage == 1) {
								//刷新先清空
								listBean.clear();
							}
							if (listT != null) {
								listBean.addAll(listT);
							}

							
							// With PAGE_SIZE 5, a reply of 5 rows keeps paging open, while 4 or
							// fewer rows, or none, sets mOnGoingEnd and drops back to
							// pull-down-only mode.
							if (listT == null || listT.size() < PAGE_SIZE) {
								/** It has complate data refresh **/
								mOnGoingEnd = true;
								mOnGoingRefreshListView.onRefreshComplete();
								mOnGoingRefreshListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
							}
							// The gender icon and label follow sex only after a successful reply,
							// so a failed request keeps the previous label.
							if(sex==0){
								genderimag.setBackgroundResource(R.drawable.nanan);
								tvSelectGender.setText("男");
							}else if(sex==1){
								genderimag.setBackgroundResource(R.drawable.nv);
								tvSelectGender.setText("女");
							}else{
								genderimag.setBackgroundResource(R.drawable.he);
								tvSelectGender.setText("全部");
							}
							
							// When no rows are held, for example an empty page 1, the list
							// container is hidden and the bgbgbg view is shown in its place.
							if (listBean.size() >0) {
								
								adapter.setList(listBean);
								adapter.notifyDataSetChanged();
								
								bgbgbg.setVisibility(View.GONE);
								leirong.setVisibility(View.VISIBLE);	
							} else { // 没有服务器数据显示的默认空图图片
								bgbgbg.setVisibility(View.VISIBLE);
								leirong.setVisibility(View.GONE);
								
							}
							
						} else {
							// On a non-200 status, the list is left as it was, the page goes back
							// to the last one loaded and message is shown as a toast.
							if(mOnGoingPage > 1) {
								mOnGoingPage--;
							}
							if(getActivity() != null) {
								Toast.makeText(getActivity().getBaseContext(), message, Toast.LENGTH_SHORT).show();
							}
						}
					}
				});
	}


    @Override
    public void onClick(View v) {
    	// Each sort label sets order_by, turns itself blue and the other three labels black, and
    	// reloads from page 1; the gender label only opens the popup, whose listener does the
    	// reload.
    	switch (v.getId()) {
		case R.id.select_gender:
		
    		// A new popup is built on every tap; itemsOnClick dismisses whichever one menuWindow
    		// holds at the time.
    		menuWindow = new SelectPicPopupWindow(getActivity(), itemsOnClick);
            menuWindow.showAtLocation((View) getActivity().findViewById(R.id.select_gender),Gravity.CENTER, 0, 0);
			
			break;
			
		case R.id.select_distance:
			order_by = 0 ; 
			
			tvSelectDistance.setTextColor(0xff1192cb);
			tvSelectOrder.setTextColor(0xff000000);
			tvSelectFeedback.setTextColor(0xff000000);
			tvSelectGender.setTextColor(0xff000000);
			mOnGoingPage=1;
        	mOnGoingEnd = false;
          getAllMassagerList(); 
			break;
		case R.id.select_order_quantity:
			order_by = 1 ; 
			
			tvSelectDistance.setTextColor(0xff000000);
			tvSelectOrder.setTextColor(0xff1192cb);
			tvSelectFeedback.setTextColor(0xff000000);
			tvSelectGender.setTextColor(0xff000000);
			mOnGoingPage=1;
			mOnGoingEnd = false;
            getAllMassagerList(); 
			break;
		case R.id.select_Feedback_Rate:
			order_by = 2 ; 
			 
			tvSelectDistance.setTextColor(0xff000000);
			tvSelectOrder.setTextColor(0xff000000);
			tvSelectFeedback.setTextColor(0xff1192cb);
			tvSelectGender.setTextColor(0xff000000);
			mOnGoingPage=1;
        	mOnGoingEnd = false;
            getAllMassagerList(); 
			break;	
		default:
			break;
		}
		
	}
	//为弹出窗口实现监听类 
	private View.OnClickListener  itemsOnClick = new View.OnClickListener(){

		@Override
		public void onClick(View v) {
			menuWindow.dismiss();
			// The ids map to sex as btn_take_photo to all (2), btn_pick_photo to male (0) and
			// btn_cancel to female (1); each choice reloads from page 1 with the current order_by.
			switch (v.getId()) {
			case R.id.btn_take_photo://全部
				mOnGoingEnd = false;
				sex = 2;
				mOnGoingPage=1;
	            getAllMassagerList(); 
				break;
			case R.id.btn_pick_photo://男
				mOnGoingEnd = false;
				sex = 0;
				mOnGoingPage=1;
	            getAllMassagerList(); 
				break;
			case R.id.btn_cancel://女
				mOnGoingEnd = false;
				sex = 1;
				mOnGoingPage=1;
	            getAllMassagerList(); 
				break;
			default:
				break;
			}
			
		}
	};	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

		
	}


}
