/*
 * The stand-in booking server's endpoints for the user's orders: the two order lists, an order's
 * details, paying and cancelling it, expert reservations and courses, accessory goods bought for
 * an order, comments and complaints. Orders move on to arrived, serving or completed only on the
 * technician's side, which this app is not: the data file holds such orders.
 */
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import stubserver.StubServer.Refused;
import stubserver.StubServer.Request;

class OrderApi {

	/** The ongoing tab's statuses (order_type 1); every other status is on the completed tab. */
	static final List<Integer> ONGOING_TAB = Arrays.asList(0, 1, 2, 3, 4, -4, 11, 12, 13, 14, 15);
	static final int PAY_FAILED = -4, COMPLETED = 5;
	static final int EXPERT_DIAGNOSE = 13, EXPERT_BUY_CURE = 14, EXPERT_SERVING = 15, EXPERT_COMPLETED = 16;

	static void register(StubServer server, final Store store) {
		server.access("getUserOrders", r -> {
			boolean ongoing = r.needInt("order_type") == 1;
			List<JsonObject> rows = new ArrayList<JsonObject>();
			for (JsonObject o : store.list("orders")) {
				if (mine(o, r) && ONGOING_TAB.contains(o.get("status").getAsInt()) == ongoing) {
					JsonObject row = o.deepCopy();
					row.add("accessories", BookingApi.project(store, o.get("project_id").getAsInt()).get("accessories"));
					row.add("accessoryOrderUnions", accessoryOrders(store, o, true));
					row.add("accessoryOrderAlones", accessoryOrders(store, o, false));
					rows.add(0, row);
				}
			}
			return HomeApi.page(rows, r);
		});
		server.access("getUserOrderDetail", r -> {
			JsonObject order = order(store, r);
			JsonObject detail = new JsonObject();
			detail.add("order", order);
			JsonObject massager = BookingApi.massager(store, order.get("massager_id").getAsInt());
			detail.add("shop", store.find("shops", massager.get("shop_id").getAsInt()));
			JsonArray coupons = new JsonArray();
			for (JsonObject c : MoneyApi.userCoupons(store, r.user())) {
				if (c.get("status").getAsInt() == 0 && c.get("remain_days").getAsInt() > -1) {
					coupons.add(c);
				}
			}
			detail.add("userCoupons", coupons);
			int projectId = order.get("project_id").getAsInt();
			JsonObject project = BookingApi.project(store, projectId);
			JsonArray comboCoupons = new JsonArray();
			for (JsonObject c : BookingApi.comboCoupons(store, r.user(), projectId)) {
				JsonObject coupon = new JsonObject();
				coupon.add("id", c.get("coupon_id"));
				coupon.add("coupon_name", c.get("coupon_name"));
				comboCoupons.add(coupon);
			}
			detail.add("userComboCouponVoList", comboCoupons);
			if (order.has("user_coupon_id")) {
				detail.add("orderUserCoupon", store.find("user_coupons", order.get("user_coupon_id").getAsInt()));
			}
			JsonArray usedCombo = new JsonArray();
			for (int i = 0; i < order.get("combo_coupon_count").getAsInt(); i++) {
				JsonObject coupon = new JsonObject();
				coupon.addProperty("coupon_name", project.get("name").getAsString() + "券");
				coupon.add("coupon_price", project.get("lv1_price"));
				usedCombo.add(coupon);
			}
			detail.add("orderUserComboCoupons", usedCombo);
			detail.add("accessoryOrderUnions", accessoryOrders(store, order, true));
			detail.add("accessoryOrderAlones", accessoryOrders(store, order, false));
			int complaints = 0;
			for (JsonObject c : store.list("complaints")) {
				complaints += c.get("order_id").equals(order.get("id")) ? 1 : 0;
			}
			detail.addProperty("complaints", complaints);
			detail.add("next_service_time", order.get("next_service_time"));
			return detail;
		});
		server.access("pay", r -> {
			JsonObject order = order(store, r);
			int status = order.get("status").getAsInt();
			if (order.get("type").getAsInt() != 0 || (status != BookingApi.CONFIRMED && status != PAY_FAILED)) {
				throw new Refused("该订单不能支付");
			}
			JsonObject project = BookingApi.project(store, order.get("project_id").getAsInt());
			int pay = order.get("total_price").getAsInt();
			if (r.get("user_coupon_id") != null) {
				JsonObject coupon = BookingApi.owned(store, "user_coupons", r.needInt("user_coupon_id"), r.user());
				if (coupon.get("status").getAsInt() != 0 || MoneyApi.remainDays(coupon) < 0) {
					throw new Refused("优惠券不可用");
				}
				coupon.addProperty("status", 1);
				order.add("user_coupon_id", coupon.get("id"));
				pay -= coupon.get("coupon_price").getAsInt();
			}
			int comboCount = r.getInt("combo_coupon_count", 0);
			if (comboCount > 0) {
				useComboCoupons(store, r.user(), project, comboCount, order.get("amount").getAsInt());
				order.addProperty("combo_coupon_count", comboCount);
				pay -= comboCount * project.get("lv1_price").getAsInt();
			}
			order.addProperty("pay_price", Math.max(0, pay));
			return settle(store, r, order, "pay_price", BookingApi.PAYED);
		});
		server.access("payExpert", r -> {
			JsonObject order = expertOrder(store, r, BookingApi.EXPERT_CONFIRMED);
			Object reply = settle(store, r, order, "reserve_price", BookingApi.EXPERT_PAYED);
			order.add("reserve_pay_way", order.get("pay_way"));
			return reply;
		});
		server.access("payExpertCure", r -> {
			JsonObject order = expertOrder(store, r, EXPERT_DIAGNOSE);
			JsonObject massager = BookingApi.massager(store, order.get("massager_id").getAsInt());
			order.add("pay_price", BookingApi.offer(massager, BookingApi.project(store, order.get("project_id").getAsInt())).get("price"));
			return settle(store, r, order, "pay_price", EXPERT_BUY_CURE);
		});
		server.access("getExpertCureRecords", r -> {
			JsonObject order = order(store, r);
			JsonArray records = new JsonArray();
			for (JsonObject c : store.list("cure_records")) {
				if (c.get("order_id").equals(order.get("id"))) {
					records.add(c);
				}
			}
			return records;
		});
		server.access("addComplaint", r -> {
			JsonObject order = order(store, r);
			if (!Arrays.asList(BookingApi.PAYED, 3, 4, EXPERT_BUY_CURE, EXPERT_SERVING).contains(order.get("status").getAsInt())) {
				throw new Refused("该订单不能投诉");
			}
			for (JsonObject c : store.list("complaints")) {
				if (c.get("order_id").equals(order.get("id"))) {
					throw new Refused("你已经投诉过了");
				}
			}
			JsonObject complaint = new JsonObject();
			complaint.add("order_id", order.get("id"));
			complaint.addProperty("content", r.get("content", ""));
			complaint.addProperty("create_time", BookingApi.now());
			store.add("complaints", complaint);
			return null;
		});
		server.access("publishComment", r -> {
			JsonObject order = order(store, r);
			int status = order.get("status").getAsInt();
			if (status != COMPLETED && status != EXPERT_COMPLETED) {
				throw new Refused("服务完成后才能评价");
			}
			if (order.get("comment_count").getAsInt() != 0) {
				throw new Refused("该订单已评价");
			}
			JsonObject comment = new JsonObject();
			comment.add("massager_id", order.get("massager_id"));
			comment.add("project_id", order.get("project_id"));
			comment.add("project_name", order.get("project_name"));
			comment.add("user_name", r.user().get("name"));
			comment.addProperty("user_header", r.user().has("wx_header") ? r.user().get("wx_header").getAsString() : "");
			comment.addProperty("content", r.get("content", ""));
			comment.addProperty("star", Math.max(1, Math.min(5, r.getInt("stars", 5))));
			comment.add("at_home", order.get("at_home"));
			comment.addProperty("create_time", BookingApi.now());
			store.add("comments", comment);
			order.addProperty("comment_count", 1);
			return null;
		});
		server.access("addAccessoryOrder", r -> {
			JsonObject order = order(store, r);
			JsonObject accessory = null;
			for (JsonElement e : BookingApi.project(store, order.get("project_id").getAsInt()).getAsJsonArray("accessories")) {
				if (e.getAsJsonObject().get("id").getAsInt() == r.needInt("accessory_id")) {
					accessory = e.getAsJsonObject();
				}
			}
			int amount = r.needInt("amount");
			if (accessory == null || amount < 1) {
				throw new Refused("该配件不可购买");
			}
			int total = accessory.get("price").getAsInt() * amount;
			if (r.getInt("total", -1) != total) {
				throw new Refused("订单金额不正确");
			}
			JsonObject line = new JsonObject();
			line.add("order_id", order.get("id"));
			line.add("accessory_id", accessory.get("id"));
			line.add("accessory_name", accessory.get("name"));
			line.add("unit_price", accessory.get("price"));
			line.addProperty("amount", amount);
			line.addProperty("total_price", total);
			line.addProperty("pay_price", total);
			line.addProperty("union", false);
			line.addProperty("status", BookingApi.CONFIRMED);
			line.add("user_id", r.user().get("id"));
			store.add("accessory_orders", line);
			return settle(store, r, line, "pay_price", BookingApi.PAYED);
		});
		server.access("payAccessoryOrder", r -> {
			JsonObject line = accessoryOrder(store, r);
			return settle(store, r, line, "pay_price", BookingApi.PAYED);
		});
		server.access("cancelAccessoryOrder", r -> {
			accessoryOrder(store, r).addProperty("status", BookingApi.USER_CANCELED);
			return null;
		});
	}

	private static boolean mine(JsonObject record, Request r) {
		return record.get("user_id").getAsInt() == r.user().get("id").getAsInt();
	}

	static JsonObject order(Store store, Request r) throws Refused {
		return BookingApi.owned(store, "orders", r.needInt("order_id"), r.user());
	}

	private static JsonObject expertOrder(Store store, Request r, int status) throws Refused {
		JsonObject order = order(store, r);
		if (order.get("type").getAsInt() != 1 || order.get("status").getAsInt() != status) {
			throw new Refused("该订单不能支付");
		}
		return order;
	}

	/** The user's unpaid accessory order. */
	private static JsonObject accessoryOrder(Store store, Request r) throws Refused {
		JsonObject line = store.find("accessory_orders", r.needInt("accessory_order_id"));
		JsonObject order = line == null ? null : store.find("orders", line.get("order_id").getAsInt());
		int status = line == null ? 0 : line.get("status").getAsInt();
		if (order == null || !mine(order, r) || (status != BookingApi.CONFIRMED && status != PAY_FAILED)) {
			throw new Refused("该配件订单不能支付或取消");
		}
		return line;
	}

	/** An order's accessory orders: those bought with it (union) or afterwards. */
	private static JsonArray accessoryOrders(Store store, JsonObject order, boolean union) {
		JsonArray list = new JsonArray();
		for (JsonObject a : store.list("accessory_orders")) {
			if (a.get("order_id").equals(order.get("id")) && a.get("union").getAsBoolean() == union
					&& a.get("status").getAsInt() != BookingApi.USER_CANCELED) {
				list.add(a);
			}
		}
		return list;
	}

	/** Uses count of the user's combo coupons for the project, at most the order's amount. */
	static void useComboCoupons(Store store, JsonObject user, JsonObject project, int count, int amount) throws Refused {
		List<JsonObject> coupons = BookingApi.comboCoupons(store, user, project.get("id").getAsInt());
		int left = 0;
		for (JsonObject c : coupons) {
			left += c.get("coupon_last").getAsInt();
		}
		if (count > Math.min(amount, left)) {
			throw new Refused("套餐券数量不足");
		}
		for (JsonObject c : coupons) {
			int used = Math.min(count, c.get("coupon_last").getAsInt());
			c.addProperty("coupon_last", c.get("coupon_last").getAsInt() - used);
			count -= used;
		}
	}

	/**
	 * Pays the record's price field: from the balance (pay_way 1), which must cover it, moving it
	 * to the paid status; or through WeChat (pay_way 2), leaving it unpaid and answering the pay
	 * parameters with the record's id as order_id.
	 */
	static Object settle(Store store, Request r, JsonObject record, String priceField, int paidStatus) throws Refused {
		int price = record.get(priceField).getAsInt();
		JsonObject user = r.user();
		if (r.needInt("pay_way") != 1) {
			record.addProperty("pay_way", "weixinApp");
			return BookingApi.weixinPay(record);
		}
		if (price > user.get("money").getAsInt()) {
			throw new Refused("余额不足，请先充值");
		}
		user.addProperty("money", user.get("money").getAsInt() - price);
		record.addProperty("pay_way", "balance");
		record.addProperty("status", paidStatus);
		if (record.has("project_id")) {
			for (JsonObject a : store.list("accessory_orders")) {
				if (a.get("order_id").equals(record.get("id")) && a.get("union").getAsBoolean()) {
					a.addProperty("status", BookingApi.PAYED);
				}
			}
		}
		return "completed";
	}
}
