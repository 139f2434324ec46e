/*
 * start() must run first. It brings up StubServer once per JVM and, on every call, resets both the
 * server's data and the app's static state. The other helpers use that server to fake a finished
 * login, to drive the login screen's code request, to find a shown CustomDialog, and to run the
 * main looper until a condition holds.
 */
package com.talnemex.tbt.client;

import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.os.Looper;
import android.widget.EditText;

import com.google.gson.JsonObject;
import com.talnemex.tbt.client.R;
import com.talnemex.tbt.client.telephone.TelephoneMessge;
import com.talnemex.tbt.client.util.AddressContainer;
import com.talnemex.tbt.client.util.MobileUserSession;
import com.talnemex.tbt.client.util.ReservationPrestore;
import com.talnemex.tbt.client.util.UserSessionContainer;
import com.talnemex.tbt.client.util.VolumeContain;

import java.util.concurrent.Callable;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import stubserver.StubServer;

/**
 * Starts the stand-in booking server in-process on a free port, once, and points the app at it
 * (UrlConstant reads "tbt.server" when first loaded, so every app test calls start() first).
 */
public final class TestServer {

	private static StubServer server;

	private TestServer() {
	}

	/**
	 * The running server, its data back to the data file's, no user logged in, no location
	 * and the city the splash screen sets without one (重庆市).
	 */
	public static synchronized StubServer start() throws Exception {
		if (server == null) {
			// Port 0 lets the system choose a free port, and the URL the server ends up on is what
			// the property carries.
			server = new StubServer(0).start();
			System.setProperty("tbt.server", server.getUrl());
		}
		// The app keeps session, city, coupon project and booking choices in static fields that
		// outlive a test, so every start() puts them back to one starting point together with the
		// server's data.
		server.getStore().reset();
		UserSessionContainer.getUserSession().setN(-1);
		UserSessionContainer.getUserSession().setLat(-1);
		UserSessionContainer.getUserSession().setLng(-1);
		AddressContainer.getadress().setCity_id(5);
		AddressContainer.getadress().setCity_name("重庆市");
		AddressContainer.getadress().setDistrict_id(-1);
		VolumeContain.packageVolumeprojectId = -1;
		ReservationPrestore.getOrder().setTechnicianId(0);
		ReservationPrestore.getOrder().setProjectId(-1);
		return server;
	}

	/**
	 * Logs the data file's user 13800000001 in, as a silent login does: the server's session in
	 * the app's session, and phone and code saved for the next start.
	 */
	public static void logIn() throws Exception {
		// The server is null until start() runs. This issues a code as the server would, then
		// opens a session for that user.
		String code = server.getStore().newCode("13800000001");
		JsonObject session = server.getStore().openSession(server.getStore().userByPhone("13800000001"));
		JsonObject user = session.getAsJsonObject("user");
		MobileUserSession s = UserSessionContainer.getUserSession();
		s.setN(1);
		s.setToken(session.get("token").getAsString());
		s.setId(user.get("id").getAsInt());
		s.setUserName(user.get("name").getAsString());
		s.setPhone(user.get("phone").getAsString());
		s.setWx_header(user.get("wx_header").getAsString());
		s.setMoney(user.get("money").getAsInt());
		s.setUser("13800000001");
		s.setPassword(code);
		// commit writes synchronously, so the saved phone and code are in place before the test
		// goes on.
		RuntimeEnvironment.getApplication().getSharedPreferences("saveUserNamePwd", Context.MODE_PRIVATE)
				.edit().putString("username", "13800000001").putString("password", code).commit();
	}

	/** On the login screen: asks for a code for the phone, and types the code the server sent. */
	public static void askCode(TelephoneMessge login, String phone) throws Exception {
		((EditText) login.findViewById(R.id.mobi)).setText(phone);
		login.findViewById(R.id.getsendverifycode).performClick();
		// The server creates the code only when the app's request reaches it, so the test waits
		// for that code rather than reading it straight away.
		waitFor(() -> server.getStore().lastCode(phone) != null);
		((EditText) login.findViewById(R.id.mobile_verification_verification_code))
				.setText(server.getStore().lastCode(phone));
	}

	/** The CustomDialog showing now, or null. */
	public static Dialog customDialog() {
		Dialog found = null;
		for (Dialog d : ShadowDialog.getShownDialogs()) {
			// A CustomDialog is told apart by its positive-button view; if several are showing,
			// the last one in the shown list wins.
			if (d.isShowing() && d.findViewById(R.id.custom_dialog_positive) != null) {
				found = d;
			}
		}
		return found;
	}

	/** Runs the main looper until the condition holds: the app's HTTP replies arrive on it. */
	public static void waitFor(Callable<Boolean> condition) throws Exception {
		long end = System.currentTimeMillis() + 10000;
		while (true) {
			// idle runs everything already due on the main looper, where replies are posted; the
			// sleep below lets other threads post more.
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.call()) {
				return;
			}
			// The deadline is real time, 10 000 ms from the call, and is checked only after the
			// condition has failed.
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("timed out waiting for the app");
			}
			Thread.sleep(20);
		}
	}
}
