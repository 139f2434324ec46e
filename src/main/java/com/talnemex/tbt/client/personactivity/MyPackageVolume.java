/*
 * Fragment that shows the user's packages in an expandable list, or a placeholder view when there
 * are none. onCreateView inflates the layout, binds an ExpandableAdapter to an initially empty
 * list and calls getUserCombos. That method posts the session user id, token and client type. On
 * status 200 the JSON data is parsed into UserComboVo objects. A non-empty result replaces the
 * adapter's data and shows leirong; an empty one shows bgbgbg and hides leirong.
 */
package com.talnemex.tbt.client.personactivity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.ExpandableListView.OnChildClickListener;
import android.widget.ExpandableListView.OnGroupClickListener;
import android.widget.ExpandableListView.OnGroupCollapseListener;
import android.widget.ExpandableListView.OnGroupExpandListener;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import org.apache.http.HttpStatus;

import com.google.gson.reflect.TypeToken;
import com.talnemex.tbt.client.R;
import com.talnemex.tbt.client.adapter.ExpandableAdapter;
import com.talnemex.tbt.client.http.AsyncHttpTask;
import com.talnemex.tbt.client.http.AsyncHttpTask.HttpGsonResponseListener;
import com.talnemex.tbt.client.http.HttpNameValuePairParams;
import com.talnemex.tbt.client.http.UrlConstant;
import com.talnemex.tbt.client.model.vo.UserComboVo;
import com.talnemex.tbt.client.util.GsonUtil;
import com.talnemex.tbt.client.util.MLog;
import com.talnemex.tbt.client.util.UserSessionContainer;

import java.util.ArrayList;
import java.util.List;

public class MyPackageVolume extends Fragment {
	ExpandableListView expandableListView;//包套
	ExpandableAdapter adapter;
	/**
	 * Starts empty so the adapter has a non-null list before the first reply; a successful reply
	 * replaces this reference with the parsed list.
	 */
	List<UserComboVo> list=new ArrayList<UserComboVo>();
	TextView bgbgbg;
	LinearLayout leirong;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Inflating with a null root means the layout parameters of the XML root are not resolved
		// against the pager's container.
		View view = inflater.inflate(R.layout.package_volume, null);
		expandableListView=(ExpandableListView) view.findViewById(R.id.expandable);
		bgbgbg=(TextView) view.findViewById(R.id.bgbgbg);
		leirong=(LinearLayout) view.findViewById(R.id.leirong);
		// The adapter gets the activity's base context, so the fragment must be attached to its
		// activity when this runs; it also receives the list view itself.
		adapter = new ExpandableAdapter(this.getActivity().getBaseContext(), list,expandableListView);
		expandableListView.setAdapter(adapter);

		// Returning false lets the list do its default expand or collapse when a group is tapped.
		expandableListView.setOnGroupClickListener(new OnGroupClickListener() {
			@Override
			public boolean onGroupClick(ExpandableListView parent, View v,
										int groupPosition, long id) {
				return false;
			}
		});
		expandableListView.setOnGroupCollapseListener(new OnGroupCollapseListener() {
			@Override
			public void onGroupCollapse(int groupPosition) {
			}
		});
		expandableListView.setOnGroupExpandListener(new OnGroupExpandListener() {
			@Override
			public void onGroupExpand(int groupPosition) {
			}
		});

		// Returning false leaves child taps unhandled, so tapping a child has no effect here.
		expandableListView.setOnChildClickListener(new OnChildClickListener() {
			@Override
			public boolean onChildClick(ExpandableListView parent, View v,
										int groupPosition, int childPosition, long id) {
				return false;
			}
		});
		// The request starts each time the view is created, so coming back to this page after its
		// view was destroyed reloads the data.
		getUserCombos();
		return view;
	}

	private void getUserCombos() {
		AsyncHttpTask asyncHttpTask = new AsyncHttpTask(this.getActivity());
		HttpNameValuePairParams paramsadd = new HttpNameValuePairParams();
		paramsadd.add("user_id", UserSessionContainer.getUserSession().getId());          //用户ID
		paramsadd.add("client_type", "android");                                 //客户端类型
		paramsadd.add("token", UserSessionContainer.getUserSession().getToken());        //已经登录token
		MLog.d("http://www.service.example/mobile/api/open");
		asyncHttpTask.asyncHttpPostTask(UrlConstant.getUserCombos,
				paramsadd, new HttpGsonResponseListener() {
					@Override
					public void onComplete(int status, String message, Object data) {
						if(status==HttpStatus.SC_OK){
							list=GsonUtil.getGson().fromJson(data.toString(), new TypeToken<List<UserComboVo>>(){}.getType());
							// For example, a reply of "[]" parses to a list of size 0. The
							// placeholder then shows, and the adapter keeps its earlier contents
							// but they stay hidden.
							if(list.size()>0){
								adapter.setList(list);
								adapter.notifyDataSetChanged();
								bgbgbg.setVisibility(View.GONE);
								leirong.setVisibility(View.VISIBLE);
							}else{
								bgbgbg.setVisibility(View.VISIBLE);
								leirong.setVisibility(View.GONE);
							}
						}else if(getActivity()!=null){
							// On failure the server message is shown, unless the screen was left
							// meanwhile, and the visibility of bgbgbg and leirong is left as it was.
							Toast.makeText(getActivity().getBaseContext(), message, Toast.LENGTH_SHORT).show();
						}
					}
				});
	}
}
