/*
 * The stand-in booking server's endpoints for the start and home screens: cities and districts,
 * classifies, projects, ads, combos, massagers and experts, and the app version.
 */
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import stubserver.StubServer.Refused;
import stubserver.StubServer.Request;

class HomeApi {

	/** Order statuses that still hold a massager's time: confirmed, paid, arrived, serving. */
	static final List<Integer> ONGOING = Arrays.asList(1, 2, 3, 4, 11, 12, 13, 14, 15);

	static void register(StubServer server, final Store store) {
		server.open("getCities", r -> {
			JsonArray cities = new JsonArray();
			for (JsonObject c : store.list("cities")) {
				cities.add(pick(c, "city_id", "city_name"));
			}
			return cities;
		});
		server.open("getDistrictsByCity", r -> districts(store, city(store, "city_id", r.needInt("city_id")), false));
		server.open("getDistrictsByCityCode", r -> {
			JsonObject city = null;
			for (JsonObject c : store.list("cities")) {
				if (c.get("city_code").getAsString().equals(r.need("city_code"))) {
					city = c;
				}
			}
			if (city == null) {
				throw new Refused("该城市暂未开通服务");
			}
			return districts(store, city, true);
		});
		server.open("getEnableClassify", r -> {
			JsonArray classifies = new JsonArray();
			for (JsonObject c : store.list("classifies")) {
				if (c.get("enabled").getAsBoolean()) {
					classifies.add(pick(c, "id", "name"));
				}
			}
			return classifies;
		});
		server.open("getAdList", r -> {
			JsonArray ads = new JsonArray();
			for (JsonObject ad : store.list("ads")) {
				ads.add(ad);
			}
			return ads;
		});
		server.open("getProjects", r -> getProjects(store, r));
		server.open("getEnabledComboList", r -> {
			List<JsonObject> combos = new ArrayList<JsonObject>();
			for (JsonObject c : store.list("combos")) {
				if (c.get("enabled").getAsBoolean()) {
					combos.add(c);
				}
			}
			return page(combos, r);
		});
		server.open("getMassagers", r -> getMassagers(store, r));
		server.open("getAPPVersion", r -> {
			JsonObject version = store.object("version").deepCopy();
			// the APK lies on this server
			version.addProperty("url", server.getUrl() + version.get("url").getAsString());
			return version;
		});
	}

	static JsonObject city(Store store, String field, int value) throws Refused {
		JsonObject city = store.find("cities", field, value);
		if (city == null) {
			throw new Refused("该城市暂未开通服务");
		}
		return city;
	}

	/** A city's districts, with the city's id and name on each when withCity. */
	private static JsonArray districts(Store store, JsonObject city, boolean withCity) {
		JsonArray list = new JsonArray();
		for (JsonElement e : city.getAsJsonArray("districts")) {
			JsonObject d = pick(e.getAsJsonObject(), "district_id", "district_name");
			if (withCity) {
				d.add("city_id", city.get("city_id"));
				d.add("city_name", city.get("city_name"));
			}
			list.add(d);
		}
		return list;
	}

	/**
	 * The classify's projects that some massager of the city (and district, when one is given)
	 * offers, each with its lowest prices among them.
	 */
	private static JsonObject getProjects(Store store, Request r) throws Refused {
		int cityId = r.needInt("city_id");
		int districtId = r.getInt("district_id", -1);
		int classifyId = r.needInt("classify_id");
		List<JsonObject> projects = new ArrayList<JsonObject>();
		for (JsonObject p : store.list("projects")) {
			if (p.get("classify_id").getAsInt() != classifyId) {
				continue;
			}
			Integer minPrice = null;
			Integer minReserve = null;
			for (JsonObject m : store.list("massagers")) {
				JsonObject offer = offer(m, p.get("id").getAsInt());
				if (offer == null || m.get("city_id").getAsInt() != cityId
						|| (districtId != -1 && m.get("district_id").getAsInt() != districtId)) {
					continue;
				}
				int price = offer.get("price").getAsInt();
				int reserve = offer.get("reserve_price").getAsInt();
				minPrice = minPrice == null ? price : Math.min(minPrice, price);
				minReserve = minReserve == null ? reserve : Math.min(minReserve, reserve);
			}
			if (minPrice != null) {
				JsonObject project = p.deepCopy();
				project.remove("accessories");
				JsonObject min = new JsonObject();
				min.addProperty("min_price", minPrice);
				min.addProperty("min_reserve_price", minReserve);
				project.add("minPrice", min);
				projects.add(project);
			}
		}
		return page(projects, r);
	}

	/** The massager's offer for a project: {project_id, price, reserve_price}, or null. */
	static JsonObject offer(JsonObject massager, int projectId) {
		for (JsonElement e : massager.getAsJsonArray("projects")) {
			if (e.getAsJsonObject().get("project_id").getAsInt() == projectId) {
				return e.getAsJsonObject();
			}
		}
		return null;
	}

	/** Massagers (type 0) or experts (type 1) of a city, filtered by sex, sorted and paged. */
	private static JsonObject getMassagers(Store store, Request r) throws Refused {
		int cityId = r.needInt("city_id");
		int sex = r.getInt("sex", 2);
		int type = r.getInt("type", 0);
		List<JsonObject> list = new ArrayList<JsonObject>();
		for (JsonObject m : store.list("massagers")) {
			if (m.get("city_id").getAsInt() == cityId && m.get("type").getAsInt() == type
					&& (sex == 2 || m.get("sex").getAsInt() == sex)) {
				list.add(massagerVo(store, m, r.getDouble("lat", -1), r.getDouble("lng", -1)));
			}
		}
		sort(list, r.getInt("order_by", 0));
		return page(list, r);
	}

	/** 0: nearest first, 1: most orders first, 2: best feedback first. */
	static void sort(List<JsonObject> list, int orderBy) {
		final String field = orderBy == 1 ? "order_sum" : orderBy == 2 ? "star_avg" : "distance";
		Comparator<JsonObject> byField = Comparator.comparingDouble(o -> o.get(field).getAsDouble());
		Collections.sort(list, orderBy == 0 ? byField : byField.reversed());
	}

	/** What the app shows of a massager: its record with shop, distance, stars and order counts. */
	static JsonObject massagerVo(Store store, JsonObject m, double lat, double lng) {
		JsonObject vo = m.deepCopy();
		vo.remove("projects");
		vo.remove("certificates");
		int id = m.get("id").getAsInt();
		JsonObject shop = store.find("shops", m.get("shop_id").getAsInt());
		if (shop != null) {
			vo.add("shop_name", shop.get("shop_name"));
			vo.add("shop_address", shop.get("address"));
		}
		vo.addProperty("distance", lat == -1 ? 0 : round2(distanceKm(lat, lng,
				m.get("lat").getAsDouble(), m.get("lng").getAsDouble())));
		double stars = 0;
		int comments = 0;
		for (JsonObject c : store.list("comments")) {
			if (c.get("massager_id").getAsInt() == id) {
				stars += c.get("star").getAsDouble();
				comments++;
			}
		}
		vo.addProperty("star_sum", stars);
		vo.addProperty("star_avg", comments == 0 ? 0 : round2(stars / comments));
		int done = 0;
		int ongoing = 0;
		for (JsonObject o : store.list("orders")) {
			if (o.get("massager_id").getAsInt() == id) {
				int status = o.get("status").getAsInt();
				done += status == 5 || status == 17 ? 1 : 0;
				ongoing += ONGOING.contains(status) ? 1 : 0;
			}
		}
		vo.addProperty("order_sum", m.get("order_sum").getAsInt() + done);
		vo.addProperty("ongoing_order_sum", ongoing);
		return vo;
	}

	static double distanceKm(double lat1, double lng1, double lat2, double lng2) {
		double dLat = Math.toRadians(lat2 - lat1);
		double dLng = Math.toRadians(lng2 - lng1);
		double a = Math.sin(dLat / 2) * Math.sin(dLat / 2) + Math.cos(Math.toRadians(lat1))
				* Math.cos(Math.toRadians(lat2)) * Math.sin(dLng / 2) * Math.sin(dLng / 2);
		return 6371 * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
	}

	static double round2(double value) {
		return Math.round(value * 100) / 100.0;
	}

	/** {result: the rows of page "page" (from 1) of size "page_size" or "pageSize", total: all rows}. */
	static JsonObject page(List<JsonObject> rows, Request r) {
		int size = Math.max(1, r.getInt("page_size", r.getInt("pageSize", 20)));
		int from = Math.max(0, (r.getInt("page", 1) - 1) * size);
		JsonArray result = new JsonArray();
		for (int i = from; i < Math.min(rows.size(), from + size); i++) {
			result.add(rows.get(i));
		}
		JsonObject page = new JsonObject();
		page.add("result", result);
		page.addProperty("total", rows.size());
		return page;
	}

	static JsonObject pick(JsonObject from, String... fields) {
		JsonObject o = new JsonObject();
		for (String f : fields) {
			o.add(f, from.get(f));
		}
		return o;
	}
}
