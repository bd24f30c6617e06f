package http;

/**
 * Names of parameters the client sends with requests.
 */
public abstract class HttpKeys {
    /** The session key of a guest (not yet bound) account. */
    public static final String USER_KEY = "userKey";
}
