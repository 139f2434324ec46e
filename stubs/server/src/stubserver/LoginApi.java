/*
 * The stand-in booking server's endpoints for logging in by SMS code and for feedback. It stands
 * in for the SMS gateway too: a new code is written to its log. A phone's last code is also its
 * silent-login secret.
 */
package stubserver;

import com.google.gson.JsonObject;

import stubserver.StubServer.Refused;

class LoginApi {

	static void register(StubServer server, final Store store) {
		server.open("sendVerifyCode", r -> {
			String phone = r.need("phone");
			if (!phone.matches("1\\d{10}")) {
				throw new Refused("手机号码格式不正确");
			}
			store.newCode(phone);
			return null;
		});
		server.open("loginWithVerifyCode", r -> {
			String phone = r.need("phone");
			if (!store.isFreshCode(phone, r.need("code"))) {
				throw new Refused("验证码错误或已过期");
			}
			JsonObject user = store.userByPhone(phone);
			if (user == null) {
				user = new JsonObject();
				user.addProperty("name", "用户" + phone.substring(phone.length() - 4));
				user.addProperty("phone", phone);
				user.addProperty("money", 0);
				store.add("users", user);
			}
			return store.openSession(user);
		});
		server.open("loginWithSilence", r -> {
			String phone = r.need("phone");
			JsonObject user = store.userByPhone(phone);
			if (user == null || !store.isLastCode(phone, r.get("code"))) {
				throw new Refused("自动登录失败，请重新登录");
			}
			return store.openSession(user);
		});
		server.open("submitFeedback", r -> {
			JsonObject feedback = new JsonObject();
			feedback.addProperty("phone", r.get("phone"));
			feedback.addProperty("content", r.need("content"));
			feedback.addProperty("create_time", System.currentTimeMillis());
			store.add("feedbacks", feedback);
			return null;
		});
	}
}
