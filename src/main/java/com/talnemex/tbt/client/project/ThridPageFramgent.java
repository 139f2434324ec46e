/*
 * Builds the personal-center screen from the user session, with avatar, name and phone set when
 * the view is created and the balance refreshed on resume. Each row's click opens its own
 * activity. The sign-out row goes through diaolog, whose confirm button wipes the saved
 * preferences and sends the host MainActivity back to its home page.
 */
package com.talnemex.tbt.client.project;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.talnemex.tbt.client.R;
import com.talnemex.tbt.client.personactivity.AboutTbT;
import com.talnemex.tbt.client.personactivity.BalanceConsumptionRecord;
import com.talnemex.tbt.client.personactivity.MyOrderViewpage;
import com.talnemex.tbt.client.personactivity.MyVolumeViewPage;
import com.talnemex.tbt.client.personactivity.PersonCenterMyAdress;
import com.talnemex.tbt.client.personactivity.PurchaseRecords;
import com.talnemex.tbt.client.personactivity.RechargeActivity;
import com.talnemex.tbt.client.util.CustomDialog;
import com.talnemex.tbt.client.util.SilentLogin;
import com.talnemex.tbt.client.util.UserSessionContainer;
import com.squareup.picasso.Picasso;

/**
 * 第三界面加载类
 */
public class ThridPageFramgent extends Fragment implements View.OnClickListener {

	RelativeLayout myorder, mypreferential_volume, myadress, aboutribbt,recharge_record,drop_out;
	ImageView ivhand_image;
	TextView tvusername, tvuserphone, yue_money;
	ImageButton chongzhi;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.persona_center, null);

		myorder = (RelativeLayout) view.findViewById(R.id.myorder);
		mypreferential_volume = (RelativeLayout) view
				.findViewById(R.id.mypreferential_volume);
		myadress = (RelativeLayout) view.findViewById(R.id.myadress);
		aboutribbt = (RelativeLayout) view.findViewById(R.id.aboutribbt);
		ivhand_image = (ImageView) view.findViewById(R.id.persona_center_image);
		tvusername = (TextView) view.findViewById(R.id.username);
		tvuserphone = (TextView) view.findViewById(R.id.phpone_num);
		recharge_record = (RelativeLayout) view.findViewById(R.id.recharge_record) ;
		drop_out = (RelativeLayout) view.findViewById(R.id.drop_out) ;
		yue_money = (TextView) view.findViewById(R.id.yue_money);
		recharge_record.setOnClickListener(this);
		chongzhi = (ImageButton) view.findViewById(R.id.chongzhi);

		chongzhi.setOnClickListener(this);
		myorder.setOnClickListener(this);
		mypreferential_volume.setOnClickListener(this);
		myadress.setOnClickListener(this);
		aboutribbt.setOnClickListener(this);
		yue_money.setOnClickListener(this);
		drop_out.setOnClickListener(this) ;

		// The avatar is loaded only when a header URL is set; Picasso scales it to fit the view
		// and falls back to the aaa01 drawable if loading fails.
		if (UserSessionContainer.getUserSession().getWx_header() != null) {
			Picasso.with(getActivity().getBaseContext())
					.load(UserSessionContainer.getUserSession().getWx_header())
					.error(R.drawable.aaa01).fit().into(ivhand_image);
		}
		tvusername.setText(UserSessionContainer.getUserSession().getUserName());

		// The phone number is wrapped in parentheses, so a stored value 123 reads as (123).
		tvuserphone.setText("(" + UserSessionContainer.getUserSession().getPhone()
				+ ")");

		return view;
	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {
		case R.id.yue_money:
			Intent intent2 = new Intent(getActivity(),
					BalanceConsumptionRecord.class);
			startActivity(intent2);
			break;
		case R.id.chongzhi:
			Intent intent = new Intent(getActivity(), RechargeActivity.class);
			// The extra uses constants defined by RechargeActivity to mark the recharge as opened
			// from this screen.
			intent.putExtra(RechargeActivity.SKIPNAME, RechargeActivity.PERSON_RECHARGE);
			startActivity(intent);
			break;
		case R.id.myorder:
			Intent intent1 = new Intent(getActivity(), MyOrderViewpage.class);
			startActivity(intent1);
			break;
		case R.id.recharge_record:
			Intent intent3 = new Intent(getActivity(),PurchaseRecords.class );
			startActivity(intent3);
			break;
		case R.id.mypreferential_volume:
			Intent intent4 = new Intent(getActivity(), MyVolumeViewPage.class);
			startActivity(intent4);
			// Unlike the other rows, this one also finishes the host activity after starting the
			// next screen.
			getActivity().finish();
			break;
		case R.id.myadress:
			Intent intent5 = new Intent(getActivity(), PersonCenterMyAdress.class);
			startActivity(intent5);
			break;
		case R.id.aboutribbt:
			Intent intent6 = new Intent(getActivity(), AboutTbT.class);
			startActivity(intent6);
			break;
		case R.id.drop_out:
			diaolog(1,"你确定要退出当前的账号？");
			break;
		}

	}

	/**
	 * 提示dialog
	 * 
	 * @param type
	 *            1 为确定取消
	 * @param title
	 *            显示提示信息
	 */
	public void diaolog(final int type, final String title) {
		// Type 1 gives a confirm and cancel pair whose confirm signs out; any other type shows
		// only a confirm button that just closes the dialog.
		CustomDialog.Builder builder = new CustomDialog.Builder(
				getActivity());
		builder.setTitle("提示");
		builder.setMessage(title);
		// 点击事件

		DialogInterface.OnClickListener clickListener = new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				switch (which) {
				case DialogInterface.BUTTON_POSITIVE:// 是
					if (type == 1) {// 退出自动登录
						// Clearing the saveUserNamePwd preferences removes every stored entry;
						// commit writes the change synchronously before the session is reset.
						SharedPreferences sharedPreferences = ThridPageFramgent.this.getActivity().getSharedPreferences("saveUserNamePwd", getActivity().MODE_PRIVATE);  
				        SharedPreferences.Editor editor = sharedPreferences.edit(); 
				        editor.clear();
				        editor.commit();
				       UserSessionContainer.getUsersession().setN(-1);
				       
				       // The cast requires the host to be MainActivity; any other host throws
				       // ClassCastException here.
				       MainActivity mainActivity = (MainActivity) ThridPageFramgent.this.getActivity();
				       mainActivity.setCurrentPage(MainActivity.PAGE_HOME);
		  
					}
					dialog.dismiss();
					break;

				case DialogInterface.BUTTON_NEGATIVE:// 否
					dialog.dismiss();
					break;

				default:
					break;
				}

			}
		};
		// 设置Builder属性
		builder.setPositiveButton("确定", clickListener);
		if (type == 1) {
			builder.setNegativeButton("取消", clickListener);
		}
		// 创建builder
		builder.create().show();
	}

	/*
	 * 设置余额显示
	 */
	@Override
	public void onResume() {
		super.onResume();
		// The balance is fetched through a silent login only while getLogin() reports false.
		if(!UserSessionContainer.getLogin()){
		// The amount is divided by 100 as a double so the fraction is kept, e.g. 1234 shows as
		// 12.34 through the usermoney format; Html.fromHtml renders any markup in that string.
		String balanceText = getString(R.string.usermoney,
				(double) SilentLogin.loginWithSilence(getActivity()) / 100);
		yue_money.setText(Html.fromHtml(balanceText));
		}
	}

}
