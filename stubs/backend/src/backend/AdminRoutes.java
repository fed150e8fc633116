package backend;

import org.json.JSONObject;

/** Remote methods of the backend stand-in (see Backend): the admin's login and adding a driver. */
final class AdminRoutes {

    private AdminRoutes() {
    }

    static void register(Backend b) {
        // LoopBack's User login (form email, password): an access token with the admin's userId, else 401.
        b.route("POST /api/Admins/login", call -> {
            JSONObject admin = b.find("Admins", "email", call.body.opt("email"));
            if (admin == null || !Backend.same(admin.opt("password"), call.body.opt("password"))) {
                throw new Backend.HttpError(401, "login failed");
            }
            return new JSONObject().put("id", java.util.UUID.randomUUID().toString()).put("ttl", 1209600)
                    .put("userId", admin.get("id"));
        });

        // The app asks the Vehicles model by its lower-case name.
        b.route("GET /api/vehicles", call -> b.query("Vehicles", call.query));

        // A driver from the form (or the multipart form with driverImageUrl and lisenceImageUrl files):
        // stored unapproved, with the stored images' names, the mobile number as login id.
        b.route("POST /createDriver", call -> {
            JSONObject driver = new JSONObject(call.body.toString());
            for (String file : call.files.keySet()) {
                driver.remove(file + "#filename");
                driver.put(file, b.store(call.body.optString(file + "#filename", file), call.files.get(file)));
            }
            driver.put("userId", driver.opt("mobileNo")).put("mobile", driver.opt("mobileNo"))
                    .put("approveStatus", "pending").put("status", "offline").put("tripStatus", "available");
            JSONObject vehicle = b.find("Vehicles", "id", driver.opt("vehicleId"));
            if (vehicle != null) {
                driver.put("operatorId", vehicle.opt("operatorId"));
            }
            return b.insert("Drivers", driver);
        });
    }
}
