package backend;

/** Remote methods of the backend stand-in (see Backend). */
final class CounterRoutes {

    private CounterRoutes() {
    }

    static void register(Backend b) {
    }
}
