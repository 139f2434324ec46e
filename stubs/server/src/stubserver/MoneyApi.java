/*
 * The stand-in booking server's money side: the user's coupons with their remaining days.
 */
package stubserver;

import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.concurrent.TimeUnit;

class MoneyApi {

	static void register(StubServer server, final Store store) {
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
