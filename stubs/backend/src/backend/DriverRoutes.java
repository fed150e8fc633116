package backend;

/** Remote methods of the backend stand-in (see Backend). */
final class DriverRoutes {

    private DriverRoutes() {
    }

    static void register(Backend b) {
    }
}
