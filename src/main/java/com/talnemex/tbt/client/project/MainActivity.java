/*
 * Runs the main tabbed screen, with four fragment pages in a ViewPager that stay in step with a
 * bottom tab bar. Tapping a tab and swiping a page go through the same rule: when the user is
 * logged in, choosing the last page opens TelephoneMessge and closes this activity instead of
 * showing that page. On creation it first saves the current location and city to the preferences
 * file that OneActivity reads at the next launch. It then selects the tab given by the launch
 * intent and starts a server version check.
 */
package com.talnemex.tbt.client.project;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.talnemex.tbt.client.R;
import com.talnemex.tbt.client.telephone.TelephoneMessge;
import com.talnemex.tbt.client.util.AddressContainer;
import com.talnemex.tbt.client.util.AppVersionChecker;
import com.talnemex.tbt.client.util.TimeContainer;
import com.talnemex.tbt.client.util.UserSessionContainer;
import com.talnemex.tbt.client.util.Utils;
import com.nineoldandroids.view.ViewHelper;

import java.util.ArrayList;
import java.util.List;

public class MainActivity extends FragmentActivity implements ButtomOnClick {

    /**
     * Page indices into viewPager. They only line up with the fragments because of the order in
     * which onCreate adds them to list.
     */
    public static final int PAGE_HOME = 0;
    public static final int PAGE_MASSAGER = 1;
    public static final int PAGE_EXPERT = 2;
    public static final int PAGE_MY = 3;
    public static final String TAB_NUM = "tabnum";
    ViewPager viewPager;
    List<Fragment> list = new ArrayList<Fragment>();
    /**
     * Starting page. It is overwritten by the TAB_NUM intent extra, which defaults to PAGE_HOME.
     */
    int tabNum = 0;
    BottomFragement bottomFragement;
    private AppVersionChecker mVersionChecker;

    //定位SharedPreferences文件名
    private static final String FILE_LATLNG = "savelatlng";


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        viewPager = (ViewPager) findViewById(R.id.viewpager);

        // Registers this activity as the bottom bar's listener, so taps arrive in
        // onBottomItemClick.
        bottomFragement = (BottomFragement) getSupportFragmentManager().findFragmentById(R.id.bottom);
        bottomFragement.setOnBottomItemClickListener(this);

        //定位
        onSaveContent();

        FirstPageFramgent tone = new FirstPageFramgent();
        SecondPageFramgent sf = new SecondPageFramgent();
        ThridPageFramgent tf = new ThridPageFramgent();
        ExpertFragement ef = new ExpertFragement();
        list.add(tone);
        list.add(sf);
        // The expert fragment is added before ThridPageFramgent so it sits at index 2
        // (PAGE_EXPERT), leaving the third-page fragment at index 3 (PAGE_MY).
        list.add(ef);
        list.add(tf);
        viewPager.setAdapter(new MyFragmentPagerAdapter(getSupportFragmentManager(), list));
        // Swipes follow the same page rules as onBottomItemClick, and each selection is pushed
        // back to the bottom bar.
        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {


            @Override
            public void onPageSelected(int position) {
                // Records the selected index in the shared Utils.checknumber field, just as a
                // bottom tap does.
                Utils.checknumber = position;
                if (position == PAGE_MY) {
                    if (UserSessionContainer.getLogin() == true) {

                        // A logged-in user who reaches PAGE_MY is sent to TelephoneMessge with
                        // typen 3, and finish() removes this activity from the back stack.
                        Intent in = new Intent(MainActivity.this, TelephoneMessge.class);
                        in.putExtra("typen", 3);
                        startActivity(in);
                        finish();
                    } else {
                        bottomFragement.setSelected(PAGE_MY);
                    }
                } else {
                    bottomFragement.setSelected(position);
                }
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                // Installs CubeTransformer with reverse drawing order. Every scroll callback
                // replaces it with a new instance.
                viewPager.setPageTransformer(true, new CubeTransformer());
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        Intent intent = getIntent();
        if (intent != null) {
            tabNum = intent.getIntExtra(TAB_NUM, PAGE_HOME);

        }
        // When tabNum differs from the current item, this goes through the onPageSelected listener
        // registered above. A launch with PAGE_MY can therefore open TelephoneMessge at once.
        viewPager.setCurrentItem(tabNum);

        //软件更新
        checkversion();

    }

    public int getCurrentPage() {
        return viewPager.getCurrentItem();
    }

    public void setCurrentPage(int page) {
        viewPager.setCurrentItem(page);
    }

    public boolean isPageShowing(int tabNum) {
        return viewPager.getCurrentItem() == tabNum;
    }

    /**
     * Makes pages turn like the faces of a cube. A page at position -0.5 hinges on its right edge
     * and turns to -45 degrees, and one at 0.5 hinges on its left edge and turns to 45 degrees.
     * Positions beyond 1 are left unchanged.
     */
    public class CubeTransformer implements ViewPager.PageTransformer {

        @Override
        public void transformPage(View view, float position) {
            if (position <= 0f) { // [-1,0]
                ViewHelper.setPivotX(view, view.getMeasuredWidth());
                ViewHelper.setPivotY(view, view.getMeasuredHeight() * 0.5f);
                ViewHelper.setRotationY(view, 90f * position);
            } else if (position <= 1f) { // (0,1]
                ViewHelper.setPivotX(view, 0);
                ViewHelper.setPivotY(view, view.getMeasuredHeight() * 0.5f);
                ViewHelper.setRotationY(view, 90f * position);
            }
        }
    }

    /**
     * Serves the fragment instances built in onCreate, in list order, instead of creating new ones
     * in getItem.
     */
    class MyFragmentPagerAdapter extends FragmentPagerAdapter {
        List<Fragment> list;

        public MyFragmentPagerAdapter(FragmentManager fm, List<Fragment> list) {
            super(fm);
            this.list = list;
        }

        @Override
        public Fragment getItem(int position) {
            return list.get(position);
        }

        @Override
        public int getCount() {
            return this.list.size();
        }

    }

    //定位

    protected void onSaveContent() {

        // A latitude of -1.0 marks a session with no location fix, and nothing is saved then.
        if (UserSessionContainer.getUserSession().getLat() != -1.0) {
            int cityid = AddressContainer.getadress().getCity_id();
            String cityname = AddressContainer.getadress().getCity_name();
            // Both values are narrowed to float because SharedPreferences has no double setter, so
            // some precision is lost.
            float lat = (float) UserSessionContainer.getUserSession().getLat();
            float lng = (float) UserSessionContainer.getUserSession().getLng();
            SharedPreferences sharedPreferences = getSharedPreferences(FILE_LATLNG,
                    MODE_PRIVATE); //私有数据
            SharedPreferences.Editor editor = sharedPreferences.edit();//获取编辑器
            editor.putFloat("lat", lat);
            editor.putFloat("lng", lng);
            editor.putInt("cityid", cityid);
            editor.putString("cityname", cityname);
            // commit() writes synchronously. OneActivity.getlatlng reads these same four keys from
            // the same file.
            editor.commit();
        }

    }

    @Override
    public void onBottomItemClick(View view, int position) {
        // Same rules as onPageSelected, except that pages other than PAGE_MY are reached by an
        // animated scroll.
        Utils.checknumber = position;
        if (position == PAGE_MY) {
            if (UserSessionContainer.getLogin() == true) {

                Intent in = new Intent(MainActivity.this, TelephoneMessge.class);
                in.putExtra("typen", 3);
                startActivity(in);
                finish();
            } else {
                viewPager.setCurrentItem(position, true);
            }
        } else {
            viewPager.setCurrentItem(position, true);
        }
    }



    /**
     * 版本更新
     */
    private void checkversion() {
        // Resets the shared manualVersionCheck flag before the check. The checker is created once
        // and reused on later calls.
        TimeContainer.manualVersionCheck = 0;
        if (mVersionChecker == null) {
            mVersionChecker = new AppVersionChecker(MainActivity.this);
        }
        mVersionChecker.getServerVersion();
    }

}
