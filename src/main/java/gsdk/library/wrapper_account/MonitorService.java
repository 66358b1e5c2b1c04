package gsdk.library.wrapper_account;

/** Where the passport layer's monitor events go. */
public interface MonitorService {
}
