package gsdk.library.wrapper_account;

public interface PassportAccountApi {
    /** Binds this device's visitor to the logged-in passport user. */
    void bindVisitorAccount(ApiCallback3 callback);
}
