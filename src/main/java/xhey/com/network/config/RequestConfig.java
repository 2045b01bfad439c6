package xhey.com.network.config;

/** The request settings the app changes while it runs. */
public final class RequestConfig {

    /** The code of the experience (trial) account in use, empty outside experience mode. */
    public static String experienceCode = "";

    private RequestConfig() {
    }
}
