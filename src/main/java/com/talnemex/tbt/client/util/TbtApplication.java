/*
 * The application object records itself as a static instance, creates the local file directories,
 * and starts location updates whose successful fixes are copied into UserCache latitude and
 * longitude. It also keeps a list of activities that register themselves, so that exit can finish
 * them all at once.
 */
package com.talnemex.tbt.client.util;

import android.app.Activity;
import android.app.Application;
import android.location.Location;
import android.os.Bundle;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.location.LocationManagerProxy;
import com.talnemex.tbt.client.bean.LecoConstant;

import java.io.File;
import java.util.ArrayList;

public class TbtApplication extends Application implements AMapLocationListener {

    private static TbtApplication instance;

    private ArrayList<Activity> activities = new ArrayList<Activity>();

    /**
     * Returns the object stored by onCreate; only when none has been stored yet does it build a
     * new TbtApplication itself.
     */
    public static TbtApplication getInstance() {
        if (instance == null)
            instance = new TbtApplication();
        return instance;
    }

    @Override
    public void onCreate() {
        // Set first so that getInstance already returns this object during directory and location
        // setup.
        instance = this;
        createProjectFileDirector();
        initLocation();
        super.onCreate();
    }

    public void addActivity(Activity activity) {
        activities.add(activity);
    }

    public void deleteActivity(Activity activity) {
        activities.remove(activity);
    }

    /**
     * Finishes only the activities registered through addActivity, then empties the list.
     */
    public void exit() {
        for (Activity activity : activities) {
            activity.finish();
        }
        activities.clear();
    }

    // 创建本地文件目录
    private void createProjectFileDirector() {
        // 根目录
        File file_root = new File(LecoConstant.SDCARD_PATH);
        // mkdirs also creates any missing parent directories, and its boolean result is ignored.
        if (!file_root.exists()) {
            file_root.mkdirs();
        }

        // 原图目录
        File file_source = new File(LecoConstant.SDCARD_PATH_SOURCE);
        if (!file_source.exists()) {
            file_source.mkdirs();
        }

        // 压缩后图片图片
        File file_photo = new File(LecoConstant.SDCARD_PATH_PHOTO);
        if (!file_photo.exists()) {
            file_photo.mkdirs();
        }

        // 录音
        File file_record = new File(LecoConstant.SDCARD_PATH_RECORD);
        if (!file_record.exists()) {
            file_record.mkdirs();
        }
    }

    /****************高德定位*******************/
    private LocationManagerProxy mLocationManagerProxy;
    private void initLocation() {
        mLocationManagerProxy = LocationManagerProxy.getInstance(this);
        // Asks the "lbs" provider for fixes with a minimum interval of 1000 * 60 = 60000 ms and a
        // minimum distance of 15, delivered to this object's AMapLocation callback.
        mLocationManagerProxy.requestLocationData(
                "lbs", 1000 * 60, 15, this);
        mLocationManagerProxy.setGpsEnable(true);
    }

    /**
     * The plain Android location callbacks do nothing; only the AMapLocation overload updates
     * state.
     */
    @Override
    public void onLocationChanged(Location location) {

    }

    @Override
    public void onStatusChanged(String s, int i, Bundle bundle) {

    }

    @Override
    public void onProviderEnabled(String s) {

    }

    @Override
    public void onProviderDisabled(String s) {

    }

    @Override
    public void onLocationChanged(AMapLocation aMapLocation) {
        // Only fixes whose error code is 0 are stored; a null location or any other code leaves
        // the previous coordinates in UserCache.
        if (aMapLocation != null
                && aMapLocation.getAMapException().getErrorCode() == 0) {
            UserCache.latitude = aMapLocation.getLatitude();
            UserCache.longitude = aMapLocation.getLongitude();
            MLog.e("User.latitude纬度=" + UserCache.latitude + "   User.longitude经度="+ UserCache.longitude);
        }
    }
}
