package core.base.ads;

public interface IAdRequest {
    /**
     * The ad network's own request.
     */
    Object getRequest();
}
