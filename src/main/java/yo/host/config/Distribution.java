package yo.host.config;

public final class Distribution {
    /**
     * The store this build is made for.
     */
    public static StoreInfo.Store store = StoreInfo.Store.GOOGLE;

    private Distribution() {
    }
}
