/*
 * Tests TelephoneMessge, the SMS-code login screen, whose "typen" extra picks where a login leads:
 * with 3 it returns to MainActivity's tab 3, and with 1 it fetches the preorder and opens
 * ReservationService. Codes are requested through askCode and read back from the stub server's
 * store. The tests then check the session, saved preferences, toasts and whether the screen
 * finishes.
 */
package com.talnemex.tbt.client.telephone;

import static com.talnemex.tbt.client.TestServer.askCode;
import static com.talnemex.tbt.client.TestServer.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.widget.EditText;
import android.widget.TextView;

import com.talnemex.tbt.client.R;
import com.talnemex.tbt.client.TestServer;
import com.talnemex.tbt.client.model.vo.PreOrderVo;
import com.talnemex.tbt.client.project.MainActivity;
import com.talnemex.tbt.client.technicianactivity.ReservationService;
import com.talnemex.tbt.client.util.ReservationPrestore;
import com.talnemex.tbt.client.util.UserSessionContainer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class LoginTest {

	/**
	 * Kept so the tests can read the codes the server issued from its store.
	 */
	private StubServer server;

	@Before
	public void setUp() throws Exception {
		server = TestServer.start();
	}

	private TelephoneMessge open(int typen) {
		return Robolectric.buildActivity(TelephoneMessge.class,
				new Intent().putExtra("typen", typen)).setup().get();
	}

	@Test
	public void smsCodeLogsANewUserInAndReturnsToThePersonalTab() throws Exception {
		TelephoneMessge login = open(3);
		askCode(login, "13900000002");
		// Waits for the countdown text, then reads the issued code from the server's store rather
		// than from an SMS.
		waitFor(() -> ((TextView) login.findViewById(R.id.nodianji)).getText().toString().startsWith("重新获取（"));
		String code = server.getStore().lastCode("13900000002");

		login.findViewById(R.id.addnew_telecphone).performClick();
		// getLogin is true while logged out, so the wait ends when the login has completed.
		waitFor(() -> !UserSessionContainer.getLogin());
		assertEquals("13900000002", UserSessionContainer.getUserSession().getPhone());
		assertEquals(0, UserSessionContainer.getUserSession().getMoney());
		SharedPreferences saved = login.getSharedPreferences("saveUserNamePwd", Context.MODE_PRIVATE);
		assertEquals("13900000002", saved.getString("username", null));
		// The SMS code is saved as the password; the server keeps accepting it for silent login
		// even after it expires for normal login (see StubServerTest).
		assertEquals(code, saved.getString("password", null));
		Intent next = shadowOf(login).getNextStartedActivity();
		assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
		assertEquals(3, next.getIntExtra("tabnum", 0));
		assertTrue(login.isFinishing());
	}

	@Test
	public void emptyFieldsAndAWrongCodeAreRefused() throws Exception {
		TelephoneMessge login = open(3);
		login.findViewById(R.id.addnew_telecphone).performClick();
		// The toast is checked without waiting, so the empty-phone check happens on the click
		// itself.
		assertEquals("请填写手机号码！！！", ShadowToast.getTextOfLatestToast());

		// A real code is requested first, and then the typed code is replaced with 000000, so only
		// the code is wrong.
		askCode(login, "13800000001");
		((EditText) login.findViewById(R.id.mobile_verification_verification_code)).setText("000000");
		login.findViewById(R.id.addnew_telecphone).performClick();
		waitFor(() -> "验证码错误或已过期".equals(ShadowToast.getTextOfLatestToast()));
		// getLogin is still true, so no session was set, and the screen stays open.
		assertTrue(UserSessionContainer.getLogin());
		assertFalse(login.isFinishing());
	}

	@Test
	public void bookingLoginsFetchThePreorderThenGoOn() throws Exception {
		// The static preorder must hold the technician, project and service way before the screen
		// opens, because typen 1 fetches the preorder after login.
		ReservationPrestore.getOrder().setTechnicianId(1);
		ReservationPrestore.getOrder().setProjectId(1);
		ReservationPrestore.getOrder().setServiceWay(0);
		TelephoneMessge login = open(1);
		askCode(login, "13800000001");
		login.findViewById(R.id.addnew_telecphone).performClick();
		waitFor(() -> login.isFinishing());
		Intent next = shadowOf(login).getNextStartedActivity();
		assertEquals(ReservationService.class.getName(), next.getComponent().getClassName());
		assertEquals("全身推拿", ((PreOrderVo) next.getExtras().get("gcb")).getProject().getName());
		// The address comes from the preorder reply and ends up in the static order.
		assertEquals("重庆市渝中区民权路28号", ReservationPrestore.getOrder().getUserAddress());
	}
}
