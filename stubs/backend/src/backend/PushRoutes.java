package backend;

import org.json.JSONObject;

/** Remote methods of the backend stand-in (see Backend): ride requests and their acceptance. */
final class PushRoutes {

    private PushRoutes() {
    }

    static void register(Backend b) {
        // A driver accepts a ride request (a push to the driver, or a counter booking assigned to the driver):
        // the first acceptance creates the trip for that driver, whose vehicle is then not available;
        // a request accepted before is refused.
        b.route("POST /api/Customers/sendAcceptNotificationtoAdmin", call -> {
            JSONObject d = call.details();
            JSONObject details = d.optJSONObject("tripDetails");
            Object requestId = d.opt("requestId");
            JSONObject request = b.find("Requests", "id", requestId);
            if (request != null && "accepted".equals(request.optString("status"))
                    || b.find("Trips", "requestId", requestId) != null) {
                return Backend.data(new JSONObject().put("isSuccess", false).put("message", "Trip Already Accepted"));
            }
            JSONObject trip = new JSONObject(details == null ? "{}" : details.toString());
            if (request != null) {
                request.put("status", "accepted");
                for (String key : new String[] {"customerId", "bookingId", "scheduleId", "orderId", "otp"}) {
                    if (!trip.has(key) && request.has(key)) {
                        trip.put(key, request.get(key));
                    }
                }
            }
            trip.put("driverId", d.opt("driverId")).put("requestId", requestId);
            if (!trip.has("status") || trip.optString("status").isEmpty()) {
                trip.put("status", "new");
            }
            b.insert("Trips", trip);
            JSONObject driver = b.find("Drivers", "id", d.opt("driverId"));
            if (driver != null) {
                driver.put("tripStatus", "not available");
                JSONObject vehicle = b.find("Vehicles", "id", driver.opt("vehicleId"));
                if (vehicle != null) {
                    vehicle.put("tripStatus", "not available");
                }
            }
            return Backend.data(new JSONObject().put("isSuccess", true).put("tripDetails", trip));
        });
    }
}
