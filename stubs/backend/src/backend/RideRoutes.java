package backend;

import org.json.JSONObject;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

/**
 * Remote methods of the backend stand-in (see Backend): the ride, its fare and completion, the invoice, the
 * customer's coupon, the after-trip photos, and Airtel Money (a payment service, which can't be had here).
 * Airtel Money stand-in: it hashes, keeps each transaction and checks hash and OTP, but it moves money only from an
 * AirtelMoneyAccounts row (mobile, balance), and it never creates one: without such a row no OTP is sent and every
 * transfer answers unpaid.
 */
final class RideRoutes {

    private static final SecureRandom RANDOM = new SecureRandom();

    private RideRoutes() {
    }

    static void register(Backend b) {
        // The ride starts: the trip (and its booking) is under way from now.
        b.route("POST /api/Customers/sendStartTripMessageToCustomer", call -> {
            JSONObject d = call.details();
            JSONObject trip = b.find("Trips", "id", d.opt("tripId"));
            if (trip == null || trip.optString("status").matches("cancelled|completed")) {
                return Backend.data(new JSONObject().put("isSuccess", false)
                        .put("message", trip == null ? "No such trip" : "Trip is " + trip.optString("status")));
            }
            trip.put("status", "onGoing").put("startTime", iso(new Date()))
                    .put("startTimeHours", d.opt("startTimehrs")).put("startTimeMinutes", d.opt("startTimeMinutes"));
            status(b, trip, "onGoing");
            return Backend.data(new JSONObject().put("isSuccess", true).put("startTime", trip.get("startTime"))
                    .put("startTimehrs", trip.opt("startTimeHours")).put("startTimeMinutes", trip.opt("startTimeMinutes")));
        });
        // The ride is over (a customer's booking, with its fare; or a counter booking): the trip keeps the fare and
        // payment it was sent (its endTime as a date, in the ISO form), trip and booking are completed, the vehicle is
        // available again.
        Backend.Route complete = call -> {
            JSONObject d = call.details();
            JSONObject trip = b.find("Trips", "id", d.opt("tripId"));
            if (trip == null) {
                return Backend.data(new JSONObject().put("isSuccess", false).put("message", "No such trip"));
            }
            for (String key : new String[] {"commissionPercent", "totalFareWithoutNightCharge", "totalFareWithoutDiscount",
                    "cashToCollect", "driverTotalFare", "totalFareWithDiscount"}) {
                if (d.has(key)) {
                    trip.put(key, d.get(key));
                }
            }
            JSONObject details = d.optJSONObject("tripDetails");
            if (details != null) {
                Backend.merge(trip, details);
            }
            if (trip.has("endTime")) {
                trip.put("endTime", iso(date(trip.getString("endTime"))));
            }
            if (trip.has("driverTotalFare")) {
                trip.put("driverComsn", trip.get("driverTotalFare"));
            }
            trip.put("status", "completed");
            status(b, trip, "completed");
            JSONObject vehicle = b.find("Vehicles", "id", d.has("vehicleId") ? d.opt("vehicleId") : trip.opt("vehicleId"));
            if (vehicle != null) {
                vehicle.put("tripStatus", "available");
            }
            return Backend.data(new JSONObject().put("isSuccess", true).put("message", "Trip completed"));
        };
        b.route("POST /api/Customers/sendCompleteRideNotificationToCustomer", complete);
        b.route("POST /api/Customers/sendCompleteRideMessageToCustomerForCounterBooking", complete);
        // Every call stores a new invoice of the trip's fare.
        b.route("POST /api/Customers/createInvoice", call -> {
            JSONObject trip = b.find("Trips", "id", call.details().opt("tripId"));
            if (trip == null) {
                return Backend.data(new JSONObject().put("isSuccess", false).put("message", "No such trip"));
            }
            JSONObject invoice = new JSONObject().put("tripId", trip.get("id")).put("date", iso(new Date()));
            for (String key : new String[] {"customerId", "bookingId", "driverId", "totalFare", "GST",
                    "totalFareWithDiscount", "cashToCollect", "paymentType"}) {
                invoice.put(key, trip.opt(key));
            }
            return Backend.data(new JSONObject().put("isSuccess", true).put("invoice", b.insert("Invoices", invoice)));
        });
        b.route("POST /api/CustomerCoupons/getCustomerCoupon", call -> {
            JSONObject row = b.find("CustomerCoupons", "id", call.details().opt("id"));
            JSONObject coupon = row == null ? null : b.find("Coupons", "id", row.opt("couponId"));
            if (coupon == null) {
                return Backend.data(new JSONObject().put("isSuccess", false).put("errorMessage", "No coupon"));
            }
            JSONObject res = new JSONObject(row.toString()).put("coupon", coupon);
            return Backend.data(new JSONObject().put("isSuccess", true).put("res", res));
        });
        b.route("POST /api/Categories/totalFareForOneWay", call -> fare(b, call.details(), "oneWay"));
        b.route("POST /api/Categories/totalFareForInCityRoundTrip", call -> fare(b, call.details(), "inCityRoundTrip"));
        b.route("POST /api/Categories/totalFareForOutStationRoundTrip", call -> fare(b, call.details(), "outStationRoundTrip"));
        // The photos of the vehicle after a trip, for a job card: stored, and the record answered.
        b.route("POST /uploadAfterTripImages", call -> {
            JSONObject row = new JSONObject().put("jobCardId", call.body.opt("jobCardId"));
            for (String part : call.files.keySet()) {
                row.put(part, b.store(call.body.optString(part + "#filename", part), call.files.get(part)));
            }
            return new org.json.JSONArray().put(b.insert("AfterTripImages", row));
        });

        // Airtel Money: the hash for an OTP request; the transaction is kept under its reference.
        b.route("POST /api/Drivers/getHashKeyForOtpGenerationApi", call -> {
            JSONObject d = call.details();
            String hash = sha256(d.opt("MID") + "|" + d.opt("TXNREFNO") + "|" + d.opt("SALT") + "|"
                    + d.opt("CUSTMOBILENO") + "|" + d.opt("AMOUNT"));
            JSONObject txn = transaction(b, d.opt("TXNREFNO"));
            txn.put("mobile", d.opt("CUSTMOBILENO")).put("amount", d.opt("AMOUNT")).put("otpHash", hash).put("status", "new");
            return Backend.data(new JSONObject().put("isSuccess", true).put("hash", hash));
        });
        // Airtel Money texts the customer an OTP, only to a mobile that has an Airtel Money account.
        b.route("POST /api/Drivers/airtelMoneyGenerateOtp", call -> {
            JSONObject d = call.details();
            JSONObject txn = b.find("AirtelMoneyTransactions", "txnRefNo", d.opt("TXNREFNO"));
            String text;
            if (txn == null || !txn.optString("otpHash").equals(d.optString("HASH"))
                    || !Backend.same(txn.opt("amount"), d.opt("AMT")) || !Backend.same(txn.opt("mobile"), d.opt("CUSTMOBILENO"))) {
                text = "Invalid hash";
            } else if (b.find("AirtelMoneyAccounts", "mobile", d.opt("CUSTMOBILENO")) == null) {
                text = "Mobile number is not registered with Airtel Money";
            } else {
                txn.put("otp", String.valueOf(1000 + RANDOM.nextInt(9000))).put("status", "otpSent")
                        .put("sessionId", d.opt("FESESSIONID"));
                text = "SMS sent!!";
            }
            return Backend.data(new JSONObject().put("isSuccess", true).put("message", new JSONObject().put("messageText", text)));
        });
        b.route("POST /api/Drivers/getHashKeyForTransactionApi", call -> {
            JSONObject d = call.details();
            String hash = sha256(d.opt("MID") + "|" + d.opt("TXNREFNO") + "|" + d.opt("SALT") + "|" + d.opt("TXNMODE"));
            transaction(b, d.opt("TXNREFNO")).put("txnHash", hash);
            return Backend.data(new JSONObject().put("isSuccess", true).put("hash", hash));
        });
        // The transfer: paid (code "0") only with the transaction's hash and OTP, from an account that holds the
        // amount; otherwise unpaid, nothing moves.
        b.route("POST /api/Drivers/airtelMoneyTransferAmount", call -> {
            JSONObject d = call.details();
            JSONObject txn = b.find("AirtelMoneyTransactions", "txnRefNo", d.opt("TXNREFNO"));
            JSONObject account = txn == null ? null : b.find("AirtelMoneyAccounts", "mobile", txn.opt("mobile"));
            String text;
            if (txn == null || !txn.optString("txnHash").equals(d.optString("HASH"))) {
                text = "Invalid hash";
            } else if (account == null || !txn.has("otp") || !txn.getString("otp").equals(d.optString("OTP"))) {
                text = "Invalid OTP";
            } else if ("paid".equals(txn.optString("status"))) {
                text = "Transaction already paid";
            } else if (account.optDouble("balance", 0) < txn.optDouble("amount", 0)) {
                text = "Insufficient balance";
            } else {
                account.put("balance", account.optDouble("balance") - txn.optDouble("amount"));
                txn.put("status", "paid");
                return Backend.data(new JSONObject().put("isSuccess", true).put("code", "0")
                        .put("message", new JSONObject().put("messageText", "Rs " + txn.opt("amount"))));
            }
            return Backend.data(new JSONObject().put("isSuccess", true).put("code", "1")
                    .put("message", new JSONObject().put("messageText", text)));
        });
    }

    /**
     * A fare from the rates of the booking's category (or of the categoryId asked), the distance (km) and the
     * duration (min) driven. One way: base fare
     * (covers the base distance), each further km, each minute, each minute waited at the pickup. In-city round trip:
     * the time in whole hours (at least one). Out-station round trip: plus the breakup charge for each day begun.
     * GST on top; less the booking's coupon; a wallet booking pays from the customer's wallet first, the rest in cash.
     */
    private static JSONObject fare(Backend b, JSONObject d, String route) throws Exception {
        JSONObject booking = b.find("Bookings", "id", d.opt("bookingId"));
        if (booking == null) {
            booking = new JSONObject().put("categoryId", d.opt("categoryId")); // a fare asked before any booking
        }
        JSONObject rate = b.find("Categories", "id", d.has("categoryId") ? d.opt("categoryId") : booking.opt("categoryId"));
        if (rate == null) {
            return Backend.data(new JSONObject().put("isSuccess", false).put("message", "No such booking or category"));
        }
        double km = number(d.opt("distance"));
        double minutes = number(d.opt("duration"));
        double hours = minutes / 60;
        double timeFare = minutes * rate.optDouble("perMinuteFare");
        if (route.equals("inCityRoundTrip")) {
            hours = Math.max(1, Math.ceil(hours));
            timeFare = hours * 60 * rate.optDouble("perMinuteFare");
        }
        double waiting = 0;
        JSONObject trip = b.find("Trips", "bookingId", booking.opt("id"));
        if (trip != null && trip.has("arrivedTime") && trip.has("startTime")) {
            waiting = Math.max(0, (parse(trip.getString("startTime")) - parse(trip.getString("arrivedTime"))) / 60000.0);
        }
        double waitingFare = waiting * rate.optDouble("waitingFarePerMinute");
        double price = rate.optDouble("baseFare") + Math.max(0, km - rate.optDouble("baseDistance")) * rate.optDouble("perKmFare")
                + timeFare + waitingFare;
        if (route.equals("outStationRoundTrip")) {
            price += Math.max(1, Math.ceil(minutes / (24 * 60))) * rate.optDouble("breakupChargePerDay");
        }
        price = round(price);
        double gst = round(price * rate.optDouble("gstPercent") / 100);
        double total = round(price + gst);
        JSONObject coupon = b.find("CustomerCoupons", "id", booking.opt("customercouponId"));
        coupon = coupon == null ? null : b.find("Coupons", "id", coupon.opt("couponId"));
        double discounted = round(Math.max(0, total - (coupon == null ? 0 : coupon.optDouble("couponamount", 0))));
        double cash = discounted;
        if (d.optBoolean("isWallet")) {
            JSONObject customer = b.find("Customers", "id", d.opt("customerId"));
            cash = round(Math.max(0, discounted - (customer == null ? 0 : customer.optDouble("walletAmount", 0))));
        }
        double commission = rate.optDouble("commissionPercent");
        return Backend.data(new JSONObject().put("isSuccess", true)
                .put("baseFare", rate.opt("baseFare")).put("commissionPercent", rate.opt("commissionPercent"))
                .put("estimatedDistance", round(km)).put("duration", round(minutes)).put("maximumUsageHours", round(hours))
                .put("waitingTime", round(waiting)).put("waitingFare", round(waitingFare))
                .put("price", price).put("totalAmountWithoutGST", price).put("GST", gst).put("totalFare", total)
                .put("totalFareWithoutNightCharge", total).put("totalFareWithoutDiscount", total)
                .put("totalFareWithDiscount", discounted).put("cashToCollect", cash)
                .put("driverTotalFare", round(price * (100 - commission) / 100)));
    }

    /** The stored Airtel Money transaction of a reference, made on first use. */
    private static JSONObject transaction(Backend b, Object ref) throws Exception {
        JSONObject txn = b.find("AirtelMoneyTransactions", "txnRefNo", ref);
        return txn != null ? txn : b.insert("AirtelMoneyTransactions", new JSONObject().put("txnRefNo", ref));
    }

    /** Trip's booking gets the trip's status. */
    private static void status(Backend b, JSONObject trip, String status) throws Exception {
        JSONObject booking = b.find("Bookings", "id", trip.opt("bookingId"));
        if (booking != null) {
            booking.put("status", status);
        }
    }

    private static double number(Object value) {
        try {
            return Double.parseDouble(String.valueOf(value));
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    private static double round(double value) {
        return Math.round(value * 100) / 100.0;
    }

    private static SimpleDateFormat isoFormat() {
        SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'");
        f.setTimeZone(TimeZone.getTimeZone("UTC"));
        return f;
    }

    static String iso(Date date) {
        return isoFormat().format(date);
    }

    /** A time as the app sends it: the ISO form, or a Date that org.json wrote as Java prints it. */
    private static Date date(String text) throws ParseException {
        try {
            return isoFormat().parse(text);
        } catch (ParseException e) {
            return new SimpleDateFormat("EEE MMM dd HH:mm:ss zzz yyyy", Locale.US).parse(text);
        }
    }

    private static long parse(String iso) throws Exception {
        return isoFormat().parse(iso).getTime();
    }

    private static String sha256(String text) throws Exception {
        StringBuilder hex = new StringBuilder();
        for (byte x : MessageDigest.getInstance("SHA-256").digest(text.getBytes(StandardCharsets.UTF_8))) {
            hex.append(String.format("%02x", x));
        }
        return hex.toString();
    }
}
