/*
 * Runs the first page of the client: a city label, an ad slider, six category tabs, and either a
 * product list or a list of purchasable combos with a quantity and payment panel. onCreateView
 * binds the views and starts two independent POSTs, one for the classifies and one for the ads.
 * The classify response labels the first five tabs and loads the first classify's products through
 * getProductList, which every tab click, pull-to-refresh and onResume reuses; the sixth tab loads
 * combos instead. Picking a combo opens popu_check, whose confirm button leads to buyCombo and
 * then genPayReq, which hands a PayReq to the WeChat SDK. selectedTab, listTcf, listcmv,
 * checktaocanjuanposition, number, allMoney and clicks are shared by these handlers, and msgApi
 * must exist from onCreate before any payment call.
 */
package com.talnemex.tbt.client.project;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ExpandableListView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.daimajia.slider.library.Animations.DescriptionAnimation;
import com.daimajia.slider.library.SliderLayout;
import com.daimajia.slider.library.SliderTypes.BaseSliderView;
import com.daimajia.slider.library.SliderTypes.DefaultSliderView;
import com.google.gson.reflect.TypeToken;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.talnemex.tbt.client.R;
import com.talnemex.tbt.client.adapter.FirstPagerAdapter;
import com.talnemex.tbt.client.adapter.MExpandableAdapter;
import com.talnemex.tbt.client.adress.GetCitysActivity;
import com.talnemex.tbt.client.http.AsyncHttpTask;
import com.talnemex.tbt.client.http.HttpNameValuePairParams;
import com.talnemex.tbt.client.http.UrlConstant;
import com.talnemex.tbt.client.model.TAd;
import com.talnemex.tbt.client.model.TClassify;
import com.talnemex.tbt.client.model.TProject;
import com.talnemex.tbt.client.model.vo.ComboMobileVo;
import com.talnemex.tbt.client.model.vo.WeiXinAppPayVo;
import com.talnemex.tbt.client.technicianactivity.ProjectDatails;
import com.talnemex.tbt.client.telephone.TelephoneMessge;
import com.talnemex.tbt.client.util.AddressContainer;
import com.talnemex.tbt.client.util.ContainPay;
import com.talnemex.tbt.client.util.CustomDialog;
import com.talnemex.tbt.client.util.CustomProgressDialog;
import com.talnemex.tbt.client.util.GsonUtil;
import com.talnemex.tbt.client.util.MLog;
import com.talnemex.tbt.client.util.ReservationPrestore;
import com.talnemex.tbt.client.util.UserSessionContainer;
import com.talnemex.tbt.client.util.Utils;
import com.talnemex.tbt.customControl.ExpandListView;
import com.talnemex.tbt.customControl.LecoExpandableListView;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as the click listener for the tabs, the address views and the panel buttons, and as the
 * item listener of listView; onItemClick reads listviewtype to tell a product tap from a combo
 * tap.
 */
public class FirstPageFramgent extends Fragment implements View.OnClickListener,
		AdapterView.OnItemClickListener {
	/**
	 * Handed to the first FirstPagerAdapter; getProductList later replaces the reference with each
	 * parsed response and passes it to the adapter again, so the adapter and this field only stay
	 * in step through setList or a new adapter.
	 */
	List<TProject> listBean = new ArrayList<TProject>();
	ExpandListView listView;
	ImageView bgbgbg;
	ImageView mHand;
	LinearLayout leirong;
	FirstPagerAdapter adapter;
	int position = 0;
	boolean flag = true;

	/**
	 * Sent as the page parameter of every product request; nothing shown changes it, so each
	 * request asks for page 1 with 20 items.
	 */
	int page = 1;

	private PullToRefreshScrollView mRefreshScrollView;
	SliderLayout sl;
	TextView one_anniu, two_anniu, third_anniu, fourth_anniu, fivif_anniu,
			six_anniu;
	TextView getaddress, tishi;
	/**
	 * Total shown in the purchase panel, recomputed from the selected combo's price and number
	 * whenever the panel opens or the quantity changes; the starting value is read only if confirm
	 * is pressed before that.
	 */
	double allMoney = 5000;
	/**
	 * Quantity of the selected combo, never below 1 because csubtract clamps it; it is kept across
	 * combo choices and onResume does not reset it.
	 */
	int number = 1;
	LinearLayout one;
	/**
	 * Overlay holding the combo name, quantity buttons, total and the cancel/confirm buttons;
	 * shown by purchasePackages or onItemClick and hidden by cancel, genPayReq and onResume.
	 */
	FrameLayout popu_check;
	TextView tvadd, tvsubtract, tvnumber, tvorderAllmoney, card_name;
	Button cancl, queding;

	/**
	 * Classifies from the server in server order; indexes 0 to 4 back the first five tabs, so a
	 * tab whose index is beyond the list size does nothing when clicked.
	 */
	List<TClassify> listTcf = new ArrayList<TClassify>();
	/**
	 * Combos from the last combo request; checktaocanjuanposition indexes into it.
	 */
	List<ComboMobileVo> listcmv = new ArrayList<ComboMobileVo>();

	List<TAd> listtd = new ArrayList<TAd>();
	LecoExpandableListView expandableListView;
	/**
	 * Tab currently highlighted; the switch code always restyles this one as unselected before
	 * pointing it at the new tab, so exactly one tab carries the selected style.
	 */
	TextView selectedTab = null;
	private final int ORDINARY_LISTVIEW = -1, EXPANDABLE_LISTVIEW = 1;
	/**
	 * Starts in ordinary mode; only the sixth tab switches it to expandable mode and every other
	 * tab, refresh path and onResume switches it back.
	 */
	int listviewtype = ORDINARY_LISTVIEW;
	MExpandableAdapter exadapter;

	/**
	 * Creates msgApi here instead of in onCreateView so it exists before any view callback can
	 * reach isWXAppInstalledAndSupported or genPayReq.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// 通过WXAPIFactory工厂，获取IWXAPI的实例
		msgApi = WXAPIFactory.createWXAPI(getActivity(), null);
	}

	/**
	 * Inflates without a parent, binds every view and listener, marks the first tab as selected,
	 * then fires the classify and ad requests; their callbacks fill the tabs, list and slider
	 * later.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.first_view_pager, null);

		// 展示商品是否购买的浮动框
		popu_check = (FrameLayout) view.findViewById(R.id.popu_check);
		// Cancel only hides the panel; checktaocanjuanposition, number and allMoney keep their
		// values for the next time it opens.
		cancl = (Button) view.findViewById(R.id.cancl);
		cancl.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				popu_check.setVisibility(View.GONE);
			}
		});
		queding = (Button) view.findViewById(R.id.queding);
		queding.setOnClickListener(this);
		tvadd = (TextView) view.findViewById(R.id.cadd);
		tvsubtract = (TextView) view.findViewById(R.id.csubtract);
		tvnumber = (TextView) view.findViewById(R.id.cnumber);
		tvadd.setOnClickListener(this);
		tvsubtract.setOnClickListener(this);
		tvorderAllmoney = (TextView) view.findViewById(R.id.rese_all_money);
		card_name = (TextView) view.findViewById(R.id.card_name);

		bgbgbg = (ImageView) view.findViewById(R.id.bgbgbg);
		leirong = (LinearLayout) view.findViewById(R.id.leirong);
		listView = (ExpandListView) view.findViewById(R.id.project_listview);
		listView.setOnItemClickListener(this);
		listView.setVisibility(View.VISIBLE);
		getaddress = (TextView) view.findViewById(R.id.first_adress);

		one = (LinearLayout) view.findViewById(R.id.one);
		one.setOnClickListener(this);

		getaddress.setOnClickListener(this);

		mRefreshScrollView = (PullToRefreshScrollView) view
				.findViewById(R.id.scrollview);
		sl = (SliderLayout) view.findViewById(R.id.slider);
		one_anniu = (TextView) view.findViewById(R.id.one_anniu);
		two_anniu = (TextView) view.findViewById(R.id.two_anniu);
		third_anniu = (TextView) view.findViewById(R.id.third_anniu);
		fourth_anniu = (TextView) view.findViewById(R.id.fourth_anniu);
		fivif_anniu = (TextView) view.findViewById(R.id.fivif_anniu);
		six_anniu = (TextView) view.findViewById(R.id.six_anniu);
		one_anniu.setOnClickListener(this);
		two_anniu.setOnClickListener(this);
		third_anniu.setOnClickListener(this);
		fourth_anniu.setOnClickListener(this);
		fivif_anniu.setOnClickListener(this);
		six_anniu.setOnClickListener(this);

		selectedTab = one_anniu;

		tishi = (TextView) view.findViewById(R.id.tishi);
		// Starts with the empty listBean so the list has an adapter before the first response
		// arrives.
		adapter = new FirstPagerAdapter(getActivity(), listBean);
		listView.setAdapter(adapter);
		getaddress.setText(AddressContainer.getadress().getCity_name());

		// 可点击的listView控件，点击即可选择优惠券并且展开显示
		expandableListView = (LecoExpandableListView) view
				.findViewById(R.id.expandable);
		// All four expandable-list listeners are no-ops; returning false from the group and child
		// handlers leaves the default expand and collapse behaviour in place.
		expandableListView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
			@Override
			public boolean onGroupClick(ExpandableListView parent, View v,
					int groupPosition, long id) {

				return false;
			}
		});
		// 折叠效果
		expandableListView.setOnGroupCollapseListener(new ExpandableListView.OnGroupCollapseListener() {
			@Override
			public void onGroupCollapse(int groupPosition) {
			}
		});
		// 展开效果
		expandableListView.setOnGroupExpandListener(new ExpandableListView.OnGroupExpandListener() {
			@Override
			public void onGroupExpand(int groupPosition) {
			}
		});
		// 点击子项的事件
		expandableListView.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
			@Override
			public boolean onChildClick(ExpandableListView parent, View v,
					int groupPosition, int childPosition, long id) {

				return false;
			}
		});

		// Product loading hangs off this request because getProductList needs a classify id from
		// its response.
		getEnableClassify();

		initRefreshView();
		getAdList();
		return view;
	}

	/**
	 * Posts with no parameters. A specific rmessage value is checked before the status code and
	 * leads to a type 3 dialog whose confirm button re-runs this method and getAdList; on 200 the
	 * body is parsed into listTcf.
	 */
	private void getEnableClassify() {
		AsyncHttpTask task = new AsyncHttpTask(
				getActivity());

		HttpNameValuePairParams params = new HttpNameValuePairParams();
		MLog.d("http://www.service.example/mobile/api/open");
		task.asyncHttpPostTask(
				UrlConstant.getEnableClassify, params,
				new AsyncHttpTask.HttpGsonResponseListener() {

					@Override
					public void onComplete(int rcode, String rmessage,
							Object response) {
						if (rmessage.toString().equals("\u7f51\u7edc\u9519\u8bef")) {
							// The callback can arrive after the fragment has detached, when
							// getActivity() returns null and a dialog cannot be built.
							if (getActivity() != null)
								showAlertDialog(3, "\u8bf7\u68c0\u67e5\u662f\u5426\u6253\u5f00\u7f51\u7edc\uff1f");

						} else if (rcode == 200) {
							listTcf = GsonUtil.getGson().fromJson(
									response.toString(),
									new TypeToken<List<TClassify>>() {
									}.getType());

							// 服务器返回的分类可能少于五个
							if (listTcf.size() > 0)
								one_anniu.setText(listTcf.get(0).getName());
							// Each label is set only when its index exists; for example, three
							// classifies label tabs one to three and leave the fourth and fifth
							// with their layout text.
							if (listTcf.size() > 1)
								two_anniu.setText(listTcf.get(1).getName());
							if (listTcf.size() > 2)
								third_anniu.setText(listTcf.get(2).getName());
							if (listTcf.size() > 3)
								fourth_anniu.setText(listTcf.get(3).getName());
							if (listTcf.size() > 4)
								fivif_anniu.setText(listTcf.get(4).getName());
							// Loads the first classify's products right away, matching the first
							// tab that onCreateView already marked as selected.
							if (listTcf.size() > 0)
								getProductList(listTcf.get(0).getId());
						}
					}
				});

	}

	private WeiXinAppPayVo wxp;

	/**
	 * Both checks must pass before the WeChat payment path in onClick runs; otherwise the user
	 * gets a toast instead.
	 */
	private boolean isWXAppInstalledAndSupported() {
		return msgApi.isWXAppInstalled()
				&& msgApi.isWXAppSupportAPI();
	}

	private IWXAPI msgApi;

	/**
	 * Posts the user id, token, selected combo id and quantity. checktaocanjuanposition must
	 * already point at a combo, which only purchasePackages or onItemClick arrange; while it is
	 * still -1, the listcmv lookup throws.
	 */
	private void buyCombo() {
		AsyncHttpTask task = new AsyncHttpTask(
				getActivity());
		HttpNameValuePairParams params = new HttpNameValuePairParams();

		params.add("user_id", UserSessionContainer.getUserSession().getId());
		params.add("client_type", "android");
		params.add("token", UserSessionContainer.getUserSession().getToken());
		params.add("combo_id", listcmv.get(checktaocanjuanposition).getId());
		params.add("amount", number);
		MLog.d("http://www.service.example/mobile/api/open");
		task.asyncHttpPostTask(
				UrlConstant.buyCombo, params, new AsyncHttpTask.HttpGsonResponseListener() {

			@Override
			public void onComplete(int rcode, String rmessage, Object response) {
				// Responses other than 200 are dropped without feedback, and clicks stays above
				// zero until onResume, so confirm does not resend until then.
				if (rcode == 200) {
					wxp = GsonUtil.getGson().fromJson(response.toString(),
							new TypeToken<WeiXinAppPayVo>() {
							}.getType());
					// Stores the server order id in ReservationPrestore before the payment request
					// goes out, where code outside this fragment can read it.
					ReservationPrestore.getOrder().setCannelordid(
							wxp.getOrder_id());
					genPayReq(wxp);

				}
			}
		});
	}

	/**
	 * Always asks for the first 20 combos; on 200 it rebuilds the adapter from listcmv even when
	 * parsing failed, in which case the earlier list is shown again.
	 */
	private void getEnabledComboList() {
		AsyncHttpTask task = new AsyncHttpTask(
				getActivity());

		HttpNameValuePairParams params = new HttpNameValuePairParams();
		params.add("page", 1);
		params.add("page_size", 20);

		MLog.d("http://www.service.example/mobile/api/open");
		task.asyncHttpPostTask(
				UrlConstant.getEnabledComboList, params,
				new AsyncHttpTask.HttpGsonResponseListener() {

					@Override
					public void onComplete(int rcode, String rmessage,
							Object response) {
						if (rcode == 200) {
							MLog.e(response.toString());
							try {
								JSONObject result = new JSONObject(response
										.toString());
								if (result != null) {
									JSONArray jArray = result
											.getJSONArray("result");
									if (jArray != null) {
										listcmv = GsonUtil.getGson().fromJson(
												jArray.toString(),
												new TypeToken<List<ComboMobileVo>>() {
												}.getType());
									}
								}
							} catch (JSONException e) {
								e.printStackTrace();
							}

							// The adapter receives this fragment along with the list.
							exadapter = new MExpandableAdapter(
									FirstPageFramgent.this,
									listcmv);

							expandableListView
									.setAdapter(exadapter);

							// Takes listView's layout params object, sets it to 1000 pixels tall
							// and assigns it to the expandable list, fixing that list's height.
							ViewGroup.LayoutParams params = listView.getLayoutParams();
							params.height = 1000;
							expandableListView
									.setLayoutParams(params);

						}
					}
				});
	}

	/**
	 * Runs on first show and on every return, for example back from GetCitysActivity,
	 * ProjectDatails or the payment screen.
	 */
	@Override
	public void onResume() {
		super.onResume();

		// A city id of -1 opens a type 2 dialog whose confirm button opens GetCitysActivity; no
		// list is reset or reloaded in that case.
		if (AddressContainer.getadress().getCity_id() == -1) {

			showAlertDialog(2, "\u5b9a\u4f4d\u5931\u8d25\u8bf7\u624b\u52a8\u9009\u62e9\u5730\u5740!");

		} else {
			// Re-arms the one-shot purchase guard used by the confirm button.
			clicks = 0;
			getaddress.setText(AddressContainer.getadress().getCity_name());
			// Resets the UI to the first tab so the reload below matches the highlighted tab.
			if (selectedTab != one_anniu) {
				listView.setVisibility(View.VISIBLE);
				expandableListView.setVisibility(View.GONE);
				selectedTab.setBackgroundResource(R.drawable.c01);
				one_anniu.setBackgroundResource(R.drawable.c02);
				one_anniu.setTextColor(0xFFFFFFFF);
				selectedTab.setTextColor(0xFF6F5E32);
				selectedTab = one_anniu;
			}
			popu_check.setVisibility(View.GONE);
			listviewtype = ORDINARY_LISTVIEW;
			listBean.clear();
			Utils.technicianType = 0;
			// On the very first resume listTcf is still empty, so products arrive only through
			// getEnableClassify's callback; later resumes reload here.
			if (listTcf != null && listTcf.size() > 0) {
				getProductList(listTcf.get(0).getId());
			}
		}

	}

	/**
	 * Only pull-down is enabled, and scrolling is blocked while a refresh runs.
	 */
	private void initRefreshView() {
		mRefreshScrollView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
		mRefreshScrollView.setScrollingWhileRefreshingEnabled(false);
		mRefreshScrollView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ScrollView>() {

			@Override
			public void onPullDownToRefresh(
					PullToRefreshBase<ScrollView> refreshView) {
				// Updates the last-updated label with the current date and time, in abbreviated
				// form.
				String label = DateUtils.formatDateTime(getActivity()
						.getApplicationContext(), System.currentTimeMillis(),
						DateUtils.FORMAT_SHOW_TIME
								| DateUtils.FORMAT_SHOW_DATE
								| DateUtils.FORMAT_ABBREV_ALL);
				refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(
						"\u4e0a\u6b21\u5237\u65b0:" + label);
				// Moves only the tab highlight back to the first tab; list visibility and
				// listviewtype are left as they were.
				if (selectedTab != one_anniu) {
					selectedTab.setBackgroundResource(R.drawable.c01);
					one_anniu.setBackgroundResource(R.drawable.c02);
					one_anniu.setTextColor(0xFFFFFFFF);
					selectedTab.setTextColor(0xFF6F5E32);
					selectedTab = one_anniu;
				}
				Utils.technicianType = 0;
				// An empty listTcf means the classify request never succeeded, so the dialog
				// offers to retry it instead of loading products.
				if (listTcf.size() == 0) {
					showAlertDialog(3, "\u8bf7\u68c0\u67e5\u662f\u5426\u6253\u5f00\u7f51\u7edc\uff1f");
				} else {
					getProductList(listTcf.get(0).getId());
				}
			}

			@Override
			public void onPullUpToRefresh(
					PullToRefreshBase<ScrollView> refreshView) {

			}
		});
	}

	/**
	 * Shows a non-cancelable progress dialog, posts city, district, classify id, page and page
	 * size, and on reply dismisses the dialog, ends any pull-to-refresh and swaps the bgbgbg image
	 * for the leirong content.
	 */
	private void getProductList(int tClassid) {
		CustomProgressDialog progressDialog = new CustomProgressDialog(
				getActivity());
		progressDialog.setMessage("");
		progressDialog.setCancelable(false);
		progressDialog.show();
		AsyncHttpTask task = new AsyncHttpTask(
				getActivity());

		HttpNameValuePairParams params = new HttpNameValuePairParams();
		// City and district come from AddressContainer at call time, so a city chosen in
		// GetCitysActivity applies on the next load.
		params.add("city_id", AddressContainer.getadress().getCity_id());
		params.add("district_id", AddressContainer.getadress().getDistrict_id());

		params.add("classify_id", tClassid);

		params.add("page", page);
		params.add("page_size", 20);

		MLog.d("http://www.service.example/mobile/api/open");
		task.asyncHttpPostTask(
				UrlConstant.getprojects, params, new AsyncHttpTask.HttpGsonResponseListener() {

			@Override
			public void onComplete(int rcode, String rmessage, Object response) {
				progressDialog.dismiss();
				mRefreshScrollView.onRefreshComplete();
				bgbgbg.setVisibility(View.GONE);
				leirong.setVisibility(View.VISIBLE);
				// For 200, the "result" array is parsed into listBean; if the JSON is malformed
				// listBean keeps its old reference, which callers have just cleared.
				if (rcode == 200) {

					try {
						JSONObject result = new JSONObject(response.toString());
						if (result != null) {
							JSONArray jArray = result.getJSONArray("result");
							if (jArray != null) {
								listBean = GsonUtil.getGson().fromJson(
										jArray.toString(),
										new TypeToken<List<TProject>>() {
										}.getType());
							}
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
					MLog.e(listBean.size() + "");

					// An empty result shows the tishi text under the still-visible list; a
					// non-empty one hides tishi and installs a fresh adapter on the new list.
					if (listBean.size() == 0) {
						listView.setVisibility(View.VISIBLE);
						tishi.setVisibility(View.VISIBLE);
						adapter.setList(listBean);
						adapter.notifyDataSetChanged();
					} else {
						listView.setVisibility(View.VISIBLE);
						tishi.setVisibility(View.GONE);

						adapter.setList(listBean);
						adapter = new FirstPagerAdapter(getActivity(),
								listBean);

						listView.setAdapter(adapter);
					}

				} else {
					// 切换分类时列表已清空
					adapter.notifyDataSetChanged();
					// Skips the toast when the fragment is detached and getActivity() returns
					// null.
					if (getActivity() != null)
						Toast.makeText(getActivity().getBaseContext(), rmessage,
								Toast.LENGTH_SHORT).show();

				}
			}
		});
	}

	/**
	 * Posts with no parameters; on 200 the body is parsed as a bare list of TAd and guanggaojiazai
	 * builds the slides, otherwise rmessage is toasted if the fragment is attached.
	 */
	private void getAdList() {
		AsyncHttpTask task = new AsyncHttpTask(
				getActivity());

		HttpNameValuePairParams params = new HttpNameValuePairParams();

		MLog.d("http://www.service.example/mobile/api/open");
		task.asyncHttpPostTask(
				UrlConstant.getAdList, params, new AsyncHttpTask.HttpGsonResponseListener() {

			@Override
			public void onComplete(int rcode, String rmessage, Object response) {
				if (rcode == 200) {
					listtd = GsonUtil.getGson().fromJson(response.toString(),
							new TypeToken<List<TAd>>() {
							}.getType());
					guanggaojiazai();
				} else if (getActivity() != null) {
					Toast.makeText(getActivity().getBaseContext(), rmessage,
							Toast.LENGTH_SHORT).show();

				}
			}
		});

	}

	/**
	 * Handles the confirm button, both address views, the six tabs and the quantity buttons, each
	 * keyed by view id.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {

		case R.id.queding:
			// When UserSessionContainer.getLogin() is true, confirm opens TelephoneMessge with
			// typen 4 and no payment starts.
			if (UserSessionContainer.getLogin()) {
				Intent intent3 = new Intent(getActivity(),
						TelephoneMessge.class);
				intent3.putExtra("typen", 4);
				startActivity(intent3);
			} else {
				if (isWXAppInstalledAndSupported()) {
					// Records type, amount, quantity and combo name in ContainPay before paying,
					// where code outside this fragment can read them.
					ContainPay.recordType = 2;
					ContainPay.purchaseRecordsMoney = allMoney;
					ContainPay.purchaseRecordsNumber = number;
					ContainPay.purchaseRecordsTitle = listcmv
							.get(checktaocanjuanposition).getName();
					// Only the first press after onResume calls buyCombo; later presses just raise
					// the counter, preventing duplicate orders until the fragment resumes again.
					clicks++;
					if (clicks == 1) {
						buyCombo(); // 跳进微信支付
					}
				} else {
					Toast.makeText(getActivity().getBaseContext(),
							"\u8bf7\u5148\u5b89\u88c5\u5fae\u4fe1\u5e76\u4e14\u6253\u5f00\u5fae\u4fe1\uff0c\u5728\u4ed8\u6b3e\uff01\uff01", Toast.LENGTH_SHORT).show();
				}
			}

			break;
		case R.id.one:
			Intent intent1 = new Intent(getActivity(), GetCitysActivity.class);
			startActivity(intent1);
			break;
		case R.id.first_adress:
			// 起跳地址 选择

			Intent intent = new Intent(getActivity(), GetCitysActivity.class);
			startActivity(intent);
			break;
		// Each of the five classify tabs checks that listTcf holds its index, restyles the tabs,
		// shows the plain list and clears listBean before reloading, so a failed load leaves an
		// empty list.
		case R.id.one_anniu:
			if (listTcf.size() < 1) // 没有该分类
				break;
			if (selectedTab != one_anniu) {
				listView.setVisibility(View.VISIBLE);
				expandableListView.setVisibility(View.GONE);
				selectedTab.setBackgroundResource(R.drawable.c01);
				one_anniu.setBackgroundResource(R.drawable.c02);
				one_anniu.setTextColor(0xFFFFFFFF);
				selectedTab.setTextColor(0xFF6F5E32);
				selectedTab = one_anniu;
			}
			Utils.technicianType = 0;
			listviewtype = ORDINARY_LISTVIEW;
			listBean.clear();
			getProductList(listTcf.get(0).getId());
			break;
		case R.id.two_anniu:
			if (listTcf.size() < 2) // 没有该分类
				break;
			if (selectedTab != two_anniu) {
				listView.setVisibility(View.VISIBLE);
				expandableListView.setVisibility(View.GONE);
				selectedTab.setBackgroundResource(R.drawable.c01);
				two_anniu.setBackgroundResource(R.drawable.c02);
				two_anniu.setTextColor(0xFFFFFFFF);
				selectedTab.setTextColor(0xFF6F5E32);
				selectedTab = two_anniu;
			}
			Utils.technicianType = 0;
			listviewtype = ORDINARY_LISTVIEW;
			listBean.clear();
			getProductList(listTcf.get(1).getId());
			break;
		case R.id.third_anniu:
			if (listTcf.size() < 3) // 没有该分类
				break;
			if (selectedTab != third_anniu) {
				listView.setVisibility(View.VISIBLE);
				expandableListView.setVisibility(View.GONE);
				selectedTab.setBackgroundResource(R.drawable.c01);
				third_anniu.setBackgroundResource(R.drawable.c02);
				third_anniu.setTextColor(0xFFFFFFFF);
				selectedTab.setTextColor(0xFF6F5E32);
				selectedTab = third_anniu;
			}
			Utils.technicianType = 0;
			listviewtype = ORDINARY_LISTVIEW;
			listBean.clear();
			getProductList(listTcf.get(2).getId());
			break;
		case R.id.fourth_anniu:
			if (listTcf.size() < 4) // 没有该分类
				break;
			if (selectedTab != fourth_anniu) {
				listView.setVisibility(View.VISIBLE);
				expandableListView.setVisibility(View.GONE);
				selectedTab.setBackgroundResource(R.drawable.c01);
				fourth_anniu.setBackgroundResource(R.drawable.c02);
				fourth_anniu.setTextColor(0xFFFFFFFF);
				selectedTab.setTextColor(0xFF6F5E32);
				selectedTab = fourth_anniu;
			}
			Utils.technicianType = 0;
			listviewtype = ORDINARY_LISTVIEW;
			listBean.clear();
			getProductList(listTcf.get(3).getId());
			break;
		case R.id.fivif_anniu:
			if (listTcf.size() < 5) // 没有该分类
				break;
			if (selectedTab != fivif_anniu) {
				listView.setVisibility(View.VISIBLE);
				expandableListView.setVisibility(View.GONE);
				selectedTab.setBackgroundResource(R.drawable.c01);
				fivif_anniu.setBackgroundResource(R.drawable.c02);
				fivif_anniu.setTextColor(0xFFFFFFFF);
				selectedTab.setTextColor(0xFF6F5E32);
				selectedTab = fivif_anniu;
			}
			listviewtype = ORDINARY_LISTVIEW;
			// The fifth tab is the only one that sets technicianType to 1; the others set it to 0.
			Utils.technicianType = 1;
			listBean.clear();
			getProductList(listTcf.get(4).getId());
			break;
		// The sixth tab needs no classify, swaps the plain list for the expandable list and loads
		// combos; technicianType is left unchanged.
		case R.id.six_anniu: {
			if (selectedTab != six_anniu) {
				listView.setVisibility(View.GONE);
				expandableListView.setVisibility(View.VISIBLE);

				selectedTab.setBackgroundResource(R.drawable.c01);
				six_anniu.setBackgroundResource(R.drawable.c02);
				six_anniu.setTextColor(0xFFFFFFFF);
				selectedTab.setTextColor(0xFF6F5E32);
				selectedTab = six_anniu;
			}

			listviewtype = EXPANDABLE_LISTVIEW;
			getEnabledComboList();
		}
			break;

		case R.id.csubtract:
			// Decrementing below 1 is undone, so pressing minus at 1 keeps the quantity at 1.
			number--;
			if (number < 1) {
				number = 1;
			}

			// The price is divided by 100.0 and multiplied by the quantity; for example, a price
			// of 1999 with quantity 3 gives 5997 / 100.0 = 59.97.
			allMoney = listcmv.get(checktaocanjuanposition).getPrice().intValue() * number
					/ 100.0;
			// Rounds to one decimal, half up, so 59.97 is shown as 60.0.
			allMoney = new BigDecimal(allMoney).setScale(1,
					BigDecimal.ROUND_HALF_UP).doubleValue();

			tvorderAllmoney.setText("\u00a5" + allMoney);
			tvnumber.setText(number + "");
			break;
		case R.id.cadd:
			// The plus button has no upper limit; it then reaches the empty default case, which
			// does nothing.
			number++;

			allMoney = listcmv.get(checktaocanjuanposition).getPrice().intValue() * number
					/ 100.0;

			allMoney = new BigDecimal(allMoney).setScale(1,
					BigDecimal.ROUND_HALF_UP).doubleValue();

			tvorderAllmoney.setText("\u00a5" + allMoney);
			tvnumber.setText(number + "");
		default:
			break;
		}
	}

	/**
	 * Index into listcmv of the combo in the panel; -1 until a combo is picked.
	 */
	private int checktaocanjuanposition = -1;
	/**
	 * Counts confirm presses since the last onResume; only the press that makes it 1 sends a buy
	 * request.
	 */
	int clicks = 0;

	// 点击可购买的卡券
	public void purchasePackages(int groupPosition) {
		// Opens the panel for the combo at groupPosition. Unlike the quantity buttons, the total
		// here is not rounded, so 1999 × 3 shows as 59.97.
		checktaocanjuanposition = groupPosition;
		card_name.setText(listcmv.get(groupPosition).getName()); // 设置套餐卷名称

		allMoney = listcmv.get(groupPosition).getPrice().intValue() * number / 100.0;
		tvorderAllmoney.setText("\u00a5" + allMoney);
		tvnumber.setText(number + "");
		popu_check.setVisibility(View.VISIBLE);// 生成浮动框

	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// In expandable mode the position indexes listcmv and opens the same panel as
		// purchasePackages, without rounding.
		if (listviewtype == EXPANDABLE_LISTVIEW) {
			checktaocanjuanposition = position;
			card_name.setText(listcmv.get(position).getName()); // 设置套餐卷名称
			allMoney = listcmv.get(position).getPrice().intValue() * number / 100.0;
			tvorderAllmoney.setText("\u00a5" + allMoney);
			tvnumber.setText(number + "");
			popu_check.setVisibility(View.VISIBLE);
		} else {
			// If AddressContainer.getjudge() returns false, the city picker opens with typen 4
			// instead of the product details.
			if (!AddressContainer.getjudge()) {
				Intent intent = new Intent(getActivity(), GetCitysActivity.class);
				intent.putExtra("typen", 4);
				startActivity(intent);
			} else {
				// Passes the tapped TProject as a Serializable under the key "gcb".
				Intent intent = new Intent(getActivity(), ProjectDatails.class);
				Bundle b = new Bundle();
				b.putSerializable("gcb", listBean.get(position));
				intent.putExtras(b);
				startActivity(intent);
			}
		}

	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		flag = false;
	}

	// 加载广告
	public void guanggaojiazai() {

		// Adds one slide per ad on every call, appending to any slides already present; the final
		// link is captured for that slide's click handler.
		for (int j = 0; j < listtd.size(); j++) {
			final String url = listtd.get(j).getLink();

			DefaultSliderView sliderView = new DefaultSliderView(
					FirstPageFramgent.this.getActivity());
			sliderView
					.image(UrlConstant.SERVER_IMG
							+ listtd.get(j).getImage())
					.setScaleType(BaseSliderView.ScaleType.Fit)// 这个是设置图片是否填满空间
					.setOnSliderClickListener(new BaseSliderView.OnSliderClickListener() {

						@Override
						public void onSliderClick(BaseSliderView slider) {

							// When UserSessionContainer.getLogin() is true, a slide tap opens
							// TelephoneMessge with typen 3 and the ad link is not used.
							if (UserSessionContainer.getLogin()) {
								Intent intent = new Intent(getActivity(),
										TelephoneMessge.class);
								intent.putExtra("typen", 3);
								startActivity(intent);
							} else {
								Intent it = new Intent(Intent.ACTION_VIEW);
								// A link ending in "user_id=" gets the session user id appended,
								// for example a link ending "user_id=" with id 42 opens with
								// "user_id=42".
								if (url.endsWith("user_id=")) {
									it.setData(Uri.parse(url
											+ UserSessionContainer
													.getUsersession().getId()));
								} else {
									it.setData(Uri.parse(url));
								}

								// Wrapping the intent in a chooser makes the user pick an app to
								// view the link.
								it = Intent.createChooser(it, null);
								startActivity(it);

							}

						}
					});

			sl.addSlider(sliderView);
		}

		// 幻灯片切换的动画效果
		sl.setPresetTransformer(SliderLayout.Transformer.Default);
		// Slides change every 5000 ms, with a centred bottom indicator.
		sl.setPresetIndicator(SliderLayout.PresetIndicators.Center_Bottom);
		sl.setCustomAnimation(new DescriptionAnimation());
		sl.setDuration(5000); // 设置幻灯片的切换时间间隔

	}

	/**
	 * Builds the WeChat pay request from the order fields the server returned; only appId and
	 * packageValue are fixed here.
	 */
	private void genPayReq(WeiXinAppPayVo payVo) {
		PayReq req = new PayReq();
		req.appId = "YOUR_WX_APP_ID";
		req.partnerId = payVo.partnerId;
		req.prepayId = payVo.prepayId;
		req.packageValue = "Sign=WXPay";
		req.nonceStr = payVo.nonceStr;
		req.timeStamp = payVo.timeStamp;
		req.sign = payVo.sign;
		// The app id is registered with msgApi before sendReq, since the SDK sends requests on
		// behalf of a registered app.
		msgApi.registerApp(req.appId);
		msgApi.sendReq(req);
		// Hides the panel once the request is sent; the payment result is not handled in this
		// fragment.
		popu_check.setVisibility(View.GONE);
	}

	/**
	 * Builds a non-cancelable dialog whose confirm action depends on type: 2 opens the city
	 * picker, 3 re-runs the classify and ad requests, and any other value just closes it. Only
	 * type 1 adds a negative button.
	 */
	public void showAlertDialog(final int type, String message) {

		CustomDialog.Builder builder = new CustomDialog.Builder(getActivity());
		builder.setCancelable(false);
		builder.setTitle("\u63d0\u793a");
		builder.setMessage(message);
		DialogInterface.OnClickListener clickListener = new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				switch (which) {
				// No neutral button is added here, so this case is not reached from dialogs this
				// method builds.
				case DialogInterface.BUTTON_NEUTRAL:
					dialog.dismiss();
					break;
				case DialogInterface.BUTTON_NEGATIVE:
					dialog.dismiss();
					System.out.println("CCCCCCCCCCCC");
					break;
				case DialogInterface.BUTTON_POSITIVE:
					if (type == 2) {
						Intent intent = new Intent(getActivity(),
								GetCitysActivity.class);
						startActivity(intent);
					}
					if (type == 3) {
						getEnableClassify();
						getAdList();
					}
					dialog.dismiss();
					break;
				default:
					break;
				}
			}
		};
		builder.setPositiveButton("\u786e\u5b9a", clickListener);
		if (type == 1) {
			builder.setNegativeButton("\u53d6\u6d88", clickListener);
		}
		builder.create().show();
	}

}
