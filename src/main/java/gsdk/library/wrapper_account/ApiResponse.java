package gsdk.library.wrapper_account;

/** A passport result carrying the object the call yields (the logged-in user, a sent code, ...). */
public class ApiResponse<T> extends ApiResponse2 {
    public T mobileObj;

    public ApiResponse(boolean success, int api) {
        super(success, api);
    }
}
