package gsdk.library.wrapper_account;

public class Requests {
    /** A request's outcome: the HTTP code (0 when none came), its message and how long it took. */
    public interface ResponseCallback {
        void onResponse(int code, String message, long interval);
    }
}
