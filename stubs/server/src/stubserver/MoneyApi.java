/*
 * The stand-in booking server's money side: recharge cards and their records, the balance ledger,
 * combo orders and the user's combos, coupons with their remaining days, and addresses.
 */
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.concurrent.TimeUnit;

import stubserver.StubServer.Refused;
import stubserver.StubServer.Request;

class MoneyApi {

	static final int RECHARGED = 1, RECHARGE_PENDING = 0;

	static void register(StubServer server, final Store store) {
		server.open("getEnabledPrepaidCard", r -> {
			List<JsonObject> cards = new ArrayList<JsonObject>();
			for (JsonObject c : store.list("prepaid_cards")) {
				if (c.get("enabled").getAsBoolean()) {
					cards.add(c);
				}
			}
			return HomeApi.page(cards, r);
		});
		server.access("buyPrepaidCard", r -> {
			JsonObject card = store.find("prepaid_cards", r.needInt("prepaidCard_id"));
			if (card == null || !card.get("enabled").getAsBoolean()) {
				throw new Refused("该充值卡不可购买");
			}
			JsonObject record = new JsonObject();
			record.add("user_id", r.user().get("id"));
			record.add("card_id", card.get("id"));
			record.add("card_name", card.get("name"));
			record.add("recharge_money", card.get("pay_price"));
			record.add("card_price", card.get("price"));
			record.addProperty("recharge_way", "weixinApp");
			record.addProperty("status", RECHARGE_PENDING);
			record.addProperty("update_time", BookingApi.now());
			store.add("recharges", record);
			record.add("recharge_id", record.get("id"));
			return BookingApi.weixinPay(record);
		});
		server.access("payRecharge", r -> BookingApi.weixinPay(pendingRecharge(store, r)));
		server.access("cancelRecharge", r -> {
			pendingRecharge(store, r).addProperty("status", BookingApi.USER_CANCELED);
			return null;
		});
		server.access("getRechargeRecords", r -> HomeApi.page(recharges(store, r), r));
		server.access("queryUserRechargeSum", r -> {
			int sum = 0;
			for (JsonObject record : recharges(store, r)) {
				sum += record.get("status").getAsInt() == RECHARGED ? record.get("card_price").getAsInt() : 0;
			}
			return sum;
		});
		server.access("getUserBalanceRecords", r -> HomeApi.page(balanceRecords(store, r), r));
		server.access("queryUserBalanceSumPayAndRefund", r -> {
			int paid = 0;
			int refunded = 0;
			for (JsonObject row : balanceRecords(store, r)) {
				paid += row.get("order_pay_price").getAsInt() + row.get("accessory_pay_price").getAsInt();
				refunded += row.get("refund_money").getAsInt();
			}
			JsonObject sums = new JsonObject();
			sums.addProperty("sum_pay_price", paid);
			sums.addProperty("sum_refund_money", refunded);
			return sums;
		});
		server.access("getComboRecords", r -> {
			List<JsonObject> orders = new ArrayList<JsonObject>();
			for (JsonObject o : store.list("combo_orders")) {
				if (mine(o, r) && o.get("status").getAsInt() != BookingApi.USER_CANCELED) {
					orders.add(0, o);
				}
			}
			return HomeApi.page(orders, r);
		});
		server.access("payCombo", r -> {
			JsonObject order = BookingApi.owned(store, "combo_orders", r.needInt("combo_order_id"), r.user());
			if (order.get("status").getAsInt() != BookingApi.CONFIRMED) {
				throw new Refused("该订单不能支付");
			}
			return BookingApi.weixinPay(order);
		});
		server.access("getUserCombos", r -> {
			JsonArray combos = new JsonArray();
			for (JsonObject c : store.list("user_combos")) {
				if (mine(c, r)) {
					JsonObject combo = HomeApi.pick(c, "combo_order_id", "combo_order_index", "combo_name", "count", "buy_time");
					int left = 0;
					for (JsonElement e : c.getAsJsonArray("coupons")) {
						left += e.getAsJsonObject().get("coupon_last").getAsInt();
					}
					combo.addProperty("left_count", left);
					combo.add("userComboCouponVos", c.get("coupons"));
					combos.add(combo);
				}
			}
			return combos;
		});
		server.access("getUserCoupons", r -> {
			JsonArray coupons = new JsonArray();
			for (JsonObject c : userCoupons(store, r.user())) {
				coupons.add(c);
			}
			return coupons;
		});
		server.access("getUserAddresses", r -> {
			JsonArray addresses = new JsonArray();
			for (JsonObject a : store.list("addresses")) {
				if (mine(a, r)) {
					addresses.add(a);
				}
			}
			return addresses;
		});
		server.access("setDefaultAddress", r -> {
			JsonObject chosen = BookingApi.owned(store, "addresses", r.needInt("address_id"), r.user());
			for (JsonObject a : store.list("addresses")) {
				if (mine(a, r)) {
					a.addProperty("is_default", a == chosen ? 1 : 0);
				}
			}
			return null;
		});
		server.access("deleteAddress", r -> {
			JsonObject address = BookingApi.owned(store, "addresses", r.needInt("address_id"), r.user());
			store.remove("addresses", address);
			if (address.get("is_default").getAsInt() == 1) {
				for (JsonObject a : store.list("addresses")) {
					if (mine(a, r)) {
						a.addProperty("is_default", 1);
						break;
					}
				}
			}
			return null;
		});
		server.access("createAddress", r -> {
			String text = r.get("address", "").trim();
			if (text.isEmpty()) {
				throw new Refused("请填写地址");
			}
			JsonObject address = new JsonObject();
			address.add("user_id", r.user().get("id"));
			address.add("name", r.user().get("name"));
			address.add("phone", r.user().get("phone"));
			address.addProperty("address", text);
			address.addProperty("lat", r.getDouble("lat", -1));
			address.addProperty("lng", r.getDouble("lng", -1));
			address.addProperty("is_default", BookingApi.defaultAddress(store, r.user()) == null ? 1 : 0);
			return store.add("addresses", address);
		});
	}

	private static boolean mine(JsonObject record, Request r) {
		return record.get("user_id").getAsInt() == r.user().get("id").getAsInt();
	}

	/** The user's recharge record given as recharge_record_id, while it waits for payment. */
	private static JsonObject pendingRecharge(Store store, Request r) throws Refused {
		JsonObject record = BookingApi.owned(store, "recharges", r.needInt("recharge_record_id"), r.user());
		if (record.get("status").getAsInt() != RECHARGE_PENDING) {
			throw new Refused("该充值记录不能支付或取消");
		}
		return record;
	}

	/** The user's recharge records, newest first, cancelled ones left out. */
	private static List<JsonObject> recharges(Store store, Request r) {
		List<JsonObject> records = new ArrayList<JsonObject>();
		for (JsonObject record : store.list("recharges")) {
			if (mine(record, r) && record.get("status").getAsInt() != BookingApi.USER_CANCELED) {
				record.add("recharge_id", record.get("id"));
				records.add(0, record);
			}
		}
		return records;
	}

	/**
	 * The balance ledger, newest first: each order paid from the balance with the accessory
	 * goods bought for it from the balance, and what was refunded.
	 */
	private static List<JsonObject> balanceRecords(Store store, Request r) {
		List<JsonObject> rows = new ArrayList<JsonObject>();
		for (JsonObject o : store.list("orders")) {
			int accessories = 0;
			for (JsonObject a : store.list("accessory_orders")) {
				if (a.get("order_id").equals(o.get("id")) && !a.get("union").getAsBoolean()
						&& a.get("status").getAsInt() == BookingApi.PAYED && "balance".equals(string(a, "pay_way"))) {
					accessories += a.get("pay_price").getAsInt();
				}
			}
			boolean byBalance = "balance".equals(string(o, "pay_way"))
					&& o.get("status").getAsInt() != BookingApi.CONFIRMED && o.get("status").getAsInt() != BookingApi.EXPERT_CONFIRMED;
			if (mine(o, r) && (byBalance || accessories > 0)) {
				JsonObject row = new JsonObject();
				row.add("order_num", o.get("order_num"));
				row.addProperty("order_pay_price", byBalance ? o.get("pay_price").getAsInt() : 0);
				row.addProperty("accessory_pay_price", accessories);
				row.addProperty("refund_money", o.has("refund_money") ? o.get("refund_money").getAsInt() : 0);
				row.add("create_time", o.get("create_time"));
				rows.add(0, row);
			}
		}
		return rows;
	}

	private static String string(JsonObject o, String field) {
		return o.has(field) && !o.get(field).isJsonNull() ? o.get(field).getAsString() : null;
	}

	/** Whole days left before the coupon expires; negative once it has. */
	static int remainDays(JsonObject coupon) {
		Date expires = BookingApi.parseTime(coupon.get("coupon_expired_time").getAsString());
		long left = expires.getTime() - System.currentTimeMillis();
		return (int) Math.floorDiv(left, TimeUnit.DAYS.toMillis(1));
	}

	/** The user's coupons, each with its remain_days worked out now. */
	static List<JsonObject> userCoupons(Store store, JsonObject user) {
		List<JsonObject> coupons = new ArrayList<JsonObject>();
		for (JsonObject c : store.list("user_coupons")) {
			if (c.get("user_id").getAsInt() == user.get("id").getAsInt()) {
				c.addProperty("remain_days", remainDays(c));
				coupons.add(c);
			}
		}
		return coupons;
	}
}
