/*
 * Loads a service project and a list of nearby technicians or experts, lets the user pick one, and
 * hands a partly filled order on to the time picker. onCreate wires the views and calls
 * getProjectInfo. Its callback fills the accessory list, replaces mproject and calls init, which
 * draws the header, then fetches the technician list and sets up pull-to-refresh. Picking a row
 * records tposition, and the reserve button copies project and technician fields into the shared
 * ReservationPrestore order. Experts go straight to TimeGridView; technicians first get the
 * popu_check panel, whose count and service-way controls update prices through setNumPrice before
 * confirmation opens TimeGridView.
 */
package com.talnemex.tbt.client.technicianactivity;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.format.DateUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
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
import com.talnemex.tbt.client.adapter.FuShuAdapter;
import com.talnemex.tbt.client.adapter.technician.TechnicianAdapter;
import com.talnemex.tbt.client.apploction.MyApp;
import com.talnemex.tbt.client.http.AsyncHttpTask;
import com.talnemex.tbt.client.http.HttpNameValuePairParams;
import com.talnemex.tbt.client.http.UrlConstant;
import com.talnemex.tbt.client.model.TAccessory;
import com.talnemex.tbt.client.model.TProject;
import com.talnemex.tbt.client.model.TUserAddress;
import com.talnemex.tbt.client.model.vo.MassagerVo;
import com.talnemex.tbt.client.util.AddressContainer;
import com.talnemex.tbt.client.util.CustomDialog;
import com.talnemex.tbt.client.util.CustomProgressDialog;
import com.talnemex.tbt.client.util.GsonUtil;
import com.talnemex.tbt.client.util.GsonUtilT;
import com.talnemex.tbt.client.util.MLog;
import com.talnemex.tbt.client.util.ReservationPrestore;
import com.talnemex.tbt.client.util.TimeContainer;
import com.talnemex.tbt.client.util.TimeGridView;
import com.talnemex.tbt.client.util.UserSessionContainer;
import com.talnemex.tbt.client.util.Utils;
import com.talnemex.tbt.client.util.VolumeContain;
import com.talnemex.tbt.customControl.ExpandListView;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

//选择服务技师

public class ChooseTechnician extends Activity implements View.OnClickListener, AdapterView.OnItemClickListener {

    /**
     * Pull-to-refresh container around the content; only a pull from the top is handled, and it
     * reloads the technician list.
     */
    private PullToRefreshScrollView mRefreshScrollView;
    TextView Reservationservice,choose_title,choose_technician_yeorno;

    TextView upshop, athome, tvnumber, tvadd, tvsubtract, tvDuration,
            tvgetLv1_price, tvMin_reserve, tvName, rese_all_one_money,
            tvorderAllmoney, fushutitle, back, tvService_way;

    LinearLayout backimage,technician_type,expert_type;

    TProject mproject;

    ImageView ivImageView, bgbgbg;

    FrameLayout popu_check, leirong;

    Button queding, cancl;

    /**
     * Index into listBean of the selected row, or -1 when none is selected; the reserve button
     * refuses to go on while it is -1, and every successful list reload sets it back to -1.
     */
    int tposition = -1;

    /**
     * Starts empty and is shared with the adapter; each successful technician load replaces the
     * reference rather than filling it.
     */
    List<MassagerVo> listBean = new ArrayList<MassagerVo>();

    ExpandListView technicianlistView,fushu_listview;
    TechnicianAdapter technicianadapter;
    /**
     * Clamped by the add and subtract buttons: at most max_reserve for a home visit, at least
     * min_reserve for a home visit, and at least 1 at the store.
     */
    int number = 1;//所点的个数 1
    /**
     * 1 means home visit and 2 means store service; the reserve button derives it as the order's
     * service way plus one (way 0 gives 1, way 1 gives 2), and setNumPrice uses it to decide
     * whether the home fee is subtracted.
     */
    int athomeoratstore = 1;
    /**
     * Stays null until a project response carries a non-null "accessories" array.
     */
    List<TAccessory> accessory;
    LinearLayout xiangqing;
    FuShuAdapter fushuadapter;

    /**
     * Order total in cents, as all amounts here are shown divided by 100.0; written by setNumPrice
     * and copied into the order when the popup is confirmed.
     */
    int allMoney = 0;
    TUserAddress addressvo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.choose_technician);
        MyApp.getapp().addActivity(this);
        backimage = (LinearLayout) findViewById(R.id.backimage);
        back = (TextView) findViewById(R.id.back);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                finish();
            }
        });
        backimage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                finish();
            }
        });

        // Popup panel for choosing home or store service and the count; the reserve button shows
        // it for technicians, and cancel or confirm hide it.
        popu_check = (FrameLayout) findViewById(R.id.popu_check);

        cancl = (Button) findViewById(R.id.cancl);
        cancl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                // Cancelling puts the mode back to home visit, so the next price calculation does
                // not keep a store choice from the closed popup.
                athomeoratstore = 1;
                popu_check.setVisibility(View.GONE);
            }
        });
        choose_title=(TextView) findViewById(R.id.choose_title);
        queding = (Button) findViewById(R.id.queding);
        queding.setOnClickListener(this);
        tvadd = (TextView) findViewById(R.id.add);
        tvsubtract = (TextView) findViewById(R.id.subtract);
        tvnumber = (TextView) findViewById(R.id.number);

        tvadd.setOnClickListener(this);
        tvsubtract.setOnClickListener(this);
        tvorderAllmoney = (TextView) findViewById(R.id.rese_all_money);
        athome = (TextView) findViewById(R.id.athome);

        upshop = (TextView) findViewById(R.id.upshop);

        fushutitle = (TextView) findViewById(R.id.fushutitle);

        bgbgbg = (ImageView) findViewById(R.id.bgbgbg);
        leirong = (FrameLayout) findViewById(R.id.leirong);
        technicianlistView = (ExpandListView) findViewById(R.id.choose_technician_listview);
        technicianlistView.setOnItemClickListener(this);

        Reservationservice = (TextView) findViewById(R.id.yuyue);

        Reservationservice.setOnClickListener(this);
        rese_all_one_money = (TextView) findViewById(R.id.rese_all_one_money);
        ivImageView = (ImageView) findViewById(R.id.choose_technician_image);

        tvgetLv1_price = (TextView) findViewById(R.id.choose_technician_money);
        tvMin_reserve = (TextView) findViewById(R.id.choose_technician_oneormore);
        tvDuration = (TextView) findViewById(R.id.choose_technician_time);
        tvName = (TextView) findViewById(R.id.choose_technician_title);
        choose_technician_yeorno=(TextView) findViewById(R.id.choose_technician_yeorno);

        mRefreshScrollView = (PullToRefreshScrollView) findViewById(R.id.scrollview);

        technician_type = (LinearLayout) findViewById(R.id.technician_type);
        expert_type = (LinearLayout) findViewById(R.id.expert_type);
        // A technicianType of 1 switches the screen to the expert layout and expert labels; any
        // other value keeps the technician layout.
        if (Utils.technicianType == 1) {
            technician_type.setVisibility(View.GONE);
            expert_type.setVisibility(View.VISIBLE);
            choose_title.setText("选择专家");
            Reservationservice.setText("预约专家");
        }
        else{
            technician_type.setVisibility(View.VISIBLE);
            expert_type.setVisibility(View.GONE);
        }
        // Must run before getProjectInfo, because the project callback writes the accessories into
        // fushuadapter.
        initfushu();
        // A value of -1 means no package-voucher project is pending: the project comes from the
        // "gcb" extra and athomeorupstore is set to -1, which turns off the service-way mismatch
        // check on confirmation. Otherwise the pending project id is loaded, and the callback sets
        // it back to -1.
        if (VolumeContain.packageVolumeprojectId == -1) {
            Intent intent = this.getIntent();
            mproject = (TProject) intent.getExtras().get("gcb");
            VolumeContain.athomeorupstore = -1;
            getProjectInfo(mproject.getId());
        } else {
            getProjectInfo(VolumeContain.packageVolumeprojectId);
        }
        // The adapter starts on the empty listBean; getMassagerList later hands it the loaded list
        // through setList.
        technicianadapter = new TechnicianAdapter(this, listBean);
        technicianlistView.setAdapter(technicianadapter);
    }

    public void init() {
        // Called only from the getProjectInfo callback, after mproject has been replaced by the
        // server copy; failed image loads fall back to a bundled drawable.
        Picasso.with(getBaseContext()).load(UrlConstant.SERVER_IMG + mproject.getImage())
                .error(R.drawable.aaa01).fit().into(ivImageView);
        // Prices are in cents, so an lv1_price of 12800 shows as 128.0.
        tvgetLv1_price.setText(mproject.getLv1_price() / 100.0 + "元  ");
        // A duration of 0 shows fixed text instead of a minute count.
        if (mproject.getDuration() == 0) {
            tvDuration.setText("面诊后定");
        } else {
            tvDuration.setText(mproject.getDuration() + "分钟");
        }
        tvName.setText(mproject.getName());

        // Experts show the treatment count and minutes per session; technicians show a line that
        // depends on the project's service way.
        if (Utils.technicianType == 1) {
            tvMin_reserve.setText(mproject.getCure_times() + "次/疗程");
            choose_technician_yeorno.setText("，"+mproject.getDuration() + "分钟/次");
        } else {
            // Service way 0 is home only with a minimum head count, 1 is store only with the
            // at-home fee shown as a reduction (an at_home_fee of 2000 shows 20.0), and any other
            // value shows both.
            if (mproject.getService_way() == 0) {
                tvMin_reserve.setText("上门（" + mproject.getMin_reserve() + "人起订）");
                choose_technician_yeorno.setVisibility(View.GONE);
            } else if (mproject.getService_way() == 1) {
                choose_technician_yeorno.setText("到店（减" + (mproject.getAt_home_fee() / 100.0) + "元）");
                tvMin_reserve.setVisibility(View.GONE);
            } else {
                tvMin_reserve.setText("上门(" + mproject.getMin_reserve() + "人起订)，到店(减" + (mproject.getAt_home_fee() / 100.0) + "元)");
                choose_technician_yeorno.setVisibility(View.GONE);
            }
        }

        // The technician request needs mproject's id, so it is made only after the project info
        // has arrived.
        getMassagerList();
        initRefreshView();
    }

    private void initRefreshView() {
        // 设置模式为下拉
        mRefreshScrollView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        // Scrolling is locked while a refresh runs; the pull-up handler below is empty because
        // only a pull from the top is enabled.
        mRefreshScrollView.setScrollingWhileRefreshingEnabled(false);
        mRefreshScrollView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ScrollView>() {

            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ScrollView> refreshView) {
                // The last-updated label uses the current date and time in abbreviated form before
                // the list is reloaded.
                String label = DateUtils.formatDateTime(getApplicationContext(), System.currentTimeMillis(),
                        DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);
                refreshView.getLoadingLayoutProxy().setLastUpdatedLabel("上次刷新:" + label);
                getMassagerList();

            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ScrollView> refreshView) {
            }

        });
    }

    private void getMassagerList() {
        // A non-cancelable progress dialog blocks the screen until the callback dismisses it.
        final CustomProgressDialog progressDialog = new CustomProgressDialog(this);
        progressDialog.setMessage("加载中...");
        progressDialog.setCancelable(false);
        progressDialog.show();
        AsyncHttpTask asyncHttpTask = new AsyncHttpTask(this);
        HttpNameValuePairParams params = new HttpNameValuePairParams();


        // Only the first page of 20 rows is requested, filtered by project, level 1, the chosen
        // city, the user's position and the technician or expert type.
        params.add("project_id", mproject.getId());
        params.add("level", 1);
        params.add("city_id", AddressContainer.getadress().getCity_id());
        params.add("lat", UserSessionContainer.getUserSession().getLat());
        params.add("lng", UserSessionContainer.getUserSession().getLng());
        params.add("type", Utils.technicianType);
        params.add("page", 1);
        params.add("page_size", 20);
        MLog.d("http://www.massage-service.example/mobile/api/open");

        asyncHttpTask.asyncHttpPostTask(UrlConstant.getProjectTechnician, params,
                new AsyncHttpTask.HttpGsonResponseListener() {

                    @Override
                    public void onComplete(int responseCode, String message,
                                           Object obj) {
                        // These steps run before the response code is checked, so the spinner and
                        // refresh indicator stop on failure too, and the placeholder image gives
                        // way to the content.
                        progressDialog.dismiss();
                        mRefreshScrollView.onRefreshComplete();
                        bgbgbg.setVisibility(View.GONE);
                        leirong.setVisibility(View.VISIBLE);
                        if (responseCode == 200) {
                            try {
                                // The response object is parsed from its string form and its
                                // "result" array is read as MassagerVo rows.
                                JSONObject object = new JSONObject(obj.toString());
                                if (object != null) {
                                    JSONArray json = object.getJSONArray("result");
                                    if (json != null) {
                                        // listBean is replaced, not filled, and the same reference
                                        // goes to the adapter below, where the selection is cleared.
                                        // On a JSONException the previous list is kept.
                                        listBean = GsonUtil.getGson()
                                                .fromJson(
                                                        json.toString(),
                                                        new TypeToken<List<MassagerVo>>() {
                                                        }.getType());
                                    }

                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            // An empty or null result shows a type-specific message dialog, but
                            // the list is still handed to the adapter, so the old rows disappear.
                            if ((listBean == null || listBean.size() == 0) && Utils.technicianType == 0) {

                                MLog.diaolog(0, "当前城市暂无技师！正在招聘中！敬请期待", ChooseTechnician.this);
                            }

                            else if ((listBean == null || listBean.size() == 0) && Utils.technicianType == 1) {

                                MLog.diaolog(0, "当前城市暂无专家！正在聘请中！敬请期待", ChooseTechnician.this);
                            }

                            // The reloaded rows may differ, so no row stays selected.
                            tposition = -1;
                            technicianadapter.setList(listBean);
                            technicianadapter.changeImageVisable(-1);
                            technicianadapter.notifyDataSetChanged();
                        } else {

                            // On any other response code only the server message is shown; the
                            // list and the selection are left as they were.
                            Toast.makeText(getBaseContext(), message, Toast.LENGTH_SHORT).show();
                        }
                    }
                });
    }

    private void getProjectInfo(int projectid) {
        // Same blocking progress dialog as the technician list.
        final CustomProgressDialog progressDialog = new CustomProgressDialog(this);
        progressDialog.setMessage("加载中...");
        progressDialog.setCancelable(false);
        progressDialog.show();
        AsyncHttpTask asyncHttpTask = new AsyncHttpTask(this);
        HttpNameValuePairParams params = new HttpNameValuePairParams();

        params.add("project_id", projectid);
        MLog.d("http://www.massage-service.example/mobile/api/open");

        asyncHttpTask.asyncHttpPostTask(UrlConstant.getProjectInfo, params,
                new AsyncHttpTask.HttpGsonResponseListener() {

                    @Override
                    public void onComplete(int responseCode, String message,
                                           Object obj) {
                        progressDialog.dismiss();
                        mRefreshScrollView.onRefreshComplete();
                        bgbgbg.setVisibility(View.GONE);
                        leirong.setVisibility(View.VISIBLE);
                        // Here the response object is used directly as a JSONObject, both for the
                        // accessories and as the source of the project.
                        if (responseCode == 200) {
                            JSONObject jsonData = (JSONObject) obj;
                            MLog.e(obj.toString());
                            // 数据赋值
                            try {

                                // A missing or null "accessories" key leaves accessory and the
                                // adapter as they were; an empty array hides the accessory title
                                // instead.
                                if (!jsonData.isNull("accessories")) {
                                    JSONArray accessories = jsonData.getJSONArray("accessories");
                                    accessory = GsonUtilT.g.fromJson(accessories.toString(), new TypeToken<List<TAccessory>>() {
                                    }.getType());
                                    if (accessory.size() == 0) {
                                        fushutitle.setVisibility(View.GONE);
                                    } else {
                                        fushuadapter.setList(accessory);
                                        fushuadapter.notifyDataSetChanged();
                                    }
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            // The pending voucher project id is used once: after a successful load
                            // it is cleared, so the next time the screen opens it reads the
                            // project from the intent extra.
                            VolumeContain.packageVolumeprojectId = -1;
                            // The whole response is read as a TProject and replaces any project
                            // taken from the extras; init then draws it and starts the technician
                            // load.
                            mproject = GsonUtil.getGson()
                                    .fromJson(
                                            obj.toString(),
                                            new TypeToken<TProject>() {
                                            }.getType());
                            init();
                        } else {
                            Toast.makeText(getBaseContext(), message, Toast.LENGTH_SHORT).show();
                        }
                    }
                });

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            // Add increments first and clamps afterwards; for a home visit with max_reserve 5, a
            // count of 5 becomes 6 and is set back to 5. Mode 2 redraws only the total.
            case R.id.add:
                number++;
                if (athomeoratstore == 1) {
                    if (number > ReservationPrestore.getOrder().getMax_reserve()) {
                        number = ReservationPrestore.getOrder().getMax_reserve();
                    }
                    setNumPrice(fushuadapter.getSum(), 2);
                } else {
                    setNumPrice(fushuadapter.getSum(), 2);
                }
                break;
            // Subtract uses the order's service way for its floor: 1 at the store, min_reserve for
            // a home visit. A clamped value skips setNumPrice; with min_reserve 2 and a count of
            // 2, the decrement gives 1 and the clamp restores 2, so the total already shown still
            // matches.
            case R.id.subtract:
                number--;
                if (ReservationPrestore.getOrder().getServiceWay() == 1) {
                    if (number < 1) {
                        number = 1;
                    } else {
                        setNumPrice(fushuadapter.getSum(), 2);
                    }

                } else {
                    if (number < ReservationPrestore.getOrder().getMin_reserve()) {
                        number = ReservationPrestore.getOrder().getMin_reserve();
                    } else {
                        setNumPrice(fushuadapter.getSum(), 2);
                    }
                }
                break;
            //确定了预约的金额
            case R.id.queding:
                // The count and total are written to the order before the mismatch check, so they
                // are kept even when the dialog stops navigation.
                ReservationPrestore.getOrder().setNumber(number);
                ReservationPrestore.getOrder().setAllmoney(allMoney);
                // athomeorupstore is -1 unless a package voucher fixed a service way; when it is
                // set and differs from the chosen way, a two-button dialog is shown and the popup
                // stays open.
                if (ReservationPrestore.getOrder().getServiceWay() != VolumeContain.athomeorupstore && VolumeContain.athomeorupstore != -1) {
                    showAlertDialog("你选择的服务方式与套餐卷服务方式不一致，是否更换服务方式？", 2);
                    return;
                } else {
                    popu_check.setVisibility(View.GONE);
                    // The chosen accessories are stored as JSON, and the time picker state and
                    // chosen time are reset, so TimeGridView opens with no earlier time choice.
                    ReservationPrestore.getOrder().setJsons(fushuadapter.getGsonS());
                    TimeContainer.changingTime = 0;
                    TimeContainer.year = -1;
                    ReservationPrestore.getOrder().setHhmm(null);
                    Intent intent2 = new Intent(ChooseTechnician.this, TimeGridView.class);
                    intent2.putExtra(TimeGridView.TAB_NUM, TimeGridView.NO_NEED_UPDATE);
                    startActivity(intent2);
                }
                break;

            case R.id.yuyue:
                // A row must be picked first; the prompt names experts or technicians depending on
                // technicianType.
                if (tposition == -1) {
                    if (Utils.technicianType == 1) {
                        showAlertDialog("请选择专家！", 1);
                    } else {
                        showAlertDialog("请选择技师！", 1);

                    }
                    return;
                }

                // The project's fields, including its service way, are copied into the shared
                // order first; the branches below may overwrite the service way, count and money.
                ReservationPrestore.getOrder().setProjectId(mproject.getId());// 项目id
                ReservationPrestore.getOrder().setProjectImage(mproject.getImage());// 项目图片
                ReservationPrestore.getOrder().setProjectName(mproject.getName());// 项目名称
                ReservationPrestore.getOrder().setOtherMoney(mproject.getAt_home_fee());// 其它价格
                ReservationPrestore.getOrder().setProjectTime(mproject.getDuration());// 项目时长
                ReservationPrestore.getOrder().setServiceWay(mproject.getService_way());// 服务方式
                // 0单次上门
                // 1单次到店
                // 2两都施行
                ReservationPrestore.getOrder().setOrderingInformation(mproject.getAttention());

                ReservationPrestore.getOrder().setMin_reserve(mproject.getMin_reserve());
                ReservationPrestore.getOrder().setMax_reserve(mproject.getMax_reserve());
                ReservationPrestore.getOrder().setTechnicianId(listBean.get(tposition).getId());// 技师id

                ReservationPrestore.getOrder().setTechnicianName(listBean.get(tposition).getName());// 技师名字
                ReservationPrestore.getOrder().setOrders(listBean.get(tposition).getOrder_sum());// 订单量
                ReservationPrestore.getOrder().setGender(listBean.get(tposition).getSex());// 性别
                ReservationPrestore.getOrder().setShopAddress(listBean.get(tposition).getShop_address());// 技师到店地址

                TimeContainer.changingTime = 0;

                // Experts always book one unit at the store, priced at the expert's reserve price
                // plus the accessory sum; a reserve price of 5000 and accessories of 1000 give a
                // total of 6000, shown as 60.0.
                if (Utils.technicianType == 1) {
                    ReservationPrestore.getOrder().setServiceWay(1);// 服务方式
                    ReservationPrestore.getOrder().setNumber(1);
                    ReservationPrestore.getOrder().setFushuheji(fushuadapter.getSum());
                    ReservationPrestore.getOrder().setFushuxianmgushow(fushuadapter.getfushu());
                    ReservationPrestore.getOrder().setJsons(fushuadapter.getGsonS());
                    ReservationPrestore.getOrder().setProjectMoney(listBean.get(tposition).getReserve_price());
                    ReservationPrestore.getOrder().setAllmoney(listBean.get(tposition).getReserve_price() + fushuadapter.getSum());
                    ReservationPrestore.getOrder().setYuyue("预约:" + listBean.get(tposition).getReserve_price() / 100.0 + "元");
                    ReservationPrestore.getOrder().setLiaocheng("疗程:" + listBean.get(tposition).getPrice() / 100.0 + "元");
                    ReservationPrestore.getOrder().setLiaochengtotal(mproject.getCure_times() + "次/疗程");
                    ReservationPrestore.getOrder().setLiaochengshengyu(mproject.getDuration().intValue() + "分钟/次");
                    // Free slots are max_reserve minus ongoing_order_sum; with 10 and 10 the
                    // result is 0, so the booking is refused. The order fields above are already
                    // written by then, but the screen does not navigate.
                    if (listBean.get(tposition).getMax_reserve() - listBean.get(tposition).getOngoing_order_sum() <= 0) {
                        showAlertDialog("专家已经没有剩余预约名额了！", 1);
                        return;
                    }
                    TimeContainer.changingTime = 0;
                    TimeContainer.year = -1;
                    ReservationPrestore.getOrder().setHhmm(null);
                    Intent intent = new Intent(ChooseTechnician.this, TimeGridView.class);
                    intent.putExtra(TimeGridView.TAB_NUM, TimeGridView.NO_NEED_UPDATE);
                    startActivity(intent);
                } else {
                    // getServiceWay() was just set from the project above. Way 2 narrows the
                    // choice by the selected technician's own service_way. Both buttons show
                    // again first, since an earlier popup may have hidden one.
                    athome.setVisibility(View.VISIBLE);
                    upshop.setVisibility(View.VISIBLE);
                    // A project way of 0 or 1 fixes the way and hides the other button; these
                    // buttons get no click listener here, so the user cannot switch.
                    if (ReservationPrestore.getOrder().getServiceWay() == 0) {
                        athome.setBackgroundResource(R.drawable.anniu12);
                        athome.setTextColor(0xffffffff);

                        upshop.setVisibility(View.GONE);
                        ReservationPrestore.getOrder().setServiceWay(0);// 服务方式
                    } else if (ReservationPrestore.getOrder().getServiceWay() == 1) {
                        upshop.setBackgroundResource(R.drawable.anniu12);
                        upshop.setTextColor(0xffffffff);
                        athome.setVisibility(View.GONE);
                        ReservationPrestore.getOrder().setServiceWay(1);// 服务方式
                    } else if (ReservationPrestore.getOrder().getServiceWay() == 2) {
                        if (listBean.get(tposition).getService_way() == 0) {
                            athome.setBackgroundResource(R.drawable.anniu12);
                            athome.setTextColor(0xffffffff);

                            upshop.setVisibility(View.GONE);
                            ReservationPrestore.getOrder().setServiceWay(0);// 服务方式
                        }
                        if (listBean.get(tposition).getService_way() == 1) {
                            upshop.setBackgroundResource(R.drawable.anniu12);
                            upshop.setTextColor(0xffffffff);
                            athome.setVisibility(View.GONE);
                            ReservationPrestore.getOrder().setServiceWay(1);// 服务方式
                        }
                        if (listBean.get(tposition).getService_way() == 2) {
                            upshop.setVisibility(View.VISIBLE);
                            // Only a technician offering both ways makes the two buttons
                            // clickable; home visit is preselected and written as way 0.
                            athome.setOnClickListener(this);
                            upshop.setOnClickListener(this);
                            athome.setBackgroundResource(R.drawable.anniu01);
                            upshop.setBackgroundResource(R.drawable.anniu022);
                            athome.setTextColor(0xffffffff);
                            upshop.setTextColor(0xFF000000);
                            ReservationPrestore.getOrder().setServiceWay(0);
                        }
                    }

                    // Setting the project price first matters, because setNumPrice reads the unit
                    // price back from the order.
                    athomeoratstore = ReservationPrestore.getOrder().getServiceWay() + 1;
                    ReservationPrestore.getOrder().setProjectMoney(mproject.getLv1_price());
                    // The count restarts each time the popup opens, before the price is drawn:
                    // at min_reserve for a home visit, at one unit at the store.
                    number = athomeoratstore == 2 ? 1 : ReservationPrestore.getOrder().getMin_reserve();
                    // Mode 1 draws both the per-unit price and the total; the accessory sum and
                    // its display text are then stored in the order before the popup opens.
                    setNumPrice(fushuadapter.getSum(), 1);
                    ReservationPrestore.getOrder().setFushuheji(fushuadapter.getSum());
                    ReservationPrestore.getOrder().setFushuxianmgushow(fushuadapter.getfushu());
                    popu_check.setVisibility(View.VISIBLE);
                }
                break;

            case R.id.athome:

                // Switching to home visit restores the highlight, resets the count to min_reserve
                // and stores way 0, so a previous store count of 1 cannot fall below the minimum.
                athome.setBackgroundResource(R.drawable.anniu01);
                upshop.setBackgroundResource(R.drawable.anniu022);
                athome.setTextColor(0xffffffff);
                upshop.setTextColor(0xFF888888);

                number = ReservationPrestore.getOrder().getMin_reserve();
                athomeoratstore = 1;
                setNumPrice(fushuadapter.getSum(), 1);
                ReservationPrestore.getOrder().setServiceWay(0);// 服务方式
                break;
            case R.id.upshop:

                // Switching to the store resets the count to 1 and stores way 1; setNumPrice then
                // subtracts the at-home fee from the unit price.
                athome.setBackgroundResource(R.drawable.anniu012);
                upshop.setBackgroundResource(R.drawable.anniu02);
                athome.setTextColor(0xFF888888);
                upshop.setTextColor(0xffffffff);
                number = 1;
                athomeoratstore = 2;
                setNumPrice(fushuadapter.getSum(), 1);
                ReservationPrestore.getOrder().setServiceWay(1);// 服务方式
                break;
            default:
                break;
        }

    }

    /**
     * 显示提示对话框
     *
     * @param houduan 提示内容
     * @param buttontype 1只显示确定按钮，其它显示确定和取消按钮
     */
    public void showAlertDialog(String houduan,

                                int buttontype) {

        // Both the positive and the negative button only close the dialog; the neutral case, which
        // resets the time state and opens TimeGridView with NEED_UPDATE, is reached only if a
        // neutral button exists.
        CustomDialog.Builder builder = new CustomDialog.Builder(ChooseTechnician.this);
        builder.setTitle("提示");
        builder.setMessage(houduan);
        DialogInterface.OnClickListener orderlistener = new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                switch (which) {
                    case DialogInterface.BUTTON_NEGATIVE:
                        dialog.dismiss();
                        System.out.println("CCCCCCCCCCCC");
                        break;
                    case DialogInterface.BUTTON_POSITIVE: // 肯定返回的常量值为-1
                        dialog.dismiss();
                        System.out.println("AAAAAAAAAAAA");

                        break;
                    case DialogInterface.BUTTON_NEUTRAL:
                        dialog.dismiss();
                        TimeContainer.changingTime = 0;
                        TimeContainer.year = -1;
                        ReservationPrestore.getOrder().setHhmm(null);
                        Intent intent = new Intent(ChooseTechnician.this, TimeGridView.class);
                        intent.putExtra(TimeGridView.TAB_NUM, TimeGridView.NEED_UPDATE);

                        startActivity(intent);
                        break;
                }
            }
        };

        // Type 1 adds only the confirm button; any other value adds confirm and cancel, both wired
        // to the same listener.
        if (buttontype == 1) {// 只显示确定按钮
            builder.setPositiveButton("确定", orderlistener);
        } else {// 显示确定和取消按钮
            builder.setPositiveButton("确定", orderlistener);
            builder.setNegativeButton("取消", orderlistener);
        }
        builder.create().show();

    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Marks the row in the adapter and keeps its position as the index used by the reserve
        // button.
        technicianadapter.changeImageVisable(position);
        tposition = position;

    }

    public void setNumPrice(int fushumoney, int mode) {
        // All amounts are cents from the order. At the store the unit is the project money minus
        // the at-home fee plus accessories; for a home visit it is project money plus accessories.
        // With 12800, a fee of 2000 and accessories of 1000, the store unit is 11800 and a count
        // of 1 shows ¥118.0; a home visit with a count of 2 gives 13800 × 2 = 27600, shown as
        // ¥276.0.
        tvnumber.setText("" + number);

        // Mode 1 also redraws the per-unit line and is used when the popup opens or the way
        // changes; any other mode only recomputes the total, as after add or subtract.
        if (mode == 1) {
            if (athomeoratstore == 2) {
                int one = ReservationPrestore.getOrder().getProjectMoney() - ReservationPrestore.getOrder().getOtherMoney() + fushumoney;
                rese_all_one_money.setText("¥" + one / 100.0);
            } else {
                int one = ReservationPrestore.getOrder().getProjectMoney() + fushumoney;
                rese_all_one_money.setText("¥" + one / 100.0);
            }
            if (athomeoratstore == 2) {
                allMoney = (ReservationPrestore.getOrder().getProjectMoney() - ReservationPrestore.getOrder().getOtherMoney() + fushumoney) * number;
                tvorderAllmoney.setText("¥" + allMoney / 100.0);
            } else {
                allMoney = (ReservationPrestore.getOrder().getProjectMoney() + fushumoney) * number;
                tvorderAllmoney.setText("¥" + allMoney / 100.0);

            }
        } else {
            if (athomeoratstore == 2) {
                allMoney = (ReservationPrestore.getOrder().getProjectMoney() - ReservationPrestore.getOrder().getOtherMoney() + fushumoney) * number;
                tvorderAllmoney.setText("¥" + allMoney / 100.0);
            } else {
                allMoney = (ReservationPrestore.getOrder().getProjectMoney() + fushumoney) * number;
                tvorderAllmoney.setText("¥" + allMoney / 100.0);
            }
        }
    }

    public void initfushu() {
        // The adapter is created while accessory is still null, its field default; getProjectInfo
        // later gives it the loaded list through setList.
        fushu_listview = (ExpandListView) findViewById(R.id.fushu_listview);
        fushuadapter = new FuShuAdapter(this, accessory);
        fushu_listview.setAdapter(fushuadapter);

    }
}
