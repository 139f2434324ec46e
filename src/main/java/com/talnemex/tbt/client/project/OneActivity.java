/*
 * Splash screen that works out the user's session and city before opening MainActivity. onCreate
 * starts a location request and then tries a silent login with the phone and code stored in
 * preferences. Whether that login succeeds or fails, control moves to getCityCode. If a city code
 * has already arrived from a location fix, getCityCode asks the server for the city's service
 * districts. Otherwise it marks waitCityCode, so that onLocationChanged issues that query later.
 * Every path ends in getlatlng, which restores or defaults the location and schedules MainActivity
 * after a delay. The mainShown flag keeps that from happening twice.
 */
package com.talnemex.tbt.client.project;

import android.content.Intent;
import android.content.SharedPreferences;
import android.location.Location;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentActivity;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.location.LocationManagerProxy;
import com.amap.api.services.geocoder.GeocodeResult;
import com.amap.api.services.geocoder.GeocodeSearch;
import com.amap.api.services.geocoder.RegeocodeResult;
import com.google.gson.reflect.TypeToken;
import com.talnemex.tbt.client.R;
import com.talnemex.tbt.client.http.AsyncHttpTask;
import com.talnemex.tbt.client.http.HttpNameValuePairParams;
import com.talnemex.tbt.client.http.UrlConstant;
import com.talnemex.tbt.client.model.vo.ServiceAreaVo;
import com.talnemex.tbt.client.model.vo.session.TbtPhoneUserSession;
import com.talnemex.tbt.client.util.AddressContainer;
import com.talnemex.tbt.client.util.GsonUtil;
import com.talnemex.tbt.client.util.MLog;
import com.talnemex.tbt.client.util.UserSessionContainer;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.List;

/**
 * Implements several listener interfaces, but only onLocationChanged(AMapLocation) and the two
 * HTTP callbacks steer the flow. The other callbacks are empty or keep no result.
 */
public class OneActivity extends FragmentActivity implements AMapLocationListener, View.OnClickListener, GeocodeSearch.OnGeocodeSearchListener {

    //用户名和密码SharedPreferences文件名
    private static final String FILE_NAME = "saveUserNamePwd";
    //定位SharedPreferences文件名
    private static final String FILE_LATLNG = "savelatlng";
    /**
     * Filled from the auto-login response and used only to copy fields into UserSessionContainer.
     */
    TbtPhoneUserSession mtbtUserSession;

    //设置过渡动画
    Method overrideAnimation = null;
    Class<?> activityClass;
    /**
     * Matches the two int parameters of Activity.overridePendingTransition, which waitShow looks
     * up by reflection.
     */
    Class[] paramTypes = new Class[]{Integer.TYPE, Integer.TYPE};


    //定位
    private LocationManagerProxy locationManager;
    GeocodeSearch geocoderSearch;
    //纬度
    double lat = 0;
    //经度
    double lng;
    //城市代码
    String citycode = null;
    //查询服务区域时还没有城市代码：定位返回后再查询
    boolean waitCityCode = false;
    //是否已进入主界面
    boolean mainShown = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.one_activity);

        // The location request starts before login so a city code may already be known by the time
        // getCityCode runs.
        initLocation();
        login();
    }


    /**
     * 获取登录信息
     */
    public void login() {

        SharedPreferences sharedPreferences = getSharedPreferences(FILE_NAME,
                MODE_PRIVATE); //私有数据
        String usernameContent = sharedPreferences.getString("username", "");
        String passwordContent = sharedPreferences.getString("password", "");

        // Becomes true only when both the stored username and password are non-empty. An empty
        // value skips login entirely.
        boolean result = false;
        // 判断输入
        if (usernameContent != null && !"".equals(usernameContent) && passwordContent != null && !"".equals(passwordContent)) {
            result = true;
        }

        if (result) {
            UserSessionContainer.getUserSession().setUser(usernameContent);
            UserSessionContainer.getUserSession().setPassword(passwordContent);
            // The stored password goes to the server as the "code" parameter, with the username as
            // "phone".
            loginWithSilence(usernameContent, passwordContent);

        } else {
            // With no stored credentials, the splash goes straight to city resolution.
            getCityCode();
        }
    }

    /**
     * 启动设置动画
     */
    private void waitShow() {

        try {
            // If this lookup fails, overrideAnimation stays null and MainActivity opens without
            // the fade transition.
            activityClass = Class.forName("android.app.Activity");
            overrideAnimation = activityClass.getDeclaredMethod("overridePendingTransition", paramTypes);

        } catch (Exception e) {
            e.printStackTrace();
        }
        //设置过渡动画
        Handler handler = new Handler();
        // Opens MainActivity after 4000 ms.
        handler.postDelayed(new Runnable() {
            public void run() {
                // getlatlng can run twice. For example, getCityCode runs with no city code and
                // calls getlatlng, and a later location fix triggers getDistrictsByCityCode, which
                // calls it again. This flag makes the second delayed task do nothing.
                if (mainShown) {
                    return;
                }
                mainShown = true;
                Intent i = new Intent(OneActivity.this, MainActivity.class);
                startActivity(i);
                finish();
                //调用完成过渡动画
                if (overrideAnimation != null) {
                    try {
                        // Applied right after startActivity and finish, so the switch to
                        // MainActivity fades instead of using the default animation.
                        overrideAnimation.invoke(OneActivity.this, android.R.anim.fade_in, android.R.anim.fade_out);
                    } catch (IllegalArgumentException e) {
                        e.printStackTrace();
                    } catch (IllegalAccessException e) {
                        e.printStackTrace();
                    } catch (InvocationTargetException e) {
                        e.printStackTrace();
                    }
                }
            }
        }, 4000);    //   表示延时4秒进行任务的执行
    }

    /**
     * 获取持久化配置参数
     */
    public void getlatlng() {

        SharedPreferences sharedPreferences = getSharedPreferences(FILE_LATLNG,
                MODE_PRIVATE); //私有数据

        // The defaults apply when MainActivity.onSaveContent has never saved a location.
        float latf = sharedPreferences.getFloat("lat", 0.0f);
        float lngf = sharedPreferences.getFloat("lng", 0.0f);
        int cityid = sharedPreferences.getInt("cityid", 5);

        String cityname = sharedPreferences.getString("cityname", "重庆市");
        // A stored latitude of exactly 0.0f is treated as nothing saved. In that case only the
        // city id and name are set, from the stored or default values. Otherwise only the
        // coordinates are restored and the city in AddressContainer is left as it is. Both
        // branches schedule MainActivity.
        if (latf != 0.0f) {
            UserSessionContainer.getUserSession().setLat(latf);
            UserSessionContainer.getUserSession().setLng(lngf);
            waitShow();

        } else {
            AddressContainer.getadress().setCity_id(cityid);
            AddressContainer.getadress().setCity_name(cityname);
            waitShow();
        }
    }

    /**
     * [验证码登录]
     *
     * @param tel
     * @param code
     */
    private void loginWithSilence(String tel, String code) {
        //异步参数
        AsyncHttpTask asyncHttpTask = new AsyncHttpTask(OneActivity.this);
        HttpNameValuePairParams params = new HttpNameValuePairParams();
        params.add("phone", tel);
        params.add("code", code);
        //设置请求URL
        MLog.d("http://www.service.example/mobile/api/open");
        // A failed login still continues to getCityCode, so the splash always moves on.
        asyncHttpTask.asyncHttpPostTask(UrlConstant.getautologin, params, new AsyncHttpTask.HttpGsonResponseListener() {
            @Override
            public void onComplete(int code, String msg, Object data) {
                if (code == 200) {
                    // The response data is serialised to a string and parsed again by Gson into a
                    // session object.
                    mtbtUserSession = GsonUtil.getGson().fromJson(data.toString(), new TypeToken<TbtPhoneUserSession>() {
                    }.getType());
                    // Marks the shared session as logged in through silent login, then copies the
                    // token, server timestamp and user fields from the response.
                    UserSessionContainer.getUserSession().setN(1);
                    //服务器时间
                    UserSessionContainer.getUserSession().setTimestamp(mtbtUserSession.getTimestamp());

                    UserSessionContainer.getUserSession().setToken(mtbtUserSession.getToken());
                    UserSessionContainer.getUserSession().setId(mtbtUserSession.getUser().getId());
                    UserSessionContainer.getUserSession().setUserName(mtbtUserSession.getUser().getName());
                    UserSessionContainer.getUserSession().setPhone(mtbtUserSession.getUser().getPhone());
                    UserSessionContainer.getUserSession().setWx_header(mtbtUserSession.getUser().getWx_header());
                    UserSessionContainer.getUserSession().setMoney(mtbtUserSession.getUser().getMoney());
                    getCityCode();
                } else {
                    getCityCode();
                    // Shows the server's message after city resolution has already been started.
                    Toast.makeText(getBaseContext(), msg, Toast.LENGTH_SHORT).show();
                }
            }
        });
    }


    /**
     * 根据城市编码获取服务区域
     */
    private void getDistrictsByCityCode(String citycode) {
        //异步参数
        AsyncHttpTask asyncHttpTask = new AsyncHttpTask(OneActivity.this);
        HttpNameValuePairParams params = new HttpNameValuePairParams();
        params.add("city_code", citycode);
        //设置请求URL
        MLog.d("http://www.service.example/mobile/api/open");
        asyncHttpTask.asyncHttpPostTask(UrlConstant.getDistrictsByCityCode, params, new AsyncHttpTask.HttpGsonResponseListener() {
            @Override
            public void onComplete(int code, String msg, Object data) {
                if (code == 200) {

                    // Parses the response data into the city's service areas.
                    List<ServiceAreaVo> listsav = GsonUtil.getGson().fromJson(data.toString(), new TypeToken<List<ServiceAreaVo>>() {
                    }.getType());
                    // getlatlng runs before the area city is applied. Its else branch may write
                    // the stored or default city first, and the first service area then overwrites
                    // it within the same callback.
                    getlatlng();
                    // An empty list leaves whatever city getlatlng set.
                    if (listsav.size() > 0) {
                        AddressContainer.getadress().setCity_id(listsav.get(0).getCity_id());
                        AddressContainer.getadress().setCity_name(listsav.get(0).getCity_name());
                    }
                } else {
                    getlatlng();
                    Toast.makeText(getBaseContext(), msg, Toast.LENGTH_SHORT).show();
                }
            }
        });
    }


    /**
     * 判断是否获取城市代码
     */
    private void getCityCode() {
        // citycode stays null until onLocationChanged receives a successful fix.
        if (citycode != null) {
            getDistrictsByCityCode(citycode);
        } else {
            // Defers the district query to onLocationChanged but still shows the main screen now,
            // with the stored or default location.
            waitCityCode = true;
            getlatlng();
        }
    }

    //定位
    private void initLocation() {

        locationManager = LocationManagerProxy.getInstance(this);

        locationManager.setGpsEnable(true);

        geocoderSearch = new GeocodeSearch(this);
        geocoderSearch.setOnGeocodeSearchListener(this);

        // Requests network-based fixes, at most every 60 000 ms and after a 15 m move, delivered
        // to onLocationChanged(AMapLocation).
        locationManager.requestLocationData("lbs", 60 * 1000, 15, this);
    }


    @Override
    public void onLocationChanged(Location location) {
    }

    @Override
    public void onProviderDisabled(String provider) {
    }

    @Override
    public void onProviderEnabled(String provider) {
    }

    @Override
    public void onStatusChanged(String provider, int status,
                                Bundle extras) {
    }

    @Override
    public void onGeocodeSearched(GeocodeResult result, int rCode) {
    }

    /**
     * 逆地址查询回调
     */
    @Override
    public void onRegeocodeSearched(RegeocodeResult result, int rCode) {
        if (rCode == 0) {
            if (result != null && result.getRegeocodeAddress() != null
                    && result.getRegeocodeAddress().getFormatAddress() != null) {
                String province = result.getRegeocodeAddress().getProvince();
            }
        }
    }


    @Override
    public void onClick(View v) {

    }


    /**
     * 定位成功后回调函数
     */

    @Override
    public void onLocationChanged(AMapLocation amapLocation) {
        if (amapLocation != null
                && amapLocation.getAMapException().getErrorCode() == 0) {
            // Only fixes from the "lbs" provider update citycode and the coordinates.
            if (amapLocation.getProvider().equalsIgnoreCase("lbs")) {
                citycode = amapLocation.getCityCode();
                lat = amapLocation.getLatitude();
                lng = amapLocation.getLongitude();
                // These coordinates enter the shared session, which MainActivity.onSaveContent
                // later saves to FILE_LATLNG.
                UserSessionContainer.getUserSession().setLat(lat);
                UserSessionContainer.getUserSession().setLng(lng);
                // Clearing the flag first limits the deferred district query to one request, even
                // though fixes keep arriving every minute.
                if (waitCityCode) {
                    waitCityCode = false;
                    getDistrictsByCityCode(citycode);
                }
            }
        } else if (amapLocation != null) {

            Log.i("gaodeMap", Integer.toString(amapLocation.getAMapException().getErrorCode()));
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * 当Activity不在前台时，该活动被置为暂停状态（不可见的）
     */
    @Override
    protected void onPause() {
        super.onPause();
        // 移除监听，并销毁定位信息
        if (locationManager != null) {
            locationManager.removeUpdates(this);
            locationManager.destroy();
        }
        // Setting the field to null keeps onDestroy from removing and destroying the same manager
        // a second time.
        locationManager = null;
    }

    /**
     * 当Activity被销毁时，作系统资源回收
     */
    @Override
    protected void onDestroy() {
        //移除监听，并销毁定位信息
        if (locationManager != null) {
            // Repeats the cleanup only when onPause has not already done it.
            locationManager.removeUpdates(this);
            locationManager.destroy();
        }
        locationManager = null;
        super.onDestroy();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

}
