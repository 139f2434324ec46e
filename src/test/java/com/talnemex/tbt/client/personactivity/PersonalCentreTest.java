/*
 * Robolectric tests of the personal-centre screens against the stub server: MainActivity's
 * personal tab, the version check with download and install, the about screen and the feedback
 * screen. setUp only starts the server; tests that need the test user call TestServer.logIn
 * themselves. The version test edits the store's version object so that MainActivity's startup
 * check offers an update. It then drives DownloadManager through Robolectric's shadow and calls
 * DownLoadReceiver directly with the completion broadcast.
 */
package com.talnemex.tbt.client.personactivity;

import static com.talnemex.tbt.client.TestServer.customDialog;
import static com.talnemex.tbt.client.TestServer.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.talnemex.tbt.client.R;
import com.talnemex.tbt.client.TestServer;
import com.talnemex.tbt.client.project.MainActivity;
import com.talnemex.tbt.client.recever.DownLoadReceiver;
import com.talnemex.tbt.client.telephone.TelephoneMessge;
import com.talnemex.tbt.client.util.SharedPreUtil;
import com.talnemex.tbt.client.util.UserSessionContainer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDownloadManager;
import org.robolectric.shadows.ShadowToast;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class PersonalCentreTest {

	private StubServer server;

	@Before
	public void setUp() throws Exception {
		server = TestServer.start();
	}

	private static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	/**
	 * Clicks a button of a custom dialog, looked up by its view id.
	 */
	private static void press(Dialog dialog, int button) {
		dialog.findViewById(button).performClick();
	}

	@Test
	public void personalTabShowsTheUserOpensEachRowAndLogsOut() throws Exception {
		TestServer.logIn();
		// The tabnum extra of 3 opens MainActivity on the personal tab.
		MainActivity main = Robolectric.buildActivity(MainActivity.class,
				new Intent().putExtra("tabnum", 3)).setup().get();
		assertEquals("测试用户", text(main, R.id.username));
		assertEquals("(13800000001)", text(main, R.id.phpone_num));
		// The balance text is filled after setup, hence the wait; 1000.00 matches money of 100000
		// kept in hundredths.
		waitFor(() -> text(main, R.id.yue_money).contains("1000.00"));

		// Each pair is a clickable row and the activity it must start. getNextStartedActivity
		// removes each start as it is read, so every row is checked against its own intent.
		Object[][] rows = {
				{R.id.yue_money, BalanceConsumptionRecord.class}, {R.id.chongzhi, RechargeActivity.class},
				{R.id.myorder, MyOrderViewpage.class}, {R.id.recharge_record, PurchaseRecords.class},
				{R.id.myadress, PersonCenterMyAdress.class}, {R.id.aboutribbt, AboutTbT.class},
				{R.id.mypreferential_volume, MyVolumeViewPage.class}};
		for (Object[] row : rows) {
			main.findViewById((Integer) row[0]).performClick();
			assertEquals(((Class<?>) row[1]).getName(),
					shadowOf(main).getNextStartedActivity().getComponent().getClassName());
		}

		// Logging out clears the saved user name and returns the main pager to page 0; pressing
		// the personal tab afterwards starts TelephoneMessge.
		main.findViewById(R.id.drop_out).performClick();
		press(customDialog(), R.id.custom_dialog_positive);
		assertTrue(UserSessionContainer.getLogin());
		assertNull(main.getSharedPreferences("saveUserNamePwd", Context.MODE_PRIVATE).getString("username", null));
		assertEquals(0, ((ViewPager) main.findViewById(R.id.viewpager)).getCurrentItem());
		main.findViewById(R.id.personage).performClick();
		assertEquals(TelephoneMessge.class.getName(),
				shadowOf(main).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void aHigherServerVersionOffersTheDownloadAndTheReceiverInstallsIt() throws Exception {
		JsonObject version = server.getStore().object("version");
		// Raising version_code to 2 makes MainActivity's startup check show the update dialog;
		// while the update is optional, its negative button stays visible.
		version.addProperty("version_code", 2);
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		waitFor(() -> customDialog() != null);
		Dialog offer = customDialog();
		assertEquals(View.VISIBLE, offer.findViewById(R.id.custom_dialog_negative).getVisibility());
		press(offer, R.id.custom_dialog_positive);

		DownloadManager dm = (DownloadManager) main.getSystemService(Context.DOWNLOAD_SERVICE);
		// The enqueued download's id is read back through SharedPreUtil, and its request must
		// point at the apk path on the stub server.
		long id = SharedPreUtil.getDownloadId(main);
		ShadowDownloadManager downloads = shadowOf(dm);
		assertEquals(Uri.parse(server.getUrl() + "/download/tbt_user.apk"), shadowOf(downloads.getRequest(id)).getUri());

		// The same completion broadcast leads to an apk install intent when the download succeeded
		// and to a failure toast when it failed, so the request's recorded status decides the
		// outcome.
		shadowOf(downloads.getRequest(id)).setStatus(DownloadManager.STATUS_SUCCESSFUL);
		new DownLoadReceiver().onReceive(main, new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE));
		Intent install = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals("application/vnd.android.package-archive", install.getType());
		shadowOf(downloads.getRequest(id)).setStatus(DownloadManager.STATUS_FAILED);
		new DownLoadReceiver().onReceive(main, new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE));
		assertEquals("下载失败", ShadowToast.getTextOfLatestToast());

		// force_update 1 hides the offer's negative button.
		version.addProperty("force_update", 1);
		Robolectric.buildActivity(MainActivity.class).setup();
		waitFor(() -> customDialog() != null);
		assertEquals(View.GONE, customDialog().findViewById(R.id.custom_dialog_negative).getVisibility());
	}

	@Test
	public void aboutShowsTheVersionAndChecksIt() throws Exception {
		AboutTbT about = Robolectric.buildActivity(AboutTbT.class).setup().get();
		assertEquals("当前版本：1.0", text(about, R.id.cc));
		// The server's version object is left unchanged here, so the check answers with a toast
		// instead of an update dialog.
		about.findViewById(R.id.about_rabbit_build_sanity_check).performClick();
		waitFor(() -> "已经是最新版本".equals(ShadowToast.getTextOfLatestToast()));
	}

	@Test
	public void feedbackIsSentWithThePhone() throws Exception {
		TestServer.logIn();
		AboutTFanKui feedback = Robolectric.buildActivity(AboutTFanKui.class).setup().get();
		((EditText) feedback.findViewById(R.id.fankui_content)).setText("预约很方便");
		feedback.findViewById(R.id.fankui_tijiao).performClick();
		waitFor(() -> customDialog() != null);
		// The feedback is stored with the logged-in user's phone, and the screen closes only after
		// the confirmation dialog is pressed.
		JsonObject stored = server.getStore().list("feedbacks").get(0);
		assertEquals("13800000001", stored.get("phone").getAsString());
		assertEquals("预约很方便", stored.get("content").getAsString());
		assertFalse(feedback.isFinishing());
		press(customDialog(), R.id.custom_dialog_positive);
		assertTrue(feedback.isFinishing());
	}
}
