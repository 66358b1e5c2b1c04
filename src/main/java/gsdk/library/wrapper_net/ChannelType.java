/*
 * Maps the numeric channel type codes to enum constants and back.
 */
package gsdk.library.wrapper_net;

/**
 * ChannelType
 * 1表示自实现
 * 2表示OK实现
 */
public enum ChannelType {
    CHANNEL_SELF(1), CHANNEL_OK(2);
    public int Type;

    ChannelType(int type) {
        Type = type;
    }

    public int getType() {
        return Type;
    }

    /**
     * Any unknown code falls back to CHANNEL_OK, so fromType(0) or fromType(3) returns the same
     * constant as fromType(2).
     */
    public static ChannelType fromType(int type) {
        switch (type) {
            case 1:
                return CHANNEL_SELF;
            case 2:
                return CHANNEL_OK;
            default:
                return CHANNEL_OK;
        }
    }

    @Override
    public String toString() {
        return "ChannelType{" +
                "Type=" + Type +
                '}';
    }
}
