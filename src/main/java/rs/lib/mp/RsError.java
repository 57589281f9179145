package rs.lib.mp;

/**
 * An error with an id for the code and a message for the user.
 */
public class RsError {
    private final String id;
    private final String message;
    private String internalMessage;

    public RsError(String id, String message) {
        this.id = id;
        this.message = message;
    }

    public String getId() {
        return id;
    }

    public void setInternalMessage(String internalMessage) {
        this.internalMessage = internalMessage;
    }

    @Override
    public String toString() {
        return "RsError(" + id + ", " + message + (internalMessage != null ? ", " + internalMessage : "") + ")";
    }
}
