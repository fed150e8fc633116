package backend;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.Date;
import java.util.Map;

/** Remote methods of the backend stand-in (see Backend): going to the pickup, arrival, odometer and photos. */
final class PickupRoutes {

    private PickupRoutes() {
    }

    static void register(Backend b) {
        // The driver sets off for a booked ride ("Ride Now"): the trip and its booking are on the way.
        b.route("POST /api/Customers/sendRideLaterStartNotificationAndMessageToCustomer", call -> {
            JSONObject d = call.details();
            JSONObject trip = b.find("Trips", "id", d.opt("tripId"));
            if (trip == null) {
                return Backend.data(new JSONObject().put("isSuccess", false).put("message", "No such trip"));
            }
            trip.put("status", "DRIVER ON WAY");
            setBookingStatus(b, trip, "DRIVER ON WAY");
            return Backend.data(new JSONObject().put("isSuccess", true).put("message", "Customer told you are on the way"));
        });

        // Is the booking still this driver's? It is reassigned when the stored booking names another driver.
        b.route("GET /api/Bookings/isReassignVaildOrNotVaild", call -> {
            JSONObject d = new JSONObject(call.query.getOrDefault("details", "{}"));
            JSONObject booking = b.find("Bookings", "id", d.opt("bookingId"));
            if (booking == null) {
                return Backend.data(new JSONObject().put("isSuccess", false).put("message", "No such booking"));
            }
            boolean reassigned = booking.has("driverId") && !Backend.same(booking.opt("driverId"), d.opt("driverId"));
            return Backend.data(new JSONObject().put("isSuccess", true)
                    .put("res", new JSONObject().put("isReassign", reassigned)));
        });

        // The driver lets go of a trip whose booking went to another driver.
        b.route("POST /api/Bookings/ReassignToTripChangeStatus", call -> {
            JSONObject trip = b.find("Trips", "id", call.details().opt("tripId"));
            if (trip == null) {
                return Backend.data(new JSONObject().put("isSuccess", false).put("message", "No such trip"));
            }
            trip.put("status", "reassigned");
            return Backend.data(new JSONObject().put("isSuccess", true));
        });

        // The driver has reached the pickup: the trip (and its booking) is arrived, with the time.
        b.route("POST /api/Customers/sendArriveNotification", call -> {
            JSONObject trip = b.find("Trips", "id", call.details().opt("tripId"));
            if (trip == null) {
                return Backend.data(new JSONObject().put("isSuccess", false).put("message", "No such trip"));
            }
            trip.put("status", "arrived").put("arrivedTime", RideRoutes.iso(new Date()));
            setBookingStatus(b, trip, "arrived");
            return Backend.data(new JSONObject().put("isSuccess", true).put("message", "Customer told you have arrived"));
        });

        // A booking's PATCH (the odometer reading before the trip) is answered as the app reads it.
        b.route("PATCH Bookings", call ->
                Backend.data(new JSONObject().put("isSuccess", true).put("message", "Booking updated")));

        // The odometer reading and the vehicle photos before the trip: the files are stored and named in the booking.
        b.route("POST /uploadBeforeTripImages", call -> {
            JSONObject booking = b.find("Bookings", "id", call.body.opt("bookingId"));
            if (booking == null) {
                throw new Backend.HttpError(404, "Unknown \"Bookings\" id \"" + call.body.opt("bookingId") + "\".");
            }
            for (Map.Entry<String, byte[]> file : call.files.entrySet()) {
                booking.put(file.getKey(), b.store(call.body.optString(file.getKey() + "#filename"), file.getValue()));
            }
            booking.put("beforeKmMeterReading", call.body.opt("beforeKmMeterReading"));
            return new JSONArray().put(booking);
        });
    }

    private static void setBookingStatus(Backend b, JSONObject trip, String status) throws Exception {
        JSONObject booking = b.find("Bookings", "id", trip.opt("bookingId"));
        if (booking != null) {
            booking.put("status", status);
        }
    }
}
