package backend;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

/**
 * Remote methods of the backend stand-in (see Backend): the counter booking's nearby vehicles and its offer to a
 * driver; and a stand-in for Google's Distance Matrix API (maps.googleapis.com), which can't be reached here.
 */
final class CounterRoutes {

    /** Vehicles farther than this from the point are not nearby. */
    static final double NEARBY_METRES = 10000;
    /** Average town speed the Distance Matrix stand-in gives its durations by. */
    static final double METRES_PER_SECOND = 25000 / 3600.0;

    private CounterRoutes() {
    }

    static void register(Backend b) {
        // The vehicles of a category near a point whose driver is online and which are free for a trip,
        // nearest first; each answered with its driver's id and details.
        b.route("GET /api/Vehicles/getNearByVehicles", call -> {
            JSONObject d = new JSONObject(call.query.get("details"));
            double lat = d.getDouble("latitude");
            double lng = d.getDouble("longitude");
            List<JSONObject> near = new ArrayList<>();
            for (JSONObject vehicle : b.findAll("Vehicles", "categoryId", d.opt("categoryId"))) {
                JSONObject driver = b.find("Drivers", "vehicleId", vehicle.opt("id"));
                JSONObject at = vehicle.optJSONObject("location");
                if (driver == null || at == null || !"online".equals(driver.optString("status"))
                        || !"available".equals(vehicle.optString("tripStatus"))) {
                    continue;
                }
                double metres = metres(lat, lng, at.getDouble("lat"), at.getDouble("lng"));
                if (metres <= NEARBY_METRES) {
                    near.add(new JSONObject().put("id", driver.get("id")).put("firstName", driver.optString("firstName"))
                            .put("lastName", driver.optString("lastName")).put("mobile", driver.optString("mobile"))
                            .put("driverImageUrl", driver.optString("driverImageUrl")).put("vehicleId", vehicle.get("id"))
                            .put("plateNo", vehicle.optString("plateNo")).put("rotation", vehicle.opt("rotation"))
                            .put("location", at).put("distance", metres));
                }
            }
            near.sort(Comparator.comparingDouble(v -> v.optDouble("distance")));
            return Backend.data(new JSONObject().put("isSuccess", !near.isEmpty()).put("drivers", new JSONArray(near)));
        });

        // The admin offers a counter booking to a driver: the booking is stored as a ride request for that driver
        // (under the booking's requestId, kept when offered again); the push to the driver's phone can't be sent here.
        b.route("POST /api/Drivers/sendNotificationToDriverForCounterBooking", call -> {
            JSONObject d = call.details();
            JSONObject booking = d.getJSONObject("customerDetailsObj");
            if (b.find("Drivers", "id", d.opt("driverId")) == null) {
                return Backend.data(new JSONObject().put("isSuccess", false).put("message", "Driver not found"));
            }
            JSONObject request = b.find("Requests", "id", booking.opt("requestId"));
            if (request == null) {
                request = new JSONObject(booking.toString());
                request.remove("requestId");
                if (!booking.optString("requestId").isEmpty()) {
                    request.put("id", booking.get("requestId"));
                }
                b.insert("Requests", request);
            }
            if (!"accepted".equals(request.optString("status"))) {
                request.put("driverId", d.get("driverId"));
            }
            return Backend.data(new JSONObject().put("isSuccess", true).put("message", "Booking sent to the driver")
                    .put("requestId", String.valueOf(request.get("id"))));
        });

        // Distance Matrix: the straight-line distance between each origin and destination ("lat,lng", "|"-separated)
        // and its time at an average town speed; refused without an API key, as Google does.
        b.route("GET /maps/api/distancematrix/json", call -> {
            if (call.query.getOrDefault("key", "").isEmpty()) {
                return new JSONObject().put("status", "REQUEST_DENIED").put("rows", new JSONArray())
                        .put("error_message", "You must use an API key to authenticate each request to Google Maps Platform APIs.");
            }
            JSONArray rows = new JSONArray();
            for (String origin : call.query.get("origins").split("\\|")) {
                JSONArray elements = new JSONArray();
                for (String destination : call.query.get("destinations").split("\\|")) {
                    String[] o = origin.split(",");
                    String[] t = destination.split(",");
                    double metres = metres(Double.parseDouble(o[0]), Double.parseDouble(o[1]),
                            Double.parseDouble(t[0]), Double.parseDouble(t[1]));
                    long seconds = Math.round(metres / METRES_PER_SECOND);
                    elements.put(new JSONObject().put("status", "OK")
                            .put("distance", new JSONObject().put("value", Math.round(metres))
                                    .put("text", String.format("%.1f km", metres / 1000)))
                            .put("duration", new JSONObject().put("value", seconds).put("text", durationText(seconds))));
                }
                rows.put(new JSONObject().put("elements", elements));
            }
            return new JSONObject().put("status", "OK").put("rows", rows);
        });
    }

    /** Great-circle distance in metres. */
    static double metres(double lat1, double lng1, double lat2, double lng2) {
        double p1 = Math.toRadians(lat1);
        double p2 = Math.toRadians(lat2);
        double dp = p2 - p1;
        double dl = Math.toRadians(lng2 - lng1);
        double a = Math.sin(dp / 2) * Math.sin(dp / 2) + Math.cos(p1) * Math.cos(p2) * Math.sin(dl / 2) * Math.sin(dl / 2);
        return 6371000 * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
    }

    /** As Google writes durations: "1 min", "12 mins", "1 hour 5 mins". */
    static String durationText(long seconds) {
        long minutes = Math.max(1, Math.round(seconds / 60.0));
        String mins = minutes % 60 + (minutes % 60 == 1 ? " min" : " mins");
        if (minutes < 60) {
            return mins;
        }
        long hours = minutes / 60;
        return hours + (hours == 1 ? " hour " : " hours ") + mins;
    }
}
