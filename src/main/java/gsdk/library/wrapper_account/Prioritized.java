/*
 * Interface exposing a priority level and a sequence number.
 */
package gsdk.library.wrapper_account;

public interface Prioritized {

    Priority getPriority();
    int getSequence();
    /**
     * Constants are declared from LOW up to IMMEDIATE, so their ordinals rise in that order.
     */
    enum Priority {
        LOW,
        NORMAL,
        HIGH,
        IMMEDIATE,
    }

}
