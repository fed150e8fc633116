package backend;

/** Remote methods of the backend stand-in (see Backend). */
final class PickupRoutes {

    private PickupRoutes() {
    }

    static void register(Backend b) {
    }
}
