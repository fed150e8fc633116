package backend;

/** Remote methods of the backend stand-in (see Backend). */
final class PushRoutes {

    private PushRoutes() {
    }

    static void register(Backend b) {
    }
}
