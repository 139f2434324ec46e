/*
 * The stand-in booking server's endpoints for browsing and booking: project and massager details,
 * certificates, comments, reserved times, what a booking will hold, ordering and paying a
 * booking (by balance, or unpaid until WeChat answers), cancelling it, and buying a combo.
 */
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.UUID;

import stubserver.StubServer.Refused;
import stubserver.StubServer.Request;

class BookingApi {

	static final int CONFIRMED = 1, PAYED = 2, USER_CANCELED = -1;
	static final int EXPERT_CONFIRMED = 11, EXPERT_PAYED = 12;

	static void register(StubServer server, final Store store) {
		server.open("getProjectInfo", r -> project(store, r.needInt("project_id")));
		server.open("getMassagersByProject", r -> {
			int projectId = r.needInt("project_id");
			List<JsonObject> list = new ArrayList<JsonObject>();
			for (JsonObject m : store.list("massagers")) {
				JsonObject offer = HomeApi.offer(m, projectId);
				if (offer != null && m.get("city_id").getAsInt() == r.needInt("city_id")
						&& m.get("type").getAsInt() == r.getInt("type", 0)) {
					list.add(offered(HomeApi.massagerVo(store, m, r.getDouble("lat", -1), r.getDouble("lng", -1)), offer));
				}
			}
			HomeApi.sort(list, 0);
			return HomeApi.page(list, r);
		});
		server.open("getProjectsByMassager", r -> {
			JsonObject massager = massager(store, r.needInt("massager_id"));
			JsonArray projects = new JsonArray();
			for (JsonElement e : massager.getAsJsonArray("projects")) {
				JsonObject offer = e.getAsJsonObject();
				JsonObject project = project(store, offer.get("project_id").getAsInt()).deepCopy();
				project.add("price", offer.get("price"));
				project.add("reserve_price", offer.get("reserve_price"));
				projects.add(project);
			}
			JsonObject reply = new JsonObject();
			reply.add("projectList", projects);
			return reply;
		});
		server.open("getMassagerInfo", r -> HomeApi.massagerVo(store, massager(store, r.needInt("massager_id")), -1, -1));
		server.open("getMassagerCertificates", r -> massager(store, r.needInt("massager_id")).get("certificates"));
		server.open("getMassagerComments", r -> {
			int massagerId = r.needInt("massager_id");
			List<JsonObject> comments = new ArrayList<JsonObject>();
			for (JsonObject c : store.list("comments")) {
				if (c.get("massager_id").getAsInt() == massagerId) {
					comments.add(0, c);
				}
			}
			return HomeApi.page(comments, r);
		});
		server.open("getMassagerReservedTimes", r -> {
			JsonObject massager = massager(store, r.needInt("massager_id"));
			JsonObject times = HomeApi.pick(massager, "days_of_weeky", "reserve_time_start", "reserve_time_end");
			JsonArray occupied = new JsonArray();
			for (long[] span : occupied(store, massager.get("id").getAsInt())) {
				JsonObject o = new JsonObject();
				o.addProperty("start", span[0]);
				o.addProperty("end", span[1]);
				occupied.add(o);
			}
			times.add("occupyTimes", occupied);
			return times;
		});
		server.access("getPreorderInfo", r -> {
			JsonObject preorder = new JsonObject();
			preorder.add("address", defaultAddress(store, r.user()));
			JsonArray coupons = new JsonArray();
			for (JsonObject c : MoneyApi.userCoupons(store, r.user())) {
				if (c.get("status").getAsInt() == 0 && c.get("remain_days").getAsInt() > -1) {
					coupons.add(c);
				}
			}
			preorder.add("userCouponVoList", coupons);
			// no booking in progress (a login from a purchase): the address and coupons alone
			if (r.needInt("massager_id") <= 0 || r.needInt("project_id") <= 0) {
				return preorder;
			}
			JsonObject massager = massager(store, r.needInt("massager_id"));
			JsonObject project = project(store, r.needInt("project_id"));
			JsonObject offer = offer(massager, project);
			preorder.add("project", project);
			preorder.add("massager", offered(HomeApi.massagerVo(store, massager, -1, -1), offer));
			JsonArray comboCoupons = new JsonArray();
			for (JsonObject c : comboCoupons(store, r.user(), project.get("id").getAsInt())) {
				JsonObject coupon = new JsonObject();
				coupon.add("id", c.get("coupon_id"));
				coupon.add("coupon_name", c.get("coupon_name"));
				coupon.add("type", c.get("coupon_service_way"));
				coupon.add("last_day", c.get("coupon_last"));
				comboCoupons.add(coupon);
			}
			preorder.add("userComboCouponVoList", comboCoupons);
			return preorder;
		});
		server.access("addOrder", r -> addOrder(store, r, false));
		server.access("addExpertOrder", r -> addOrder(store, r, true));
		server.access("cancelOrderInfo", r -> cancel(store, r, false));
		server.access("cancelExpertOrder", r -> cancel(store, r, true));
		server.access("buyCombo", r -> {
			JsonObject combo = store.find("combos", r.needInt("combo_id"));
			int amount = r.needInt("amount");
			if (combo == null || !combo.get("enabled").getAsBoolean() || amount < 1) {
				throw new Refused("该套餐不可购买");
			}
			JsonObject order = new JsonObject();
			order.add("user_id", r.user().get("id"));
			order.add("combo_id", combo.get("id"));
			order.add("combo_name", combo.get("name"));
			order.addProperty("amount", amount);
			order.addProperty("pay_price", combo.get("price").getAsInt() * amount);
			order.addProperty("status", CONFIRMED);
			order.addProperty("pay_way", "weixinApp");
			order.addProperty("create_time", now());
			return weixinPay(store.add("combo_orders", order));
		});
		server.access("cancelCombo", r -> {
			JsonObject order = owned(store, "combo_orders", r.needInt("combo_order_id"), r.user());
			if (order.get("status").getAsInt() != CONFIRMED) {
				throw new Refused("该订单不能取消");
			}
			order.addProperty("status", USER_CANCELED);
			return null;
		});
	}

	static JsonObject project(Store store, int id) throws Refused {
		JsonObject project = store.find("projects", id);
		if (project == null) {
			throw new Refused("项目不存在");
		}
		return project;
	}

	static JsonObject massager(Store store, int id) throws Refused {
		JsonObject massager = store.find("massagers", id);
		if (massager == null) {
			throw new Refused("技师不存在");
		}
		return massager;
	}

	static JsonObject offer(JsonObject massager, JsonObject project) throws Refused {
		JsonObject offer = HomeApi.offer(massager, project.get("id").getAsInt());
		if (offer == null) {
			throw new Refused("该技师不提供此项目");
		}
		return offer;
	}

	/** The massager as shown for one project: with that project's prices. */
	private static JsonObject offered(JsonObject vo, JsonObject offer) {
		vo.add("project_id", offer.get("project_id"));
		vo.add("price", offer.get("price"));
		vo.add("reserve_price", offer.get("reserve_price"));
		return vo;
	}

	/** A record of the kind with that id that belongs to the user. */
	static JsonObject owned(Store store, String kind, int id, JsonObject user) throws Refused {
		JsonObject record = store.find(kind, id);
		if (record == null || record.get("user_id").getAsInt() != user.get("id").getAsInt()) {
			throw new Refused("订单不存在");
		}
		return record;
	}

	/** The user's default address, or null when the user has none. */
	static JsonObject defaultAddress(Store store, JsonObject user) {
		for (JsonObject a : store.list("addresses")) {
			if (a.get("user_id").getAsInt() == user.get("id").getAsInt()
					&& a.get("is_default").getAsInt() == 1) {
				return a;
			}
		}
		return null;
	}

	/** The coupons for the project left in the user's combos: {coupon_id, coupon_last, ...}. */
	static List<JsonObject> comboCoupons(Store store, JsonObject user, int projectId) {
		List<JsonObject> coupons = new ArrayList<JsonObject>();
		for (JsonObject combo : store.list("user_combos")) {
			if (combo.get("user_id").getAsInt() != user.get("id").getAsInt()) {
				continue;
			}
			for (JsonElement e : combo.getAsJsonArray("coupons")) {
				JsonObject coupon = e.getAsJsonObject();
				if (coupon.get("project_id").getAsInt() == projectId && coupon.get("coupon_last").getAsInt() > 0) {
					coupons.add(coupon);
				}
			}
		}
		return coupons;
	}

	/**
	 * The times a massager's live orders hold, as [start, end] in epoch ms: an order holds its
	 * project's duration times its amount from its reserve time, plus 20 minutes for a massage.
	 */
	static List<long[]> occupied(Store store, int massagerId) {
		List<long[]> spans = new ArrayList<long[]>();
		for (JsonObject o : store.list("orders")) {
			if (o.get("massager_id").getAsInt() == massagerId && HomeApi.ONGOING.contains(o.get("status").getAsInt())) {
				long start = parseTime(o.get("reserve_time").getAsString()).getTime();
				int minutes = o.get("project_duration").getAsInt() * o.get("amount").getAsInt()
						+ (o.get("type").getAsInt() == 0 ? 20 : 0);
				spans.add(new long[] {start, start + minutes * 60000L});
			}
		}
		return spans;
	}

	/**
	 * A booking: its price from this server's data, checked against the total the app sends;
	 * then paid from the balance (pay_way 1) or left unpaid for WeChat (pay_way 2).
	 */
	private static Object addOrder(Store store, Request r, boolean expert) throws Refused {
		JsonObject user = r.user();
		JsonObject massager = massager(store, r.needInt("massager_id"));
		JsonObject project = project(store, r.needInt("project_id"));
		JsonObject offer = offer(massager, project);
		if (massager.get("type").getAsInt() != (expert ? 1 : 0)) {
			throw new Refused("预约类型不正确");
		}
		int amount = expert ? 1 : r.needInt("amount");
		int serviceWay = expert ? 1 : r.needInt("service_way");
		Date reserveTime = parseTime(r.need("reserve_time"));
		if (reserveTime == null) {
			throw new Refused("服务时间不正确");
		}
		int unit;
		int total;
		JsonArray accessories = new JsonArray();
		if (expert) {
			unit = offer.get("price").getAsInt();
			total = offer.get("reserve_price").getAsInt();
			int ongoing = 0;
			for (JsonObject o : store.list("orders")) {
				ongoing += o.get("massager_id").equals(massager.get("id"))
						&& HomeApi.ONGOING.contains(o.get("status").getAsInt()) ? 1 : 0;
			}
			if (ongoing >= massager.get("max_reserve").getAsInt()) {
				throw new Refused("专家已经没有剩余预约名额了");
			}
		} else {
			unit = project.get("lv1_price").getAsInt() - (serviceWay == 1 ? project.get("at_home_fee").getAsInt() : 0);
			int perUnitAccessories = 0;
			if (r.get("accessoryAndCountJson") != null) {
				for (JsonElement e : JsonParser.parseString(r.get("accessoryAndCountJson")).getAsJsonArray()) {
					JsonObject chosen = e.getAsJsonObject();
					JsonObject accessory = accessory(project, chosen.get("id").getAsInt());
					int count = chosen.get("count").getAsInt();
					if (count > 0) {
						perUnitAccessories += accessory.get("price").getAsInt() * count;
						JsonObject line = new JsonObject();
						line.add("accessory_id", accessory.get("id"));
						line.add("accessory_name", accessory.get("name"));
						line.add("unit_price", accessory.get("price"));
						line.addProperty("amount", count * amount);
						line.addProperty("total_price", accessory.get("price").getAsInt() * count * amount);
						line.add("pay_price", line.get("total_price"));
						line.addProperty("union", true);
						accessories.add(line);
					}
				}
			}
			total = (unit + perUnitAccessories) * amount;
			long start = reserveTime.getTime();
			long end = start + (project.get("duration").getAsInt() * amount + 20) * 60000L;
			for (long[] span : occupied(store, massager.get("id").getAsInt())) {
				if (start < span[1] && span[0] < end) {
					throw new Refused("该时段技师已被预约，请选择其他时间");
				}
			}
		}
		if (Math.round(r.getDouble("total", -1)) != total) {
			throw new Refused("订单金额不正确");
		}
		int pay = total;
		JsonObject coupon = null;
		if (r.get("user_coupon_id") != null) {
			coupon = owned(store, "user_coupons", r.needInt("user_coupon_id"), user);
			if (coupon.get("status").getAsInt() != 0 || MoneyApi.remainDays(coupon) < 0) {
				throw new Refused("优惠券不可用");
			}
			pay -= coupon.get("coupon_price").getAsInt();
		}
		int comboCount = r.getInt("combo_coupon_count", 0);
		List<JsonObject> comboCoupons = comboCoupons(store, user, project.get("id").getAsInt());
		int comboLeft = 0;
		for (JsonObject c : comboCoupons) {
			comboLeft += c.get("coupon_last").getAsInt();
		}
		if (comboCount > Math.min(amount, comboLeft)) {
			throw new Refused("套餐券数量不足");
		}
		pay = Math.max(0, pay - comboCount * project.get("lv1_price").getAsInt());
		int payWay = r.needInt("pay_way");
		if (payWay == 1 && pay > user.get("money").getAsInt()) {
			throw new Refused("余额不足，请先充值");
		}

		JsonObject order = new JsonObject();
		order.add("user_id", user.get("id"));
		order.addProperty("order_num", "T" + System.currentTimeMillis());
		order.addProperty("type", expert ? 1 : 0);
		order.addProperty("customer_name", r.get("name", user.get("name").getAsString()));
		order.add("customer_phone", user.get("phone"));
		order.addProperty("remark", r.get("remark", ""));
		if (serviceWay == 0) {
			JsonObject address = owned(store, "addresses", r.needInt("address_id"), user);
			order.add("customer_address", address.get("address"));
		}
		order.add("massager_id", massager.get("id"));
		order.add("massager_name", massager.get("name"));
		order.addProperty("massager_phone", "13900000000");
		order.add("massager_header_img", massager.get("header_img"));
		order.add("massager_sex", massager.get("sex"));
		order.add("project_id", project.get("id"));
		order.add("project_name", project.get("name"));
		order.add("project_duration", project.get("duration"));
		order.add("project_image", project.get("image"));
		order.add("cure_times", project.get("cure_times"));
		order.addProperty("current_cure_times", 0);
		order.addProperty("amount", amount);
		order.addProperty("unit_price", unit);
		order.add("at_home_fee", project.get("at_home_fee"));
		order.addProperty("at_home", serviceWay);
		order.addProperty("total_price", total);
		order.addProperty("pay_price", pay);
		order.addProperty("reserve_price", expert ? total : 0);
		order.addProperty("reserve_time", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(reserveTime));
		order.addProperty("create_time", now());
		order.addProperty("canBuyAccessory", expert ? 0 : 1);
		order.addProperty("comment_count", 0);
		if (coupon != null) {
			order.add("user_coupon_id", coupon.get("id"));
			coupon.addProperty("status", 1);
		}
		order.addProperty("combo_coupon_count", comboCount);
		for (JsonObject c : comboCoupons) {
			int used = Math.min(comboCount, c.get("coupon_last").getAsInt());
			c.addProperty("coupon_last", c.get("coupon_last").getAsInt() - used);
			comboCount -= used;
		}
		store.add("orders", order);
		for (JsonElement line : accessories) {
			line.getAsJsonObject().add("order_id", order.get("id"));
			line.getAsJsonObject().addProperty("status", payWay == 1 ? PAYED : CONFIRMED);
			store.add("accessory_orders", line.getAsJsonObject());
		}
		order.addProperty("reserve_pay_way", payWay == 1 ? "balance" : "weixinApp");
		if (payWay == 1) {
			user.addProperty("money", user.get("money").getAsInt() - pay);
			order.addProperty("pay_way", "balance");
			order.addProperty("status", expert ? EXPERT_PAYED : PAYED);
			return "completed";
		}
		order.addProperty("pay_way", "weixinApp");
		order.addProperty("status", expert ? EXPERT_CONFIRMED : CONFIRMED);
		return weixinPay(order);
	}

	private static JsonObject accessory(JsonObject project, int id) throws Refused {
		for (JsonElement e : project.getAsJsonArray("accessories")) {
			if (e.getAsJsonObject().get("id").getAsInt() == id) {
				return e.getAsJsonObject();
			}
		}
		throw new Refused("配件不存在");
	}

	/** Cancels the user's unpaid or paid booking and gives back what was paid with. */
	private static Object cancel(Store store, Request r, boolean expert) throws Refused {
		JsonObject order = owned(store, "orders", r.needInt("order_id"), r.user());
		int status = order.get("status").getAsInt();
		if (order.get("type").getAsInt() != (expert ? 1 : 0)
				|| !(expert ? status == EXPERT_CONFIRMED || status == EXPERT_PAYED || status == OrderApi.EXPERT_DIAGNOSE
						: status == CONFIRMED || status == PAYED)) {
			throw new Refused("该订单不能取消");
		}
		if ((status == PAYED || status == EXPERT_PAYED) && "balance".equals(order.get("pay_way").getAsString())) {
			JsonObject user = r.user();
			user.addProperty("money", user.get("money").getAsInt() + order.get("pay_price").getAsInt());
			order.add("refund_money", order.get("pay_price"));
		}
		if (order.has("user_coupon_id")) {
			store.find("user_coupons", order.get("user_coupon_id").getAsInt()).addProperty("status", 0);
		}
		int comboCount = order.get("combo_coupon_count").getAsInt();
		for (JsonObject c : comboCoupons(store, r.user(), order.get("project_id").getAsInt())) {
			if (comboCount > 0) {
				c.addProperty("coupon_last", c.get("coupon_last").getAsInt() + comboCount);
				comboCount = 0;
			}
		}
		order.addProperty("status", USER_CANCELED);
		return null;
	}

	/** WeChat's pay parameters for an unpaid record, with its id as order_id. */
	static JsonObject weixinPay(JsonObject record) {
		JsonObject pay = new JsonObject();
		pay.add("order_id", record.get("id"));
		pay.addProperty("appId", "YOUR_WECHAT_APP_ID");
		pay.addProperty("partnerId", "1900000109");
		// Unlike WeChat Pay, the prepayId and sign here are random, not issued by WeChat or
		// computed over the other parameters.
		pay.addProperty("prepayId", "wx" + UUID.randomUUID().toString().replace("-", ""));
		pay.addProperty("packageValue", "Sign=WXPay");
		pay.addProperty("nonceStr", UUID.randomUUID().toString().replace("-", "").substring(0, 16));
		pay.addProperty("timeStamp", String.valueOf(System.currentTimeMillis() / 1000));
		pay.addProperty("sign", UUID.randomUUID().toString().replace("-", "").toUpperCase());
		return pay;
	}

	static Date parseTime(String text) {
		try {
			return new SimpleDateFormat("yyyy-M-d HH:mm:ss").parse(text);
		} catch (ParseException e) {
			return null;
		}
	}

	static String now() {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
	}
}
