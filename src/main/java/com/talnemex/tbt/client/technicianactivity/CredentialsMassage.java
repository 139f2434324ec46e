/*
 * Shows the certificate images of one massager. onCreate binds an initially empty list to
 * ImageGridViewAdapter on a ListView, reads the "massage_id" extra and posts it to the
 * certificates endpoint. The asynchronous callback replaces listBean with the parsed TCertificates
 * list. It then either refreshes the adapter or, when nothing came back, hides the list and shows
 * the no-credentials text. Both back views simply finish the activity.
 */
package com.talnemex.tbt.client.technicianactivity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.reflect.TypeToken;
import com.talnemex.tbt.client.R;
import com.talnemex.tbt.client.adapter.ImageGridViewAdapter;
import com.talnemex.tbt.client.http.AsyncHttpTask;
import com.talnemex.tbt.client.http.HttpNameValuePairParams;
import com.talnemex.tbt.client.http.UrlConstant;
import com.talnemex.tbt.client.model.TCertificates;
import com.talnemex.tbt.client.util.GsonUtil;
import com.talnemex.tbt.client.util.MLog;

import java.util.ArrayList;
import java.util.List;

public class CredentialsMassage extends Activity {
    TextView back;
    LinearLayout backimage;
    TextView credentials_no;
    ImageGridViewAdapter adapter;
    ListView image_gridview;
    /**
     * Starts empty so the adapter holds a non-null list before the response arrives; the callback
     * later reassigns this field to a new list.
     */
    List<TCertificates> listBean = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.massage_credentials);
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
        credentials_no = (TextView) findViewById(R.id.credentials_no);
        image_gridview = (ListView) findViewById(R.id.image_gridview);
        adapter = new ImageGridViewAdapter(CredentialsMassage.this, listBean);
        image_gridview.setAdapter(adapter);

        Intent getintent = getIntent();
        // The launching intent must carry extras with an Integer under "massage_id"; without them
        // the cast and unboxing fail before any request is made.
        int massage_id = (Integer) getintent.getExtras().get("massage_id");

        getMassagerCertificates(massage_id);

    }

    private void getMassagerCertificates(int massage_id) {

        AsyncHttpTask task = new AsyncHttpTask(CredentialsMassage.this);

        // 异步访问http
        HttpNameValuePairParams params = new HttpNameValuePairParams();
        // The request parameter is named "massager_id", not the extra's key "massage_id".
        params.add("massager_id", massage_id);

        MLog.d("http://www.service.example/mobile/api/open");


        task.asyncHttpPostTask(UrlConstant.getMassagerCertificates, params,
                new AsyncHttpTask.HttpGsonResponseListener() {
                    @Override
                    public void onComplete(int statusCode, String error, Object t) {

                        if (statusCode == 200) {
                            MLog.e(t.toString());
                            // The response object's string form is parsed as a JSON array; the
                            // anonymous TypeToken keeps the generic element type so Gson builds
                            // TCertificates objects.
                            listBean = GsonUtil.getGson().fromJson(t.toString(), new TypeToken<List<TCertificates>>() {
                            }.getType());
                            // A JSON null or an empty array both count as no certificates, so the
                            // list view is removed from layout instead of showing empty rows.
                            if(listBean==null||listBean.size()==0){
                                credentials_no.setVisibility(View.VISIBLE);
                                image_gridview.setVisibility(View.GONE);
                            }else{
                                // Because listBean now refers to a new list, the adapter must be
                                // handed it explicitly; the list passed to its constructor is no
                                // longer the one held here.
                                adapter.setList(listBean);
                                adapter.notifyDataSetChanged();
                            }

                        } else {
                            // Any status other than 200 shows the error text from the task as a
                            // short toast and leaves the list unchanged.
                            Toast.makeText(getBaseContext(), error,
                                    Toast.LENGTH_SHORT).show();
                        }
                    }
                });
    }
}
