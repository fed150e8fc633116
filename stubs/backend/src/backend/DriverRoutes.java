package backend;

import org.json.JSONArray;
import org.json.JSONObject;

/** Remote methods of the backend stand-in (see Backend): the driver's trips and accounts. */
final class DriverRoutes {

    private DriverRoutes() {
    }

    static void register(Backend b) {
        // The driver cancels a trip: the trip (and its booking) becomes cancelled, the vehicle (and its driver) available again.
        b.route("POST /api/Customers/sendCancelNotificationToCustomer", call -> {
            JSONObject d = call.details();
            JSONObject trip = b.find("Trips", "id", d.opt("tripId"));
            if (trip == null) {
                return Backend.data(new JSONObject().put("isSuccess", false).put("message", "No such trip"));
            }
            trip.put("status", "cancelled");
            JSONObject booking = b.find("Bookings", "id", trip.opt("bookingId"));
            if (booking != null) {
                booking.put("status", "cancelled");
            }
            JSONObject vehicle = b.find("Vehicles", "id", d.opt("vehicleId"));
            if (vehicle != null) {
                vehicle.put("tripStatus", "available");
                for (JSONObject driver : b.findAll("Drivers", "vehicleId", vehicle.opt("id"))) {
                    driver.put("tripStatus", "available");
                }
            }
            return Backend.data(new JSONObject().put("isSuccess", true).put("message", "Trip cancelled"));
        });

        // A driver's duty status and trip status and those of the driver's vehicle are kept in step.
        b.route("PATCH Drivers", call -> {
            JSONObject vehicle = b.find("Vehicles", "id", call.body.getJSONObject("#row").opt("vehicleId"));
            return vehicle == null ? null : copyStatus(call.body, vehicle);
        });
        b.route("PATCH Vehicles", call -> {
            for (JSONObject driver : b.findAll("Drivers", "vehicleId", call.body.getJSONObject("#row").opt("id"))) {
                copyStatus(call.body, driver);
            }
            return null;
        });

        // The driver's takings on one day: {details: {date, driverId}}, dates as "yyyy-MM-ddT00:00:00.000Z".
        b.route("POST /api/Drivers/getDriverCollectionByDate", call -> {
            JSONObject d = call.details();
            String day = d.optString("date");
            return Backend.data(collection(b, d.opt("driverId"), day, day).put("date", day));
        });
        // The same over the days from startDate to endDate, both included (no end date: no upper bound).
        b.route("POST /api/Drivers/getDriverCollectionBetweenDates", call -> {
            JSONObject d = call.details();
            return Backend.data(collection(b, d.opt("driverId"), d.optString("startDate"), d.optString("endDate"))
                    .put("date", d.optString("startDate")));
        });

        // GET ?details[driverId]=: the driver's wallet balance.
        b.route("GET /api/Drivers/getWalletBalance", call -> {
            JSONObject driver = b.find("Drivers", "id", call.query.get("details[driverId]"));
            if (driver == null) {
                return Backend.data(new JSONObject().put("isSuccess", false).put("message", "No such driver"));
            }
            return Backend.data(new JSONObject().put("isSuccess", true)
                    .put("res", new JSONObject().put("walletAmount", driver.opt("walletAmount"))));
        });
    }

    private static Object copyStatus(JSONObject changes, JSONObject row) throws Exception {
        for (String key : new String[] {"status", "tripStatus"}) {
            if (changes.has(key)) {
                row.put(key, changes.get(key));
            }
        }
        return null;
    }

    /**
     * Sums over the driver's completed trips whose endTime falls on a day from first to last: the fares
     * (totalCollected), the fares paid in cash to the driver (totalDriverCollected) or else to the admin
     * (totalAdminCollected), the driver's share driverComsn (totalDriverReturns), the rest for the admin
     * (totalAdminReturns) and the operator's share operatorComsn (totalOperatorReturns). No trip: isSuccess false.
     */
    private static JSONObject collection(Backend b, Object driverId, String first, String last) throws Exception {
        String from = first.length() >= 10 ? first.substring(0, 10) : first;
        String to = last.length() >= 10 ? last.substring(0, 10) : "";
        double total = 0, driverCash = 0, adminCash = 0, driverShare = 0, adminShare = 0, operatorShare = 0;
        int count = 0;
        JSONArray trips = b.rows("Trips");
        for (int i = 0; i < trips.length(); i++) {
            JSONObject trip = trips.getJSONObject(i);
            String day = trip.optString("endTime").length() >= 10 ? trip.optString("endTime").substring(0, 10) : "";
            if (!Backend.same(trip.opt("driverId"), driverId) || !trip.optString("status").equals("completed")
                    || day.isEmpty() || day.compareTo(from) < 0 || (!to.isEmpty() && day.compareTo(to) > 0)) {
                continue;
            }
            double fare = trip.optDouble("totalFare", 0);
            double driver = trip.optDouble("driverComsn", 0);
            total += fare;
            if (trip.optString("paymentType").equalsIgnoreCase("cash")) {
                driverCash += fare;
            } else {
                adminCash += fare;
            }
            driverShare += driver;
            adminShare += fare - driver;
            operatorShare += trip.optDouble("operatorComsn", 0);
            count++;
        }
        return new JSONObject().put("isSuccess", count > 0).put("driverId", driverId)
                .put("totalBookings", count).put("totalCollected", total).put("totalDriverCollected", driverCash)
                .put("totalAdminCollected", adminCash).put("totalDriverReturns", driverShare)
                .put("totalAdminReturns", adminShare).put("totalOperatorReturns", operatorShare);
    }
}
