/*
 * Detail screen for one TProject received as the serializable extra "gcb". It loads the project
 * image with Picasso and fills price, duration and service-mode text, choosing between two layouts
 * by Utils.technicianType. It then renders the project's HTML description. Two tab labels swap the
 * body text between the description and avoid_des and recolour themselves and their underlines.
 * The pay button forwards the same project to ChooseTechnician under the same key. bianse
 * highlights the amount inside a price string by its digit count.
 */
package com.talnemex.tbt.client.technicianactivity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.TextAppearanceSpan;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.talnemex.tbt.client.R;
import com.talnemex.tbt.client.apploction.MyApp;
import com.talnemex.tbt.client.http.UrlConstant;
import com.talnemex.tbt.client.model.TProject;
import com.talnemex.tbt.client.util.MLog;
import com.talnemex.tbt.client.util.Utils;
import com.squareup.picasso.Picasso;

public class ProjectDatails extends Activity implements View.OnClickListener {
    TProject mtp;
    Button button;
    TextView back,zhuyishixiang, fuwuleirong, time, title, leftline, rightline;
    TextView text, oneOrMore, money, yesOrNo;

    LinearLayout backimage;

    ImageView imageView;
    ImageView image_one;
    ImageView image_tow;
    public int color;
    String tt;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.projectparticlars);
        MyApp.getapp().addActivity(this);
        button = (Button) findViewById(R.id.pay);
        button.setOnClickListener(this);
        imageView = (ImageView) findViewById(R.id.projectparticlars_image);
        // 金额
        money = (TextView) findViewById(R.id.projectparticlars_money);
        // 1次1套
        oneOrMore = (TextView) findViewById(R.id.projectparticlars_oneormore);
        // 时间
        time = (TextView) findViewById(R.id.projectparticlars_time);
        // 项目名字
        title = (TextView) findViewById(R.id.projectparticlars_title);
        // 多个项目
        yesOrNo = (TextView) findViewById(R.id.projectparticlars_yeorno);

        // 项目内容
        text = (TextView) findViewById(R.id.projectparticlars_more_text);
        leftline = (TextView) findViewById(R.id.projectparticlars_leftline);
        rightline = (TextView) findViewById(R.id.projectparticlars_rightline);
        // 注意事项
        zhuyishixiang = (TextView) findViewById(R.id.zhuyishixiang);
        // 服务类容
        fuwuleirong = (TextView) findViewById(R.id.fuwuleirong);

        image_one = (ImageView) findViewById(R.id.image_one);
        image_tow = (ImageView) findViewById(R.id.image_tow);
        backimage = (LinearLayout) findViewById(R.id.backimage);
        back= (TextView) findViewById(R.id.back);
        back.setOnClickListener(this);
        backimage.setOnClickListener(this);

        zhuyishixiang.setOnClickListener(this);
        fuwuleirong.setOnClickListener(this);

        Intent intent = getIntent();
        mtp = (TProject) intent.getExtras().get("gcb");
        // String concatenation turns the image value, even a null one, into text appended to
        // SERVER_IMG; fit() scales the picture to the view, and aaa01 is shown if loading fails.
        String img = mtp.getImage()+"";
        Picasso.with(getBaseContext()).load(UrlConstant.SERVER_IMG + img)
                .error(R.drawable.aaa01).fit().into(imageView);
        // Prices are stored in hundredths and divided by 100.0 for display. In this branch a
        // project with cure_times 3 and duration 60 reads "3次/疗程,60分钟/次", and the two extra images
        // are hidden.
        if (Utils.technicianType == 1) {
            oneOrMore.setText(mtp.getCure_times() + "次/疗程,"
                    + mtp.getDuration() + "分钟/次");
            yesOrNo.setVisibility(View.GONE);
            image_one.setVisibility(View.GONE);
            image_tow.setVisibility(View.GONE);
            // The formatted string resource contains HTML, hence Html.fromHtml; a min_price of
            // 12800 is passed as 128.0.
            String xmm = getString(R.string.dr_real_goods_money,mtp.getMinPrice().getMin_price().intValue() / 100.0);
            money.setText(Html.fromHtml(xmm));

            // With min_reserve_price 5000 the text is "预约：50.0元起". Since 50.0 falls in the (10,
            // 100] band, bianse styles characters 3 to 8, which is "50.0元".
            time.setText(
                    bianse("预约：" + (mtp.getMinPrice().getMin_reserve_price().intValue() / 100.0) + "元起",
                            mtp.getMinPrice().getMin_reserve_price().intValue() / 100.0));
        } else {
            // service_way 0 shows the home-visit minimum order, 1 shows the in-store reduction
            // from at_home_fee, and any other value shows both. yesOrNo is hidden in every case.
            if (mtp.getService_way() == 0) {
                oneOrMore.setText("上门（" + mtp.getMin_reserve() + "人起订）");
                yesOrNo.setVisibility(View.GONE);
            } else if (mtp.getService_way() == 1) {
                oneOrMore.setText("到店（减" + mtp.getAt_home_fee() / 100.0 + "元）");
                yesOrNo.setVisibility(View.GONE);
            } else {
                oneOrMore.setText("上门(" + mtp.getMin_reserve() + "人起订)，到店(减"
                        + mtp.getAt_home_fee() / 100.0 + "元)");
                yesOrNo.setVisibility(View.GONE);
            }
            image_one.setVisibility(View.VISIBLE);
            image_tow.setVisibility(View.VISIBLE);

            // lv1_price is shown as the main price, so 9900 displays as "99.0元".
            money.setText(mtp.getLv1_price() / 100.0 + "元");

            // A duration of 0 is shown as a text note instead of "0分钟".
            if (mtp.getDuration() == 0)
                time.setText("面诊后定");
            else
                time.setText(mtp.getDuration() + "分钟");
        }
        title.setText(mtp.getName());
        // The description tab's content is shown first; the tab colours are left as the layout
        // defines them.
        Spanned content = Html.fromHtml(mtp.getDescription());
        text.setText(content);
        text.setTextColor(0xFF1192CB);

    }

    /**
     * Shared by both tabs: renders the HTML into the content view and resets its blue text colour
     * each time.
     */
    public void noTags(String html) {
        Spanned content = Html.fromHtml(html);
        text.setText(content);
        text.setTextColor(0xFF1192CB);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.backimage:
                finish();
                break;
            case R.id.back:
                finish();
                break;
            // Selecting the description tab colours its label and the left underline orange, and
            // greys the right underline; the other tab mirrors this.
            case R.id.fuwuleirong:

                zhuyishixiang.setTextColor(0xFF000000);

                fuwuleirong.setTextColor(0xFFFF6018);
                leftline.setBackgroundColor(0xFFFF6018);
                rightline.setBackgroundColor(0xFF898989);
                noTags(mtp.getDescription().toString());
                break;
            case R.id.zhuyishixiang:
                zhuyishixiang.setTextColor(0xFFFF6018);

                fuwuleirong.setTextColor(0xFF000000);
                leftline.setBackgroundColor(0xFF898989);
                rightline.setBackgroundColor(0xFFFF6018);
                MLog.e(mtp.getAvoid_des().toString());
                noTags(mtp.getAvoid_des().toString());
                break;

            case R.id.pay:
                Intent intent = new Intent(ProjectDatails.this, ChooseTechnician.class);
                Bundle bundle = new Bundle();
                // The project goes out under "gcb", the same key onCreate reads, so the next
                // screen receives the identical serialized object.
                bundle.putSerializable("gcb", mtp);
                intent.putExtras(bundle);
                startActivity(intent);
                break;
            default:
                break;
        }
    }

    /**
     * The styled span starts at index 3, after a three-character prefix such as "预约：", and its end
     * grows with the amount. For i below 1, for example 0.5, characters 3 to 6 cover "0.5". For
     * 101 to 1000, for example 128.0, characters 3 to 9 cover "128.0元". From 1 to 10 inclusive no
     * span is applied and the text is returned plain.
     */
    public SpannableString bianse(String showText, double i) {

        SpannableString pageVSteyled;
        if (i < 1) {
            pageVSteyled = new SpannableString(showText);
            pageVSteyled.setSpan(new TextAppearanceSpan(this, R.style.style0), 3, 6,
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        } else {
            if (i > 10 && i <= 100) {
                pageVSteyled = new SpannableString(showText);
                pageVSteyled.setSpan(new TextAppearanceSpan(this, R.style.style0), 3, 8,
                        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            } else {
                if (i > 100 && i <= 1000) {
                    pageVSteyled = new SpannableString(showText);
                    pageVSteyled.setSpan(new TextAppearanceSpan(this, R.style.style0), 3, 9,
                            Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                } else {
                    if (i > 1000) {
                        pageVSteyled = new SpannableString(showText);
                        pageVSteyled.setSpan(new TextAppearanceSpan(this, R.style.style0), 3, 10,
                                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    } else {
                        pageVSteyled = new SpannableString(showText);
                    }
                }
            }

        }
        return pageVSteyled;
    }
}
