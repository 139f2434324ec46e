/*
 * Runs the phone login screen: the user asks for a verification code, waits out a 60-second resend
 * countdown, then submits phone and code to log in. A successful login copies the returned session
 * data into UserSessionContainer and saves phone and code to SharedPreferences. Then, depending on
 * the typen extra from the launching intent, it either navigates straight away or first fetches
 * pre-order data for the reservation held in ReservationPrestore. The countdown state numb is
 * shared: MyThread decrements it in the background, and the handler redraws the buttons on the
 * main thread.
 */
package com.talnemex.tbt.client.telephone;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.reflect.TypeToken;
import com.talnemex.tbt.client.R;
import com.talnemex.tbt.client.apploction.MyApp;
import com.talnemex.tbt.client.http.AsyncHttpTask;
import com.talnemex.tbt.client.http.HttpNameValuePairParams;
import com.talnemex.tbt.client.http.UrlConstant;
import com.talnemex.tbt.client.model.TUserAddress;
import com.talnemex.tbt.client.model.vo.PreOrderVo;
import com.talnemex.tbt.client.model.vo.session.TbtPhoneUserSession;
import com.talnemex.tbt.client.project.MainActivity;
import com.talnemex.tbt.client.technicianactivity.ReservationService;
import com.talnemex.tbt.client.util.CustomProgressDialog;
import com.talnemex.tbt.client.util.GsonUtil;
import com.talnemex.tbt.client.util.MLog;
import com.talnemex.tbt.client.util.ReservationPrestore;
import com.talnemex.tbt.client.util.UserSessionContainer;

//手机验证码登陆的页面
public class TelephoneMessge extends Activity implements View.OnClickListener {
	Button bconfirm;// 确认按钮
	Button getsendverifycode;//获取验证吗
	LinearLayout backimage;//左上角的返回按钮
	TextView back;//右上角的返回文字
	EditText etmobitelephone;//手机号
	EditText etcode;//验证码
	TUserAddress addressvo;//地址实体类
	String tel = "";//手机号
	String code = "";//验证码
	public static final String FILE_NAME = "saveUserNamePwd";// 存储用户名、密码的文件名
	public static final int REQUSET = 3;
	Button nodianji;//获取验证吗成功
	TextView tvtelephone;
	/**
	 * Seconds left before a new code can be requested, where -1 ends the countdown; onClick resets
	 * it to 60 before each countdown, so this initial value is never shown.
	 */
	int numb = 59;//倒计时计数
	/**
	 * Navigation mode from the intent extra typen, 0 when absent; tiaoZhuan acts only on 1 to 4,
	 * so with 0 a successful login still loads pre-order data but leaves the user on this screen.
	 */
	int typen = 0;//跳转类型
	TbtPhoneUserSession mtbtUserSession;// 登陆后生成用户对象
	public static final int UPDATE_TIME = 123;//倒计时消息
	PreOrderVo preOrderVo;
	/**
	 * Built during construction with the current thread's looper, which for an activity is the
	 * main looper, so UPDATE_TIME messages sent from MyThread update the buttons on the main
	 * thread.
	 */
	Handler handler = new Handler(Looper.myLooper(), new Handler.Callback() {
		@Override
		public boolean handleMessage(Message msg) {
			switch (msg.what) {
			case UPDATE_TIME:
				if (numb != -1) {// 倒计时
					nodianji.setText("重新获取（" + numb + "）");// nodianji 作为临时
																// 获取验证吗成功后 倒数时间按钮
				} else {
					getsendverifycode.setVisibility(View.VISIBLE);// 获取验证码
					nodianji.setVisibility(View.GONE);
				}
				break;
			}
			return true;
		}
	});

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.mobile_verification);
		MyApp.getapp().addActivity(this);
		backimage = (LinearLayout) this.findViewById(R.id.backimage);//左上角的返回按钮
		back = (TextView) this.findViewById(R.id.back);//右上角的返回文字
		// Both back controls go to the home tab of MainActivity and close this screen, whatever
		// typen is.
		back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {// 跳转到   首页 Maintactivity
				Intent intent3 = new Intent(TelephoneMessge.this,MainActivity.class);
				intent3.putExtra(MainActivity.TAB_NUM, MainActivity.PAGE_HOME);
				startActivity(intent3);
				finish();
			}
		});
		// 左上角的返回按钮
		backimage.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {// 跳转到   首页 Maintactivity
				Intent intent3 = new Intent(TelephoneMessge.this,MainActivity.class);
				intent3.putExtra(MainActivity.TAB_NUM, MainActivity.PAGE_HOME);
				startActivity(intent3);
				finish();
			}
		});
		bconfirm = (Button) this.findViewById(R.id.addnew_telecphone);//确认
		bconfirm.setOnClickListener(this);
		getsendverifycode = (Button) this.findViewById(R.id.getsendverifycode);//获取验证码
		getsendverifycode.setOnClickListener(this);
		etmobitelephone = (EditText) this.findViewById(R.id.mobi);//手机号
		etcode = (EditText) this.findViewById(R.id.mobile_verification_verification_code);//验证码
		nodianji = (Button) this.findViewById(R.id.nodianji);//获取验证吗成功 倒数 的时间
		Intent intent = getIntent();
		// Read once here; the login parameters, the post-login navigation and the back key all
		// branch on this value.
		typen = intent.getIntExtra("typen", 0);//跳转类型

	}

	// 将输入的用户名、密码存储到文件中
	protected void onSaveContent() {// 作为缓存
		super.onStop();
		// Stores the phone number under username and the verification code under password, both in
		// the private preferences file and in the in-memory session; it is called only from the
		// successful login callback.
		String usernameContent = tel;
		String passwordContent = code;
		// 创建SharePreferences
		// 文件的名字，模式-私有，等同于FILE_NAME.xml
		SharedPreferences sharedPreferences = getSharedPreferences(FILE_NAME,Activity.MODE_PRIVATE);
		// 开始编辑
		SharedPreferences.Editor editor = sharedPreferences.edit();
		// 存储用户名、密码
		editor.putString("username", usernameContent);// 使用SP 构造方法 作为缓存
		editor.putString("password", passwordContent);
		UserSessionContainer.getUserSession().setUser(usernameContent);
		UserSessionContainer.getUserSession().setPassword(passwordContent);
		// 调用Editor的commit方法将用户名、密码持久化到SharePreferences文件中
		editor.commit();
	}

	/****
	 * 验证码
	 */
	private void sendVerifyCode() {//获取验证码
		// Posts the phone number with type 0; success needs no action because onClick has already
		// started the countdown, and any other result code shows the server's description as a
		// toast.
		AsyncHttpTask asyncHttpTask = new AsyncHttpTask(this);
		HttpNameValuePairParams params = new HttpNameValuePairParams();// 参数类
		params.add("phone", tel);//手机号
		params.add("type", 0);
		MLog.d("http://www.massage-app.example/mobile/api/open");
		asyncHttpTask.asyncHttpPostTask(UrlConstant.getsendVerifyCode, params,
				new AsyncHttpTask.HttpGsonResponseListener() {
					@Override
					public void onComplete(int resultCode, String description,
							Object returnObj) {
						switch (resultCode) {// 请求结果
						case 200: break;
						default:
							Toast.makeText(TelephoneMessge.this.getBaseContext(),description, Toast.LENGTH_SHORT).show();
							break;
						}
					}
				});
	}

	/***
	 * 登陆
	 */
	private void loginWithVerifyCode() {//登陆
		// The non-cancelable progress dialog blocks input until the response arrives; the callback
		// dismisses it first on every result, so a failure does not leave it showing.
		final CustomProgressDialog progressDialog = new CustomProgressDialog(
				this);
		progressDialog.setMessage("加载中...");
		progressDialog.setCancelable(false);// 不可取消
		progressDialog.show();//遮罩效果

		AsyncHttpTask asyncHttpTask = new AsyncHttpTask(this);
		HttpNameValuePairParams params = new HttpNameValuePairParams();// 参数类
		// Mode 4 also sends the user id already held in the session.
		if (typen == 4) {
			params.add("user_id", UserSessionContainer.getUserSession().getId());
		}
		params.add("phone", tel);//手机号
		params.add("code", code);//验证码
		params.add("type", 0);
		MLog.d("http://www.massage-app.example/mobile/api/open");
		asyncHttpTask.asyncHttpPostTask(UrlConstant.getlogin, params,
				new AsyncHttpTask.HttpGsonResponseListener() {
					@Override
					public void onComplete(int resultCode, String description,
							Object returnObj) {
						progressDialog.dismiss();
						switch (resultCode) {// 请求结果

						case 200:
							// Parses the returned object through its toString, copies timestamp,
							// token, user id, name, phone, wx_header and money into the shared
							// session, and sets N to 1 to mark it logged in.
							mtbtUserSession = GsonUtil.getGson().
									fromJson(returnObj.toString(),new TypeToken<TbtPhoneUserSession>(){}.getType());
							UserSessionContainer.getUserSession().setN(1);//标记已登陆
							UserSessionContainer.getUserSession()
									.setTimestamp(mtbtUserSession.getTimestamp());//时间戳
							UserSessionContainer.getUserSession()
									.setToken(mtbtUserSession.getToken());//身份的唯一标识
							UserSessionContainer.getUserSession()
									.setId(mtbtUserSession.getUser().getId());//收到 的用户ID 
							UserSessionContainer.getUserSession()
									.setUserName(mtbtUserSession.getUser().getName());
							UserSessionContainer.getUserSession()
									.setPhone(mtbtUserSession.getUser().getPhone());
							UserSessionContainer.getUserSession()
									.setWx_header(mtbtUserSession.getUser().getWx_header());
							UserSessionContainer.getUserSession()
									.setMoney(mtbtUserSession.getUser().getMoney());
							// Saves the credentials before any navigation; mode 3 goes straight to
							// tiaoZhuan, while every other mode first loads pre-order data, whose
							// callback then calls tiaoZhuan.
							onSaveContent();//存入缓存
							if (typen == 3) {
								tiaoZhuan();//跳转首页
							} else {
								getPreorderInfo();//获取地址
							}
							break;
						default:
							Toast.makeText(TelephoneMessge.this.getBaseContext(),
									description, Toast.LENGTH_SHORT)
									.show();
							break;
						}
					}
				});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.getsendverifycode://获取验证碼
			// Reads the number at tap time; the button is hidden before the request is sent, so it
			// cannot be tapped again to start a second countdown while one runs.
			tel = etmobitelephone.getText().toString();
			getsendverifycode.setVisibility(View.GONE);
			nodianji.setVisibility(View.VISIBLE);
			// Set to 60 because MyThread decrements before each message, so the ticks show 59 down
			// to 0; after about 61 seconds numb reaches -1 and the buttons swap back.
			numb = 60;
			new MyThread().start();
			sendVerifyCode();

			break;

		case R.id.addnew_telecphone://确认登陆
			code = etcode.getText().toString();
			tel = etmobitelephone.getText().toString();
			// Each empty field gets its own toast, and the login request is sent only when both
			// phone and code are non-empty.
			if (code.equals("") || code == null) {
				Toast.makeText(getBaseContext(), "请填写手机验证码！！！", Toast.LENGTH_SHORT).show();
			}
			if (tel.equals("") || tel == null) {
				Toast.makeText(getBaseContext(), "请填写手机号码！！！", Toast.LENGTH_SHORT).show();
			}
			if (tel != null && !tel.equals("")) {
				if (code != null && !code.equals("")) {
					loginWithVerifyCode();
				}
			}
			break;
		default:
			break;
		}
	}

	/**
	 * Requests pre-order data for the technician, project and service way stored in
	 * ReservationPrestore. It authenticates with the token and user id that the login callback has
	 * just put into the session, so it must run after that callback.
	 */
	public void getPreorderInfo() {
		AsyncHttpTask asyncHttpTask = new AsyncHttpTask(this);
		HttpNameValuePairParams params = new HttpNameValuePairParams();// 参数类
		params.add("client_type", "android");
		params.add("token", UserSessionContainer.getUserSession().getToken());
		params.add("user_id", UserSessionContainer.getUserSession().getId());
		params.add("massager_id", ReservationPrestore.getOrder().getTechnicianId());//获取技师的ID
		params.add("project_id", ReservationPrestore.getOrder().getProjectId());
		params.add("service_way", ReservationPrestore.getOrder().getServiceWay());
		MLog.d("http://www.massage-app.example/mobile/api/access");
		asyncHttpTask.asyncHttpPostTask(UrlConstant.getPreorderInfo, params,
				new AsyncHttpTask.HttpGsonResponseListener() {
					@Override
					public void onComplete(int resultCode, String description,
							Object returnObj) {
						switch (resultCode) {// 请求结果
						case 200:
							preOrderVo = GsonUtil.getGson().fromJson(
									returnObj.toString(),
									new TypeToken<PreOrderVo>() {}.getType());
							// If the response has no usable address, the lookup throws and the
							// order gets a single-space address and id -1 instead; navigation
							// follows in either case.
							try {//如果地址没有获取 
								ReservationPrestore.getOrder().setUserAddress(
										preOrderVo.getAddress().getAddress());
								ReservationPrestore.getOrder().setAddressId(
										preOrderVo.getAddress().getId());
							} catch (Exception e) {
								ReservationPrestore.getOrder().setUserAddress(
										" ");
								ReservationPrestore.getOrder().setAddressId(-1);
							}
							tiaoZhuan();
							break;
						default:
							Toast.makeText(TelephoneMessge.this.getBaseContext(),
									description, Toast.LENGTH_SHORT)
									.show();
							break;
						}
					}
				});
	}

	/***
	 * 验证码 倒计时器
	 */
	class MyThread extends Thread {
		/**
		 * Ticks once per second on a background thread, decrementing numb and posting UPDATE_TIME
		 * until numb reaches -1; an interrupted sleep is only logged, and that tick still counts.
		 */
		@Override
		public void run() {
			while (numb != -1) {
				try {
					Thread.sleep(1000);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				numb--;
				handler.sendEmptyMessage(UPDATE_TIME);
			}
		}
	}

	/**
	 * 根据不同的typen跳转到不同的页面
	 */
	public void tiaoZhuan() {//根据不同类型 跳转 
		// Modes 1 and 2 open ReservationService with the pre-order data as the serializable extra
		// gcb, and mode 3 opens MainActivity on its PAGE_MY tab. Mode 4 only closes this screen,
		// and any other value does nothing.
		if (typen == 1) {//预约推拿服务
			Intent intent = new Intent(TelephoneMessge.this,ReservationService.class);
			Bundle b = new Bundle();
			b.putSerializable("gcb", preOrderVo);
			intent.putExtras(b);
			startActivity(intent);
			finish();
		} else if (typen == 2) {//预约推拿服务
			Intent intent = new Intent(TelephoneMessge.this,ReservationService.class);
			Bundle b = new Bundle();
			b.putSerializable("gcb", preOrderVo);
			intent.putExtras(b);
			startActivity(intent);
			TelephoneMessge.this.finish();
		} else if (typen == 3) {//跳转到首页
			Intent intent3 = new Intent(TelephoneMessge.this,MainActivity.class);
			intent3.putExtra(MainActivity.TAB_NUM, MainActivity.PAGE_MY);
			startActivity(intent3);
			TelephoneMessge.this.finish();
		}else if(typen == 4){
			TelephoneMessge.this.finish();
		}
	}

	// 返回键
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean flag = false;
		// The back key is always consumed: mode 3 returns to the home tab of MainActivity, and
		// every other mode just closes the screen.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if(typen == 3){
				Intent intent3 = new Intent(TelephoneMessge.this,MainActivity.class);
				intent3.putExtra(MainActivity.TAB_NUM, MainActivity.PAGE_HOME);
				startActivity(intent3);
				TelephoneMessge.this.finish();
			}else{
				finish();
			}
			flag = true;
		} else {
			flag = super.onKeyDown(keyCode, event);
		}
		return flag;
	}
}
