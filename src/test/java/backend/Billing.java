package backend;

/** For tests alone: confirms an ad's payment as the billing service would; no route of the backend stand-in can. */
public final class Billing {
    private Billing() {
    }

    public static void confirm(BackendServer server, String adId) {
        server.paidAds.add(adId);
    }
}
