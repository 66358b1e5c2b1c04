package gsdk.library.tt_sdk_account_impl;

import java.io.Serializable;

/** One of the texts the user agrees to at login: its title and page. */
public class ProtocolInfo implements Serializable {
    public String protocolTitle;
    public String protocolUrl;
}
