package gsdk.library.tt_sdk_account_impl;

import gsdk.library.wrapper_account.MonitorService;

/** The passport layer's monitor service of the app that the key names. */
public class MonitorServiceImpl implements MonitorService {
    public final String appKey;

    public MonitorServiceImpl(String appKey) {
        this.appKey = appKey;
    }
}
