/*
 * Lists the stores a build can target: GOOGLE or HUAWEI.
 */
package yo.host.config;

public final class StoreInfo {
    private StoreInfo() {
    }

    public enum Store {
        GOOGLE,
        HUAWEI
    }
}
