/*
 * The stand-in booking server's endpoints for booking: what a booking will hold before it is
 * ordered.
 */
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import stubserver.StubServer.Refused;

class BookingApi {

	static void register(StubServer server, final Store store) {
		server.access("getPreorderInfo", r -> {
			JsonObject massager = store.find("massagers", r.needInt("massager_id"));
			JsonObject project = store.find("projects", r.needInt("project_id"));
			JsonObject offer = massager == null || project == null ? null
					: HomeApi.offer(massager, project.get("id").getAsInt());
			if (offer == null) {
				throw new Refused("该技师不提供此项目");
			}
			JsonObject preorder = new JsonObject();
			preorder.add("project", project);
			JsonObject vo = HomeApi.massagerVo(store, massager, -1, -1);
			vo.add("project_id", offer.get("project_id"));
			vo.add("price", offer.get("price"));
			vo.add("reserve_price", offer.get("reserve_price"));
			preorder.add("massager", vo);
			preorder.add("address", defaultAddress(store, r.user()));
			preorder.add("userCouponVoList", new JsonArray());
			preorder.add("userComboCouponVoList", new JsonArray());
			return preorder;
		});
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
}
