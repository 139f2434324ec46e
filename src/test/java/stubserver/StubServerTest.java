/*
 * Checks StubServer's rules over real HTTP, the way the app calls it. One server runs for the
 * whole class, post() sends a form and parses the JSON reply, and names() joins the names in
 * data.result. The tests cover massager filtering, sorting and paging, project listing, token
 * checks, verify-code rules, order pricing, charging, time clashes, refunds, status rules and
 * district lookup. Tests that change data reset the shared store.
 */
package stubserver;

import static org.junit.Assert.assertEquals;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/** The stand-in server's own rules, through HTTP as the app calls it. */
public class StubServerTest {

	/**
	 * One server serves the whole class, and its store is shared, so tests that change data reset
	 * it.
	 */
	static StubServer server;

	@BeforeClass
	public static void start() throws Exception {
		server = new StubServer(0).start();
	}

	@AfterClass
	public static void stop() {
		server.stop();
	}

	/**
	 * Sends form as the POST body. Any query string in path is sent as well, and the order tests
	 * split their parameters between the two.
	 */
	static JsonObject post(String path, String form) throws Exception {
		HttpURLConnection c = (HttpURLConnection) new URL(server.getUrl() + path).openConnection();
		c.setDoOutput(true);
		c.setRequestMethod("POST");
		try (OutputStream out = c.getOutputStream()) {
			out.write(form.getBytes(StandardCharsets.UTF_8));
		}
		// getInputStream throws for HTTP error statuses, so every refusal checked here must arrive
		// as a JSON code or msg in a successful response.
		try (InputStreamReader in = new InputStreamReader(c.getInputStream(), StandardCharsets.UTF_8)) {
			return JsonParser.parseReader(in).getAsJsonObject();
		}
	}

	static String names(JsonObject reply) {
		List<String> names = new ArrayList<String>();
		for (JsonElement e : reply.getAsJsonObject("data").getAsJsonArray("result")) {
			names.add(e.getAsJsonObject().get("name").getAsString());
		}
		// An empty result joins to the empty string, which the paging and district-filter checks
		// compare against.
		return String.join(",", names);
	}

	@Test
	public void massagersArePagedAfterFilteringAndSorting() throws Exception {
		String query = "city_id=5&lat=29.557&lng=106.577&sex=2&type=0&page_size=4";
		// With page_size 4, the six matches split 4 + 2 and page 3 is empty. Each order_by value
		// sorts all matches before paging, which is why page 1 differs between them.
		assertEquals("赵刚,张敏,王芳,李强", names(post("/mobile/api/open/getMassagers.htm", query + "&order_by=0&page=1")));
		assertEquals("陈静,刘洋", names(post("/mobile/api/open/getMassagers.htm", query + "&order_by=0&page=2")));
		assertEquals("", names(post("/mobile/api/open/getMassagers.htm", query + "&order_by=0&page=3")));
		assertEquals("王芳,陈静,张敏,李强", names(post("/mobile/api/open/getMassagers.htm", query + "&order_by=1&page=1")));
		assertEquals("王芳,张敏,李强,赵刚", names(post("/mobile/api/open/getMassagers.htm", query + "&order_by=2&page=1")));
		// sex=1 narrows the same query to three massagers.
		assertEquals("张敏,王芳,陈静", names(post("/mobile/api/open/getMassagers.htm",
				"city_id=5&lat=29.557&lng=106.577&sex=1&type=0&order_by=0&page=1&page_size=5")));
	}

	@Test
	public void projectsAreThoseOfferedInTheCityAtTheirLowestPrice() throws Exception {
		JsonObject chongqing = post("/mobile/api/open/getProjects.htm", "city_id=5&district_id=-1&classify_id=1&page=1&page_size=20");
		assertEquals("全身推拿,肩颈推拿", names(chongqing));
		JsonObject first = chongqing.getAsJsonObject("data").getAsJsonArray("result").get(0).getAsJsonObject();
		// minPrice carries the lowest offer, 12000, which is below the 12800 that the booking test
		// prices 全身推拿 at.
		assertEquals(12000, first.getAsJsonObject("minPrice").get("min_price").getAsInt());
		// District 53 offers none of these projects, so the list is empty.
		assertEquals("", names(post("/mobile/api/open/getProjects.htm", "city_id=5&district_id=53&classify_id=1&page=1&page_size=20")));
		assertEquals(1, names(post("/mobile/api/open/getProjects.htm", "city_id=6&district_id=-1&classify_id=1&page=1&page_size=1")).split(",").length);
	}

	@Test
	public void accessEndpointsRefuseABadOrMissingToken() throws Exception {
		// The request is refused without a token, with an unknown token, and (below) with a valid
		// token used for another user_id.
		assertEquals(-201, post("/mobile/api/access/buyCombo.htm", "user_id=1&combo_id=1&amount=1").get("code").getAsInt());
		assertEquals(-201, post("/mobile/api/access/buyCombo.htm", "token=nope&user_id=1&combo_id=1&amount=1").get("code").getAsInt());
		// newCode stores a code directly, skipping the SMS endpoint.
		String code = server.getStore().newCode("13800000001");
		JsonObject session = post("/mobile/api/open/loginWithSilence.htm", "phone=13800000001&code=" + code).getAsJsonObject("data");
		String token = session.get("token").getAsString();
		assertEquals(-201, post("/mobile/api/access/buyCombo.htm", "token=" + token + "&user_id=2&combo_id=1&amount=1").get("code").getAsInt());
	}

	@Test
	public void aLoginCodeMustBeTheLastFreshOneAndStaysTheSilentLoginSecret() throws Exception {
		String login = "/mobile/api/open/loginWithVerifyCode.htm";
		String silent = "/mobile/api/open/loginWithSilence.htm";
		assertEquals(200, post("/mobile/api/open/sendVerifyCode.htm", "phone=13700000003&type=0").get("code").getAsInt());
		String first = server.getStore().lastCode("13700000003");
		assertEquals(-1, post(login, "phone=13700000003&code=999999x").get("code").getAsInt());
		post("/mobile/api/open/sendVerifyCode.htm", "phone=13700000003&type=0");
		String second = server.getStore().lastCode("13700000003");
		// Two sends may yield the same code, and the stale-code check only makes sense when they
		// differ.
		if (!first.equals(second)) {
			assertEquals(-1, post(login, "phone=13700000003&code=" + first).get("code").getAsInt());
		}
		JsonObject user = post(login, "phone=13700000003&code=" + second).getAsJsonObject("data").getAsJsonObject("user");
		// A first login creates the user with a zero balance.
		assertEquals(0, user.get("money").getAsInt());
		assertEquals(200, post(silent, "phone=13700000003&code=" + second).get("code").getAsInt());

		// A zero lifetime expires every code for verify-code login, yet silent login still accepts
		// it, so the code works as a stored password; reset follows because the store is shared.
		server.getStore().codeLifetimeMillis = 0;
		assertEquals(-1, post(login, "phone=13700000003&code=" + second).get("code").getAsInt());
		assertEquals(200, post(silent, "phone=13700000003&code=" + second).get("code").getAsInt());
		server.getStore().reset();
	}

	@Test
	public void bookingsArePricedChargedTimedAndRefundedByTheServer() throws Exception {
		// The store is reset first as well, because the test order is not fixed and earlier tests
		// may have changed users or orders.
		server.getStore().reset();
		String code = server.getStore().newCode("13800000001");
		String token = post("/mobile/api/open/loginWithSilence.htm", "phone=13800000001&code=" + code)
				.getAsJsonObject("data").get("token").getAsString();
		// 全身推拿 at the store: (12800 - 2000 + 按摩精油 3000) x 2
		String order = "/mobile/api/access/addOrder.htm?token=" + token + "&user_id=1&project_id=1&massager_id=1"
				+ "&amount=2&service_way=1&reserve_time=2030-1-8%2010:00:00&name=a&accessoryAndCountJson="
				+ "%5B%7B%22id%22:1,%22count%22:1%7D%5D&pay_way=1";
		// a preorder with no booking holds the address alone, an unknown massager is refused
		String preorder = "/mobile/api/access/getPreorderInfo.htm?token=" + token + "&user_id=1&service_way=0&project_id=1";
		assertEquals(200, post(preorder, "massager_id=0").get("code").getAsInt());
		assertEquals("技师不存在", post(preorder, "massager_id=99").get("msg").getAsString());
		// Only the exact price 27600 passes, and 25600 is refused. With user_coupon_id=1, user 1's
		// reset balance of 100000 is charged 27600 minus the coupon's 2000, as the balance check
		// below shows.
		assertEquals("订单金额不正确", post(order, "total=25600").get("msg").getAsString());
		assertEquals("completed", post(order, "total=27600&user_coupon_id=1").get("data").getAsString());
		JsonObject user = server.getStore().find("users", 1);
		assertEquals(100000 - 27600 + 2000, user.get("money").getAsInt());
		// the massager's time is taken: 10:00 to 12:20 (2 x 60 minutes and 20 more)
		assertEquals(-1, post(order.replace("10:00", "12:00"), "total=27600").get("code").getAsInt());
		assertEquals(200, post(order.replace("10:00", "12:30").replace("pay_way=1", "pay_way=2"), "total=27600").get("code").getAsInt());

		user.addProperty("money", 100);
		// With the balance cut to 100, a 27600 booking with pay_way=1 is refused.
		assertEquals("余额不足，请先充值", post(order.replace("10:00", "16:00"), "total=27600").get("msg").getAsString());
		// Order 5 is the 10:00 booking made above. Cancelling it refunds the 25600 actually
		// charged and sets coupon 1 back to status 0.
		post("/mobile/api/access/cancelOrderInfo.htm", "token=" + token + "&user_id=1&order_id=5&notify=1");
		assertEquals(100 + 25600, user.get("money").getAsInt());
		assertEquals(0, server.getStore().find("user_coupons", 1).get("status").getAsInt());
		// A second cancel of the same order is refused.
		assertEquals(-1, post("/mobile/api/access/cancelOrderInfo.htm", "token=" + token + "&user_id=1&order_id=5").get("code").getAsInt());
		server.getStore().reset();
	}

	@Test
	public void ordersMoveOnlyFromTheirOwnStatusesAndTakeOneCommentAndOneComplaint() throws Exception {
		server.getStore().reset();
		String code = server.getStore().newCode("13800000001");
		String auth = "token=" + post("/mobile/api/open/loginWithSilence.htm", "phone=13800000001&code=" + code)
				.getAsJsonObject("data").get("token").getAsString() + "&user_id=1&";
		// order 1 is completed, 2 arrived, 4 a diagnosed expert order
		assertEquals("该订单不能支付", post("/mobile/api/access/pay.htm", auth + "order_id=1&pay_way=1").get("msg").getAsString());
		assertEquals("该订单不能支付", post("/mobile/api/access/payExpert.htm", auth + "order_id=4&pay_way=1").get("msg").getAsString());
		// Order 2 has arrived, so it can no longer be cancelled.
		assertEquals(-1, post("/mobile/api/access/cancelOrderInfo.htm", auth + "order_id=2").get("code").getAsInt());
		assertEquals(200, post("/mobile/api/access/publishComment.htm", auth + "order_id=1&content=ok&stars=4").get("code").getAsInt());
		// Each order takes one comment, so a second one is refused.
		assertEquals("该订单已评价", post("/mobile/api/access/publishComment.htm", auth + "order_id=1&content=ok&stars=4").get("msg").getAsString());
		assertEquals("服务完成后才能评价", post("/mobile/api/access/publishComment.htm", auth + "order_id=2&content=ok").get("msg").getAsString());
		assertEquals(200, post("/mobile/api/access/addComplaint.htm", auth + "order_id=2&content=late").get("code").getAsInt());
		assertEquals("你已经投诉过了", post("/mobile/api/access/addComplaint.htm", auth + "order_id=2&content=late").get("msg").getAsString());
		// the course costs 2500 yuan, more than the balance
		assertEquals("余额不足，请先充值", post("/mobile/api/access/payExpertCure.htm", auth + "order_id=4&pay_way=1").get("msg").getAsString());
		// 2500 yuan is 250000 in the store's units, above user 1's reset balance of 100000, so
		// order 4 stays at status 13.
		assertEquals(13, server.getStore().find("orders", 4).get("status").getAsInt());
		server.getStore().reset();
	}

	@Test
	public void districtsByCityCodeNameTheirCity() throws Exception {
		JsonArray districts = post("/mobile/api/open/getDistrictsByCityCode.htm", "city_code=028").getAsJsonArray("data");
		// City code 028 maps to city 6, and an unknown code gives -1.
		assertEquals(6, districts.get(0).getAsJsonObject().get("city_id").getAsInt());
		assertEquals(-1, post("/mobile/api/open/getDistrictsByCityCode.htm", "city_code=999").get("code").getAsInt());
	}
}
