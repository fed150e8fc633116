package backend;

import org.json.JSONObject;

/** Remote methods of the backend stand-in (see Backend): the driver's trips and accounts. */
final class DriverRoutes {

    private DriverRoutes() {
    }

    static void register(Backend b) {
        // The driver cancels a trip: the trip (and its booking) becomes cancelled, the vehicle available again.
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
            }
            return Backend.data(new JSONObject().put("isSuccess", true).put("message", "Trip cancelled"));
        });
    }
}
