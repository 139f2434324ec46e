/*
 * Paged list of comments for one massager, whose id is read from the shared
 * CommentMeasgerIdC.messgerId value. onCreate binds the views and attaches the adapter, starts the
 * first load, then installs the pull-to-refresh and last-item handlers. Every load posts
 * massager_id, page and page_size, and the callback merges the parsed comments into listBean.
 * mCommentPage and mCommentEnd are shared by the handlers and the callback. A page shorter than
 * PAGE_SIZE ends paging, a failure steps the page back, and an empty list replaces the list view
 * with the no_tishi message.
 */
package com.talnemex.tbt.client.personactivity;

import android.app.Activity;
import android.os.Bundle;
import android.text.format.DateUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.reflect.TypeToken;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.talnemex.tbt.client.R;
import com.talnemex.tbt.client.adapter.personcenter.CommentAdapter;
import com.talnemex.tbt.client.apploction.MyApp;
import com.talnemex.tbt.client.http.AsyncHttpTask;
import com.talnemex.tbt.client.http.HttpNameValuePairParams;
import com.talnemex.tbt.client.http.UrlConstant;
import com.talnemex.tbt.client.model.vo.CommentsVo;
import com.talnemex.tbt.client.util.CommentMeasgerIdC;
import com.talnemex.tbt.client.util.CustomProgressDialog;
import com.talnemex.tbt.client.util.GsonUtil;
import com.talnemex.tbt.client.util.MLog;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CommentActivity extends Activity {
    CommentAdapter adapter;
    CommentsVo com_2;
    LinearLayout backimage;
    TextView back;
    private PullToRefreshListView mCommentListView = null;
    private int mCommentPage = 1;
    /**
     * Five comments per page; a reply with fewer than five ends paging.
     */
    private static final int PAGE_SIZE = 5;
    private boolean mCommentEnd;
    List<CommentsVo> listBean = new ArrayList<CommentsVo>();


    TextView no_tishi;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.commentl);


        MyApp.getapp().addActivity(this);

        mCommentListView = (PullToRefreshListView) findViewById(R.id.commentlistview);
        backimage = (LinearLayout) findViewById(R.id.backimage);
        back = (TextView) findViewById(R.id.back);
        back.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                CommentActivity.this.finish();
            }
        });
        backimage.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                CommentActivity.this.finish();
            }
        });

        no_tishi = (TextView) findViewById(R.id.no_tishi);


        adapter = new CommentAdapter(this, listBean);
        mCommentListView.setAdapter(adapter);


        // The first load is requested before initCommentView sets the list mode and the listeners;
        // when a page is short, the callback sets the mode itself.
        getMassagerComments();


        // 初始化评论的View
        initCommentView();
    }

    /**
     * 初始化评论的View
     */
    private void initCommentView() {
        // Only pull-down is enabled at first, and scrolling is blocked while a refresh runs.
        mCommentListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        mCommentListView.setScrollingWhileRefreshingEnabled(false);

        mCommentListView
                .setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

                    @Override
                    public void onPullDownToRefresh(
                            PullToRefreshBase<ListView> refreshView) {
                        // Pull-down resets to page 1 and clears the end flag. The rows themselves
                        // are cleared only in the callback when page 1 arrives, so the old
                        // comments stay visible until then.
                        mCommentPage = 1;
                        mCommentEnd = false;

                        String label = DateUtils.formatDateTime(
                                getApplicationContext(),
                                System.currentTimeMillis(),
                                DateUtils.FORMAT_SHOW_TIME
                                        | DateUtils.FORMAT_SHOW_DATE
                                        | DateUtils.FORMAT_ABBREV_ALL);
                        refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(
                                "上次刷新:" + label);

                        getMassagerComments();

                    }

                    @Override
                    public void onPullUpToRefresh(
                            PullToRefreshBase<ListView> refreshView) {
                        // Pull-up requests the next page, which is appended.
                        mCommentPage++;
                        getMassagerComments();
                    }

                });

        // 因为用到按钮加载，所以这里我们会监听加载到最后一个OnLastItemVisibleListener就可以判断是否需要load更多了
        mCommentListView
                .setOnLastItemVisibleListener(new PullToRefreshBase.OnLastItemVisibleListener() {

                    @Override
                    public void onLastItemVisible() {

                        // Example: page 1 returned 5 comments, so mCommentEnd is false. Reaching
                        // the last row switches to BOTH, moves to page 2 and loads it. If page 2
                        // returns 3 comments, the callback sets mCommentEnd, and the next visit
                        // only restores pull-down mode.
                        if (!mCommentEnd) {

                            mCommentListView.setMode(PullToRefreshBase.Mode.BOTH);
                            mCommentListView.setRefreshing(false);
                            mCommentPage++;
                            getMassagerComments();

                        } else {
                            mCommentListView
                                    .setMode(PullToRefreshBase.Mode.PULL_FROM_START);

                        }
                    }
                });
    }

    /**
     * @return void 返回类型
     * @Title: getMassagerComments
     * @Description: 按摩师评论记录查询
     */
    public void getMassagerComments() {

        // This dialog shows loading text and cannot be cancelled; the callback dismisses it on
        // both success and failure.
        final CustomProgressDialog progressDialog = new CustomProgressDialog(CommentActivity.this);
        progressDialog.setMessage("加载中...");
        progressDialog.setCancelable(false);
        progressDialog.show();
        AsyncHttpTask task = new AsyncHttpTask(CommentActivity.this);
        HttpNameValuePairParams params = new HttpNameValuePairParams();

        // The id is read at request time, so it must be set before this screen loads.
        params.add("massager_id", CommentMeasgerIdC.messgerId);
        params.add("page", mCommentPage);
        params.add("page_size", PAGE_SIZE);

        MLog.d("http://www.service.example/mobile/api/open");
        task.asyncHttpPostTask(UrlConstant.getMassagerComments,
                params, new AsyncHttpTask.HttpGsonResponseListener() {

                    @Override
                    public void onComplete(int code, String msg, Object data) {
                        progressDialog.dismiss();
                        if (code == 200) {
                            mCommentListView.onRefreshComplete();

                            List<CommentsVo> listBeanC = new ArrayList<CommentsVo>();

                            JSONObject result = null;
                            try {
                                result = new JSONObject(data.toString());

                                if (result != null) {

                                    // getJSONArray throws when "result" is missing or is not an
                                    // array; the catch then leaves listBeanC as an empty list.
                                    JSONArray jArray = result.getJSONArray("result");
                                    if (jArray != null) {

                                        listBeanC = GsonUtil
                                                .getGson()
                                                .fromJson(
                                                        jArray.toString(),
                                                        new TypeToken<List<CommentsVo>>() {
                                                        }.getType());
                                    }
                                }

                            } catch (JSONException e) {
                                e.printStackTrace();
                            }

                            // Page 1 replaces the list; later pages are appended after the
                            // comments already shown.
                            if (mCommentPage == 1) {
                                listBean.clear();
                            }
                            if (listBeanC != null)
                                listBean.addAll(listBeanC);

                            // A short or empty page ends paging, and pull-up is removed. Example:
                            // replies of 5, then 5, then 2 comments load three pages and then
                            // stop.
                            if ((listBeanC == null) || (listBeanC.size() < PAGE_SIZE)) {
                                mCommentEnd = true;
                                mCommentListView.onRefreshComplete();
                                mCommentListView
                                        .setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                            }
                            // An empty list after merging means there are no comments at all, so
                            // the hint replaces the list. A non-empty list shows the list view
                            // again.
                            if (listBean.size() == 0 || listBean == null) {
                                no_tishi.setVisibility(View.VISIBLE);
                                mCommentListView.setVisibility(View.GONE);
                            } else {
                                no_tishi.setVisibility(View.GONE);
                                mCommentListView.setVisibility(View.VISIBLE);
                            }

                            // The adapter is refreshed on every successful reply, even when no
                            // rows were added.
                            adapter.setList(listBean);
                            adapter.notifyDataSetChanged();

                        } else {
                            // On failure the refresh indicator is cleared and the page steps back,
                            // so the same page is asked for next time; page 1 stays at 1.
                            mCommentListView.onRefreshComplete();
                            if (mCommentPage > 1)
                                mCommentPage--;
                            Toast.makeText(CommentActivity.this.getBaseContext(), msg,
                                    Toast.LENGTH_SHORT).show();
                        }

                    }
                });
    }


}
