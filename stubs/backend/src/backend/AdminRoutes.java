package backend;

/** Remote methods of the backend stand-in (see Backend). */
final class AdminRoutes {

    private AdminRoutes() {
    }

    static void register(Backend b) {
    }
}
