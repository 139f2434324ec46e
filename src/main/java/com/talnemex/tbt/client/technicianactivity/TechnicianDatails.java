/*
 * Shows one technician's or expert's profile with their service projects, and fills the shared
 * ReservationPrestore order before opening TimeGridView to pick a time. onCreate reads a
 * MassagerVo from the "gcb" extra and starts two independent POST requests. One fills the
 * expandable project list through the adapter; the other loads the full profile into mmassagerVo
 * and calls init() to fill the header. The reserve button copies the chosen project and technician
 * into the order, then either goes straight to time selection or opens a popup where the service
 * way and head count are chosen. setNumPrice works out the prices in cents from the fields number,
 * athomeoratstore and allMoney.
 */
package com.talnemex.tbt.client.technicianactivity;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.format.DateUtils;
import android.text.style.TextAppearanceSpan;
import android.view.View;
import android.widget.Button;
import android.widget.ExpandableListView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.reflect.TypeToken;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.talnemex.tbt.client.R;
import com.talnemex.tbt.client.adapter.TeacherExpandableAdapter;
import com.talnemex.tbt.client.apploction.MyApp;
import com.talnemex.tbt.client.http.AsyncHttpTask;
import com.talnemex.tbt.client.http.HttpNameValuePairParams;
import com.talnemex.tbt.client.http.UrlConstant;
import com.talnemex.tbt.client.model.TUserAddress;
import com.talnemex.tbt.client.model.vo.MassagerVo;
import com.talnemex.tbt.client.model.vo.ProjectVo;
import com.talnemex.tbt.client.util.CustomDialog;
import com.talnemex.tbt.client.util.CustomProgressDialog;
import com.talnemex.tbt.client.util.GsonUtil;
import com.talnemex.tbt.client.util.MLog;
import com.talnemex.tbt.client.util.ReservationPrestore;
import com.talnemex.tbt.client.util.TimeContainer;
import com.talnemex.tbt.client.util.TimeGridView;
import com.talnemex.tbt.client.util.Utils;
import com.talnemex.tbt.customControl.LecoExpandableListView;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * A single onClick dispatches on view id for add, subtract, queding, athome, upshop,
 * looking_credentials, upordown_ll and Reservation_service; back, backimage and cancl have their
 * own listeners.
 */
public class TechnicianDatails extends Activity implements View.OnClickListener {

	ImageView ivHandImage, ivSex, bgbgbg, ivupordown;
	TextView tvMassagerName, tvOrderSum, tvStatic, tvAddress, tvAge,
			tvPersonalProfile, tvBelongStore, tvsubtract, tvnumber, tvorderAllmoney,
			tvadd, athome, upshop, back, rese_all_one_money;
	TextView Reservationservice;
	Button cancl, queding;
	FrameLayout leirong, popu_check;
	LinearLayout backimage, looking_credentials, llupordown_ll;
	TUserAddress addressvo;
	MassagerVo mmassagerVo, mmassagerVob;
	List<ProjectVo> listBean = new ArrayList<ProjectVo>();
	TeacherExpandableAdapter adapter;
	LecoExpandableListView expandableListView;
	View viewbg = null;
	/**
	 * Index into listBean of the last clicked project group; -1 means nothing is chosen yet, and
	 * the reserve button then only shows an alert.
	 */
	int tposition = -1;
	/**
	 * Toggle for the work-experience text: 1 means it is cut to ten characters, 2 means it is
	 * shown in full.
	 */
	int n = 1;
	TextView technic_title;
	/**
	 * athomeoratstore is the order's serviceWay plus one (1 at home for way 0, 2 in store for way
	 * 1); allMoney is the last total in cents from setNumPrice and is written to the order by
	 * queding.
	 */
	int number = 1, athomeoratstore = 1, allMoney = 0;
	// 推荐专家没有人数了
	int weishu = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.technician_details);
		MyApp.getapp().addActivity(this);
		bgbgbg = (ImageView) findViewById(R.id.bgbgbg);
		leirong = (FrameLayout) findViewById(R.id.leirong);
		popu_check = (FrameLayout) findViewById(R.id.popu_check);
		backimage = (LinearLayout) findViewById(R.id.backimage);
		back = (TextView) findViewById(R.id.back);
		back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		backimage.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				finish();
			}
		});
		cancl = (Button) findViewById(R.id.cancl);
		cancl.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Closing the popup puts the mode back to at home and writes nothing to the order,
				// so number and allMoney are only saved through queding.
				athomeoratstore = 1;
				popu_check.setVisibility(View.GONE);

			}
		});
		queding = (Button) findViewById(R.id.queding);
		queding.setOnClickListener(this);
		tvadd = (TextView) findViewById(R.id.add);
		technic_title = (TextView) findViewById(R.id.technic_title);
		tvsubtract = (TextView) findViewById(R.id.subtract);
		tvnumber = (TextView) findViewById(R.id.number);
		tvadd.setOnClickListener(this);
		tvsubtract.setOnClickListener(this);
		tvorderAllmoney = (TextView) findViewById(R.id.rese_all_money);
		athome = (TextView) findViewById(R.id.athome);
		upshop = (TextView) findViewById(R.id.upshop);

		looking_credentials = (LinearLayout) findViewById(R.id.looking_credentials);
		looking_credentials.setOnClickListener(this);

		mRefreshScrollView = (PullToRefreshScrollView) findViewById(R.id.scrollview);
		Reservationservice = (TextView) findViewById(R.id.Reservation_service);
		Reservationservice.setOnClickListener(this);
		llupordown_ll = (LinearLayout) findViewById(R.id.upordown_ll);
		llupordown_ll.setOnClickListener(this);
		ivupordown = (ImageView) findViewById(R.id.upordown);

		rese_all_one_money = (TextView) findViewById(R.id.rese_all_one_money);

		Intent i = getIntent();
		// getExtras() returns null when the intent carries no extras, and "gcb" must hold a
		// MassagerVo, or this line throws.
		mmassagerVob = (MassagerVo) i.getExtras().get("gcb");

		// Runs before any request, so the expert quota comes from the MassagerVo passed in, not
		// from the profile loaded later.
		if (mmassagerVob.getExpert() == 1) {
			expertView();
			technic_title.setText("专家详情");
			Reservationservice.setText("预约专家");
		}
		// The adapter must exist before the project request finishes, because its callback calls
		// adapter.setList.
		expablelistview();
		// The two requests run side by side with no fixed finish order; each callback hides the
		// placeholder bgbgbg and shows leirong.
		getProjectsByMassager(mmassagerVob.getId());
		getMassagerInfo(mmassagerVob.getId());
		initRefreshView(mmassagerVob.getId());

	}

	/**
	 * Called only after getMassagerInfo succeeds, so mmassagerVo is set; getWork_experience must
	 * not return null.
	 */
	public void init() {
		ivHandImage = (ImageView) findViewById(R.id.technician_hand_image);
		// The image URL is SERVER_IMG joined with header_img; if loading fails, Picasso shows
		// aaa01 instead.
		Picasso.with(getBaseContext())
				.load(UrlConstant.SERVER_IMG + mmassagerVo.getHeader_img())
				.error(R.drawable.aaa01).fit().into(ivHandImage);

		tvMassagerName = (TextView) findViewById(R.id.technican_details_name);
		tvMassagerName.setText(mmassagerVo.getName());
		ivSex = (ImageView) findViewById(R.id.technician_sex);
		// Sex 0 picks the a1012 icon; any other value picks a10.
		if (mmassagerVo.getSex() == 0) {
			ivSex.setBackgroundResource(R.drawable.a1012);
		} else {
			ivSex.setBackgroundResource(R.drawable.a10);
		}
		tvOrderSum = (TextView) findViewById(R.id.technician_detail_howmanysingle);
		tvOrderSum.setText(mmassagerVo.getOrder_sum() + "单");

		tvAddress = (TextView) findViewById(R.id.technician_details_adress);
		tvAddress.setText(mmassagerVo.getShop_address());
		tvBelongStore = (TextView) findViewById(R.id.belong_store);
		tvBelongStore.setText(mmassagerVo.getShop_name());
		tvPersonalProfile = (TextView) findViewById(R.id.work_experience);
		// A text shorter than ten characters is shown whole; otherwise the first ten are kept and
		// "......" is added. A 25-character text shows 10 characters plus the dots, and a text of
		// exactly 10 still gets the dots. The upordown toggle repeats this rule.
		if (mmassagerVo.getWork_experience().toString().length() < 10) {
			tvPersonalProfile.setText(mmassagerVo.getWork_experience());
		} else {
			tvPersonalProfile.setText(mmassagerVo.getWork_experience()
					.substring(0, 10) + "......");
		}
	}

	/**
	 * Binds the adapter to listBean; later loads replace the listBean reference and pass the new
	 * list to adapter.setList, so the field and the adapter stay in step.
	 */
	public void expablelistview() {
		expandableListView = (LecoExpandableListView) this
				.findViewById(R.id.expandable);
		adapter = new TeacherExpandableAdapter(getBaseContext(), listBean,
				expandableListView);
		expandableListView.setAdapter(adapter);
		expandableListView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
			@Override
			public boolean onGroupClick(ExpandableListView parent, View v,
					int groupPosition, long id) {
				// Records the clicked group as the chosen project; returning false lets the list
				// expand or collapse the group as usual.
				adapter.changeImageVisable(groupPosition);
				tposition = groupPosition;
				return false;
			}
		});

		expandableListView
				.setOnGroupCollapseListener(new ExpandableListView.OnGroupCollapseListener() {
					@Override
					public void onGroupCollapse(int groupPosition) {
					}
				});

		expandableListView.setOnGroupExpandListener(new ExpandableListView.OnGroupExpandListener() {
			@Override
			public void onGroupExpand(int groupPosition) {
			}
		});

		expandableListView.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
			@Override
			public boolean onChildClick(ExpandableListView parent, View v,
					int groupPosition, int childPosition, long id) {
				// Returning false leaves child clicks to the list's default handling.
				return false;
			}
		});
	}

	/**
	 * Assigned in onCreate before initRefreshView uses it.
	 */
	private PullToRefreshScrollView mRefreshScrollView;

	private void initRefreshView(final int massagerId) {
		// Only pull-down refresh is enabled, which is why onPullUpToRefresh is empty.
		mRefreshScrollView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
		// Blocks scrolling while a refresh runs; each request callback ends the refresh through
		// onRefreshComplete.
		mRefreshScrollView.setScrollingWhileRefreshingEnabled(false);
		mRefreshScrollView
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ScrollView>() {

					@Override
					public void onPullDownToRefresh(
							PullToRefreshBase<ScrollView> refreshView) {
						// Builds an abbreviated date-and-time label for now and shows it as the
						// last-update text before reloading.
						String label = DateUtils.formatDateTime(
								getApplicationContext(),
								System.currentTimeMillis(),
								DateUtils.FORMAT_SHOW_TIME
										| DateUtils.FORMAT_SHOW_DATE
										| DateUtils.FORMAT_ABBREV_ALL);
						refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(
								"上次刷新:" + label);

						// Only the project list is reloaded; the profile and expert quota keep
						// their first values.
						getProjectsByMassager(massagerId);
					}

					@Override
					public void onPullUpToRefresh(
							PullToRefreshBase<ScrollView> refreshView) {
					}

				});
	}

	private void getProjectsByMassager(int massagerId) {
		// A non-cancelable loading dialog blocks the screen until the callback dismisses it,
		// whatever the response code.
		final CustomProgressDialog progressDialog = new CustomProgressDialog(
				this);
		progressDialog.setMessage("加载中...");
		progressDialog.setCancelable(false);
		progressDialog.show();

		AsyncHttpTask asyncHttpTask = new AsyncHttpTask(this);
		HttpNameValuePairParams pair = new HttpNameValuePairParams();
		pair.add("massager_id", massagerId);
		MLog.d("http://www.massage-service.example/mobile/api/open");

		asyncHttpTask
				.asyncHttpPostTask(
						UrlConstant.getprojectbymassage,
						pair, new AsyncHttpTask.HttpGsonResponseListener() {
							@Override
							public void onComplete(int code, String msg,
									Object jsonObj) {
								progressDialog.dismiss();
								mRefreshScrollView.onRefreshComplete();
								bgbgbg.setVisibility(View.GONE);
								leirong.setVisibility(View.VISIBLE);
								// On 200 the payload is read as an object holding a "projectList"
								// array, which Gson turns into a ProjectVo list. If the key is
								// missing, getJSONArray throws and listBean keeps its previous
								// list.
								if (code == 200) {
									JSONObject jb;
									try {
										jb = new JSONObject(jsonObj.toString());
										if (jb != null) {
											JSONArray jArray = jb
													.getJSONArray("projectList");
											if (jArray != null) {
												listBean = GsonUtil
														.getGson()
														.fromJson(
																jArray.toString(),
																new TypeToken<List<ProjectVo>>() {
																}.getType());
											}
										}
									} catch (JSONException e) {
										e.printStackTrace();
									}
									// The adapter is refreshed even after a parse error, so it
									// keeps showing the previous list in that case.
									adapter.setList(listBean);
									adapter.notifyDataSetChanged();

								} else {
									// Any other code only shows the server message; the list stays
									// unchanged.
									Toast.makeText(getBaseContext(), msg,
											Toast.LENGTH_SHORT).show();
								}
							}
						});
	}

	/**
	 * Unlike the project request, this one shows no progress dialog; on success the whole payload
	 * becomes mmassagerVo and the header is filled.
	 */
	private void getMassagerInfo(int massagerId) {
		AsyncHttpTask asyncHttpTask = new AsyncHttpTask(this);
		HttpNameValuePairParams pair = new HttpNameValuePairParams();
		pair.add("massager_id", massagerId);
		MLog.d("http://www.massage-service.example/mobile/api/open");

		asyncHttpTask.asyncHttpPostTask(
				UrlConstant.getMassagerInfo, pair,
				new AsyncHttpTask.HttpGsonResponseListener() {
					@Override
					public void onComplete(int code, String msg, Object jsonObj) {
						// Also ends a pending pull refresh, so whichever request returns first
						// stops the spinner.
						mRefreshScrollView.onRefreshComplete();
						bgbgbg.setVisibility(View.GONE);
						leirong.setVisibility(View.VISIBLE);
						if (code == 200) {
							mmassagerVo = GsonUtil.getGson().fromJson(
									jsonObj.toString(),
									new TypeToken<MassagerVo>() {
									}.getType());
							init();
						} else {
							Toast.makeText(getBaseContext(), msg,
									Toast.LENGTH_SHORT).show();
						}
					}
				});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Raises the head count. At home it is capped at the order's max_reserve: with max 3, a
		// count of 3 goes to 4 and is set back to 3. In store there is no cap. Only the total is
		// recomputed (mode 2).
		case R.id.add:
			number += 1;
			if (athomeoratstore == 1) {// 预约，最大预约人数
				if (number > ReservationPrestore.getOrder().getMax_reserve()) {
					number = ReservationPrestore.getOrder().getMax_reserve();
				}
				setNumPrice(adapter.getSum(), 2);
			} else {
				setNumPrice(adapter.getSum(), 2);

			}

			break;
		// The floor depends on the order's serviceWay, not on athomeoratstore: 1 in store,
		// min_reserve otherwise. When the count is clamped no recompute happens, so with min 2 a
		// count of 2 goes to 1, returns to 2, and keeps the total already shown for 2.
		case R.id.subtract:
			number -= 1;
			if (ReservationPrestore.getOrder().getServiceWay() == 1) {// 到店服务
				if (number >= 1) {
					setNumPrice(adapter.getSum(), 2);
				} else {
					number = 1;
				}
			} else {// 上门服务和预约
				if (number >= ReservationPrestore.getOrder().getMin_reserve()) {// 起约人数
					setNumPrice(adapter.getSum(), 2);
				} else {
					number = ReservationPrestore.getOrder().getMin_reserve();
				}
			}

			break;
		// Saves the count, the total and the adapter's JSON into the order, and resets
		// TimeContainer and hhmm so the time picker starts with no earlier choice.
		case R.id.queding:
			ReservationPrestore.getOrder().setNumber(number);
			ReservationPrestore.getOrder().setAllmoney(allMoney);
			popu_check.setVisibility(View.GONE);
			ReservationPrestore.getOrder().setJsons(adapter.getGsonS());
			TimeContainer.changingTime = 0;
			TimeContainer.year = -1;
			ReservationPrestore.getOrder().setHhmm(null);
			Intent iy = new Intent(this, TimeGridView.class);
			iy.putExtra(TimeGridView.TAB_NUM, TimeGridView.NO_NEED_UPDATE);
			startActivity(iy);
			break;
		// These buttons get listeners only when project and technician both support both ways. At
		// home resets the count to min_reserve, refreshes both prices and sets serviceWay 0.
		case R.id.athome:
			athome.setBackgroundResource(R.drawable.anniu01);
			upshop.setBackgroundResource(R.drawable.anniu022);
			athome.setTextColor(0xffffffff);
			upshop.setTextColor(0xff000000);
			number = ReservationPrestore.getOrder().getMin_reserve();
			athomeoratstore = 1;
			setNumPrice(adapter.getSum(), 3);
			ReservationPrestore.getOrder().setServiceWay(0);
			break;
		// In store resets the count to 1, refreshes both prices without the at-home fee and sets
		// serviceWay 1.
		case R.id.upshop:
			athome.setBackgroundResource(R.drawable.anniu012);
			upshop.setBackgroundResource(R.drawable.anniu02);
			athome.setTextColor(0xff000000);
			upshop.setTextColor(0xffffffff);
			number = 1;
			athomeoratstore = 2;
			setNumPrice(adapter.getSum(), 3);
			ReservationPrestore.getOrder().setServiceWay(1);
			break;
		case R.id.looking_credentials:
			Intent intent1 = new Intent(this, CredentialsMassage.class);
			// Uses the id from the intent extra, so this works before the profile has loaded.
			intent1.putExtra("massage_id", mmassagerVob.getId());
			startActivity(intent1);
			break;
		case R.id.upordown_ll:
			// Without this guard the toggle would read mmassagerVo before getMassagerInfo has
			// filled it.
			if (mmassagerVo == null) {// 技师信息还没有加载
				break;
			}
			if (n == 1) {
				ivupordown.setBackgroundResource(R.drawable.a17up);
				tvPersonalProfile.setText(mmassagerVo.getWork_experience());
				n++;
			} else {
				ivupordown.setBackgroundResource(R.drawable.a17);
				if (mmassagerVo.getWork_experience().toString().length() < 10) {
					tvPersonalProfile.setText(mmassagerVo.getWork_experience());
				} else {
					tvPersonalProfile.setText(mmassagerVo.getWork_experience()
							.substring(0, 10) + "......");
				}
				n = 1;
			}
			break;
		case R.id.Reservation_service:
			// No group has been clicked; the alert text depends on Utils.technicianType.
			if (tposition == -1) {
				if (Utils.technicianType == 1) {
					showAlertDialog("请选择专家！");
				} else {
					showAlertDialog("请选择技师！");
				}
			} else {
				// Copies the chosen project and the loaded technician into the shared order;
				// mmassagerVo must already be loaded at this point.
				ReservationPrestore.getOrder().setProjectId(
						listBean.get(tposition).getId());
				ReservationPrestore.getOrder().setProjectImage(
						listBean.get(tposition).getImage());
				ReservationPrestore.getOrder().setProjectName(
						listBean.get(tposition).getName());
				ReservationPrestore.getOrder().setProjectMoney(
						listBean.get(tposition).getLv1_price());
				ReservationPrestore.getOrder().setOtherMoney(
						listBean.get(tposition).getAt_home_fee());
				ReservationPrestore.getOrder().setProjectTime(
						listBean.get(tposition).getDuration());
				// The project's service way is read back below: 0 at home only, 1 in store only, 2
				// both.
				ReservationPrestore.getOrder().setServiceWay(
						listBean.get(tposition).getService_way());
				ReservationPrestore.getOrder().setOrderingInformation(
						listBean.get(tposition).getAttention());
				ReservationPrestore.getOrder().setMin_reserve(
						listBean.get(tposition).getMin_reserve());
				ReservationPrestore.getOrder().setMax_reserve(
						listBean.get(tposition).getMax_reserve());
				ReservationPrestore.getOrder().setTechnicianId(
						mmassagerVo.getId());
				ReservationPrestore.getOrder().setTechnicianName(
						mmassagerVo.getName());
				ReservationPrestore.getOrder().setOrders(
						mmassagerVo.getOrder_sum());
				ReservationPrestore.getOrder().setGender(mmassagerVo.getSex());
				ReservationPrestore.getOrder().setShopAddress(
						mmassagerVo.getShop_address());
				TimeContainer.changingTime = 0;
				// For technicianType 1 the order is fixed to in store with one person, and the
				// project price becomes reserve_price. The total is reserve_price plus
				// adapter.getSum().
				if (Utils.technicianType == 1) {
					ReservationPrestore.getOrder().setServiceWay(1);
					ReservationPrestore.getOrder().setNumber(1);
					ReservationPrestore.getOrder().setFushuheji(
							adapter.getSum());
					ReservationPrestore.getOrder().setFushuxianmgushow(
							adapter.getfushu());
					ReservationPrestore.getOrder().setJsons(adapter.getGsonS());
					ReservationPrestore.getOrder().setProjectMoney(
							listBean.get(tposition).getReserve_price());
					ReservationPrestore.getOrder().setAllmoney(
							listBean.get(tposition).getReserve_price()
									+ adapter.getSum());
					// Amounts are in cents, so a reserve_price of 15000 shows as 150.0 after
					// dividing by 100.0.
					ReservationPrestore.getOrder().setYuyue(
							"预约:"
									+ listBean.get(tposition)
											.getReserve_price().intValue()
									/ 100.0 + "元");
					ReservationPrestore.getOrder().setLiaocheng(
							"疗程:"
									+ listBean.get(tposition).getPrice()
											.intValue() / 100.0 + "元");
					ReservationPrestore.getOrder().setLiaochengtotal(
							listBean.get(tposition).getCure_times() + "次/疗程");
					ReservationPrestore.getOrder().setLiaochengshengyu(
							listBean.get(tposition).getDuration().intValue()
									+ "分钟/次");
					
					// An expert with no places left gets an alert and stays on this screen. For
					// non-experts the expert check is false, so weishu, never set by expertView,
					// does not block them.
					if(mmassagerVob.getExpert()==1&&weishu==0){
						String tishi="专家已经没有剩余预约名额了！";
						showAlertDialog(tishi);
					}
					else{
						TimeContainer.changingTime = 0;
						TimeContainer.year = -1;
						ReservationPrestore.getOrder().setHhmm(null);
						Intent i = new Intent(this, TimeGridView.class);
						i.putExtra(TimeGridView.TAB_NUM, TimeGridView.NO_NEED_UPDATE);
						startActivity(i);
					}
				} else {
					// Both buttons are shown first, then one is hidden to match the project's way.
					// Way 2 defers to the technician's own way, and only when both sides allow
					// both are listeners attached, with at home preselected.
					athome.setVisibility(View.VISIBLE);
					upshop.setVisibility(View.VISIBLE);
					if (ReservationPrestore.getOrder().getServiceWay() == 0) {
						athome.setBackgroundResource(R.drawable.anniu12);
						athome.setTextColor(0xffffffff);
						upshop.setVisibility(View.GONE);
						ReservationPrestore.getOrder().setServiceWay(0);
					} else if (ReservationPrestore.getOrder().getServiceWay() == 1) {
						upshop.setBackgroundResource(R.drawable.anniu12);
						upshop.setTextColor(0xffffffff);
						athome.setVisibility(View.GONE);
						ReservationPrestore.getOrder().setServiceWay(1);
					} else if (ReservationPrestore.getOrder().getServiceWay() == 2) {// 项目两种方式都支持时，按技师的服务方式决定
						if (mmassagerVo.getService_way() == 0) {
							athome.setBackgroundResource(R.drawable.anniu12);
							athome.setTextColor(0xffffffff);
							upshop.setVisibility(View.GONE);
							ReservationPrestore.getOrder().setServiceWay(0);
						}
						if (mmassagerVo.getService_way() == 1) {
							upshop.setBackgroundResource(R.drawable.anniu12);
							upshop.setTextColor(0xffffffff);
							athome.setVisibility(View.GONE);
							ReservationPrestore.getOrder().setServiceWay(1);
						}
						if (mmassagerVo.getService_way() == 2) {
							upshop.setVisibility(View.VISIBLE);
							athome.setOnClickListener(this);
							upshop.setOnClickListener(this);
							athome.setBackgroundResource(R.drawable.anniu01);
							upshop.setBackgroundResource(R.drawable.anniu022);
							athome.setTextColor(0xffffffff);
							upshop.setTextColor(0xff000000);
							ReservationPrestore.getOrder().setServiceWay(0);
						}
					}

					// Derives the mode from the settled serviceWay (0 gives 1, 1 gives 2), then
					// starts the count at 1 in store or at min_reserve at home before showing the
					// popup.
					athomeoratstore = ReservationPrestore.getOrder().getServiceWay() + 1;
					number = athomeoratstore == 2 ? 1 : ReservationPrestore.getOrder().getMin_reserve();
					setNumPrice(adapter.getSum(), 3);
					ReservationPrestore.getOrder().setFushuheji(
							adapter.getSum());
					ReservationPrestore.getOrder().setFushuxianmgushow(
							adapter.getfushu());
					popu_check.setVisibility(View.VISIBLE);
				}
			}
			break;

		}

	}

	/**
	 * Shows a message with a single confirm button that only dismisses it.
	 */
	public void showAlertDialog(String title) {// 需要一个Context类型的参数，这里在下面创建时就传递了的。
		CustomDialog.Builder dialog = new CustomDialog.Builder(this);
		dialog.setTitle("提示信息");
		dialog.setMessage(title);
		DialogInterface.OnClickListener onClickListener = new DialogInterface.OnClickListener() {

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
				default:
					break;
				}
			}
		};
		dialog.setPositiveButton("确定", onClickListener);
		dialog.create().show();
	}

	/**
	 * Prices are ints in cents. Unit price is projectMoney plus adapter.getSum(), and the total is
	 * projectMoney plus fushumoney times number; in store both subtract otherMoney, the at-home
	 * fee. Example in store: projectMoney 12000, fee 2000, sum 500, number 2 gives a unit of 10500
	 * (¥105.0) and a total of 21000 (¥210.0). Mode 2 updates only the total; other modes update
	 * both.
	 */
	public void setNumPrice(int fushumoney, int mode) {// 1获取多少价格，2获取总价,3，都有
		// The count label is refreshed on every call, whatever the mode.
		tvnumber.setText(number + "");
		if (mode == 1) {
			if (athomeoratstore == 2) {
				int danjia = ReservationPrestore.getOrder().getProjectMoney()
						- ReservationPrestore.getOrder().getOtherMoney()
						+ adapter.getSum();
				rese_all_one_money.setText("¥" + danjia / 100.0 + "");
			} else {
				int danjia = ReservationPrestore.getOrder().getProjectMoney()
						+ adapter.getSum();
				rese_all_one_money.setText("¥" + danjia / 100.0 + "");
			}

		} else if (mode == 2) {// 直接*人数
			if (athomeoratstore == 2) {
				allMoney = (ReservationPrestore.getOrder().getProjectMoney()
						+ fushumoney - ReservationPrestore.getOrder().getOtherMoney())
						* number;
				tvorderAllmoney.setText("¥" + allMoney / 100.0 + "");

			} else {
				allMoney = (ReservationPrestore.getOrder().getProjectMoney() + fushumoney)
						* number;
				tvorderAllmoney.setText("¥" + allMoney / 100.0 + "");
			}
		}

		else {
			if (athomeoratstore == 2) {
				int danjia = ReservationPrestore.getOrder().getProjectMoney()
						- ReservationPrestore.getOrder().getOtherMoney()
						+ adapter.getSum();
				rese_all_one_money.setText("¥" + danjia / 100.0 + "");
			} else {
				int danjia = ReservationPrestore.getOrder().getProjectMoney()
						+ adapter.getSum();
				rese_all_one_money.setText("¥" + danjia / 100.0 + "");
			}

			if (athomeoratstore == 2) {
				allMoney = (ReservationPrestore.getOrder().getProjectMoney()
						+ fushumoney - ReservationPrestore.getOrder().getOtherMoney())
						* number;
				tvorderAllmoney.setText("¥" + allMoney / 100.0 + "");
			} else {
				allMoney = (ReservationPrestore.getOrder().getProjectMoney() + fushumoney)
						* number;
				tvorderAllmoney.setText("¥" + allMoney / 100.0 + "");
			}

		}
	}

	/**
	 * 
	 * 专家布局
	 * 
	 * */
	public void expertView() {
		// Shows the expert sections and fills the quota labels from the MassagerVo passed in, so
		// the values are fixed for the life of the screen.
		LinearLayout expert_reservation_number = (LinearLayout) findViewById(R.id.expert_reservation_number);
		LinearLayout expert_imageview = (LinearLayout) findViewById(R.id.expert_imageview);

		TextView expert_quotaofpeople = (TextView) findViewById(R.id.expert_quotaofpeople);
		TextView expert_surplus_quota = (TextView) findViewById(R.id.expert_surplus_quota);
		expert_imageview.setVisibility(View.VISIBLE);
		expert_reservation_number.setVisibility(View.VISIBLE);
		expert_quotaofpeople.setText(
				bianse("预约名额" + mmassagerVob.getMax_reserve() + "位",
						mmassagerVob.getMax_reserve(), 1),
				TextView.BufferType.SPANNABLE);

		// Remaining places cannot go below zero: max 5 with 7 ongoing gives 0, and max 5 with 2
		// ongoing gives 3.
		if (mmassagerVob.getMax_reserve() - mmassagerVob.getOngoing_order_sum() < 0) {
			weishu = 0;
		} else {
			weishu = mmassagerVob.getMax_reserve()
					- mmassagerVob.getOngoing_order_sum();
		}
		expert_surplus_quota.setText(bianse("剩余" + weishu + "位", weishu, 2),
				TextView.BufferType.SPANNABLE);

	}

	/**
	 * 
	 * 改颜色
	 * 
	 * */
	public SpannableString bianse(String showText, int bsnumber, int n) {

		// Styles the digits of the number with style0. With n 1 the number starts at index 4 and
		// with n 2 at index 2; the span covers one character below 10 and two otherwise, so the
		// labels are expected to start with four or two characters.
		SpannableString pageVSteyled = new SpannableString(showText);

		if (n == 1) {
			if (bsnumber < 10) {

				pageVSteyled.setSpan(new TextAppearanceSpan(
						TechnicianDatails.this, R.style.style0), 4, 5,
						Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

			} else {

				pageVSteyled.setSpan(new TextAppearanceSpan(
						TechnicianDatails.this, R.style.style0), 4, 6,
						Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			}

		} else {

			if (bsnumber < 10) {
				pageVSteyled.setSpan(new TextAppearanceSpan(
						TechnicianDatails.this, R.style.style0), 2, 3,
						Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

			} else {

				pageVSteyled.setSpan(new TextAppearanceSpan(
						TechnicianDatails.this, R.style.style0), 2, 4,
						Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

			}

		}

		return pageVSteyled;

	}

}
