/*
 * Response type that adds one ticket string to ApiResponse2. It starts null, and getTicket returns
 * whatever setTicket last stored.
 */
package gsdk.library.wrapper_account;

public class TicketResponse extends ApiResponse2{
    public String ticket = null;

    public TicketResponse(boolean success, int platformErrorCode) {
        super(success, platformErrorCode);
    }

    public String getTicket() {
        return ticket;
    }

    public void setTicket(String ticket) {
        this.ticket = ticket;
    }
}
