package backend;

/** Remote methods of the backend stand-in (see Backend). */
final class RideRoutes {

    private RideRoutes() {
    }

    static void register(Backend b) {
    }
}
