/*
 * Hosts two pages in a ViewPager: coupons at position 0 (MyVolumePreferential) and packages at
 * position 1 (MyPackageVolume). A VolumeTopFragment tab bar stays in step with the pager both
 * ways. Tapping a tab moves the pager through onBottomItemClick, and swiping marks the matching
 * tab through setSelected. A one-shot flag in TimeContainer can open the screen on the packages
 * page. The back view, the back text and the hardware back key all start MainActivity on its
 * PAGE_MY tab and then finish this activity.
 */
package com.talnemex.tbt.client.personactivity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.talnemex.tbt.client.R;
import com.talnemex.tbt.client.apploction.MyApp;
import com.talnemex.tbt.client.project.ButtomOnClick;
import com.talnemex.tbt.client.project.MainActivity;
import com.talnemex.tbt.client.util.TimeContainer;

import java.util.ArrayList;
import java.util.List;

public class MyVolumeViewPage extends FragmentActivity implements ButtomOnClick {

    ViewPager viewPager;
    /**
     * Order matters: indexes 0 and 1 must match the positions that the tab fragment reports and
     * that setSelected expects.
     */
    List<Fragment> list = new ArrayList<Fragment>();
    VolumeTopFragment topFragment;
    LinearLayout backimage;
    TextView back;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.mypreferential_volume);
        viewPager = (ViewPager) findViewById(R.id.volumeviewpage);
        MyApp.getapp().addActivity(this);
        backimage = (LinearLayout) findViewById(R.id.backimage);
        back = (TextView) findViewById(R.id.back);

        back.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(MyVolumeViewPage.this, MainActivity.class);
                intent.putExtra(MainActivity.TAB_NUM, MainActivity.PAGE_MY);
                startActivity(intent);
                finish();
            }
        });
        backimage.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(MyVolumeViewPage.this, MainActivity.class);
                intent.putExtra(MainActivity.TAB_NUM, MainActivity.PAGE_MY);
                startActivity(intent);
                finish();
            }
        });
        // The tab bar is looked up by the volume_bottom id after setContentView, and the cast
        // requires it to be a VolumeTopFragment.
        topFragment = (VolumeTopFragment) getSupportFragmentManager()
                .findFragmentById(R.id.volume_bottom);
        // Registering this activity makes tab taps arrive at onBottomItemClick with the tab's
        // position.
        topFragment.setOnBottomItemClickListener(this);
        // 添加当前要显示的2个Fragment页面
        MyVolumePreferential myVolumePreferential = new MyVolumePreferential();
        MyPackageVolume myPackageVolume = new MyPackageVolume();
        list.add(myVolumePreferential);
        list.add(myPackageVolume);
        viewPager.setAdapter(new MyFragmentPagerAdapter(
                getSupportFragmentManager(), list));

        //设置一个监听器，当ViewPager中的页面改变时调用

        viewPager.setOnPageChangeListener(new OnPageChangeListener() {

            // Swipes update the tab bar, so the highlighted tab follows the visible page.
            @Override
            public void onPageSelected(int position) {
                //当我们onPageSelected的时候，就设置对应的Fragment为被选中
                topFragment.setSelected(position);
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageScrollStateChanged(int state) {
                // The numbers are ViewPager scroll states (0 idle, 1 dragging, 2 settling), and
                // none of them triggers any action.
                switch (state) {
                    case 1://表示正在滑动
                        break;
                    case 2://滑动结束
                        break;
                    case 0://什么都没做

                        break;
                }
            }
        });
        //刚进行跳转
        if (TimeContainer.openPackageVolumes == 1) {
            // A flag value of 1 asks for the packages page, which is reached with an animated
            // scroll from page 0.
            viewPager.setCurrentItem(1, true);
            // Reset to -1 so the jump happens only for this launch and not when the screen is
            // created again later.
            TimeContainer.openPackageVolumes = -1;
        }

    }

    @Override
    public void onBottomItemClick(View view, int position) {

        // The position goes straight to the pager, so the tab fragment must report 0 or 1 to match
        // the two pages.
        viewPager.setCurrentItem(position, true);

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // For the back key, returning true skips the default behaviour of only finishing; all
        // other keys go to super.
        if (keyCode == KeyEvent.KEYCODE_BACK) {

            Intent intent = new Intent(this, MainActivity.class);
            intent.putExtra(MainActivity.TAB_NUM, MainActivity.PAGE_MY);
            startActivity(intent);
            finish();
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    /**
     * Serves fragments from the shared list by position. FragmentPagerAdapter keeps created
     * fragments in the FragmentManager, so getItem is normally called only when no fragment exists
     * yet for that position.
     */
    class MyFragmentPagerAdapter extends FragmentPagerAdapter {
        List<Fragment> list;

        public MyFragmentPagerAdapter(FragmentManager fm, List<Fragment> list) {
            super(fm);
            // The adapter keeps the activity's own list, not a copy, so changes to that list
            // change which fragments it serves.
            this.list = list;

        }

        @Override
        public Fragment getItem(int position) {

            return list.get(position);
        }

        @Override
        public int getCount() {

            return list.size();
        }

    }

}
