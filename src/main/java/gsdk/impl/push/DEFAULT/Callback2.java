package gsdk.impl.push.DEFAULT;

import java.util.ArrayList;
import java.util.List;

/**
 * The push channels the library starts with: three slots, each a channel id (0 for none) and the
 * channel's extra configuration, filled from PushModuleFactory.
 */
public class Callback2 {
    private int firstChannel;
    private int secondChannel;
    private int thirdChannel;
    private String firstChannelExtra;
    private String secondChannelExtra;
    private String thirdChannelExtra;

    public void setFirstChannel(int channel) {
        firstChannel = channel;
    }

    public void setSecondChannel(int channel) {
        secondChannel = channel;
    }

    public void setThirdChannel(int channel) {
        thirdChannel = channel;
    }

    public void setFirstChannelExtra(String extra) {
        firstChannelExtra = extra;
    }

    public void setSecondChannelExtra(String extra) {
        secondChannelExtra = extra;
    }

    public void setThirdChannelExtra(String extra) {
        thirdChannelExtra = extra;
    }

    /** The ids of the filled slots, first to third. */
    public List<Integer> getChannels() {
        List<Integer> channels = new ArrayList<>();
        for (int channel : new int[]{firstChannel, secondChannel, thirdChannel}) {
            if (channel != 0) {
                channels.add(channel);
            }
        }
        return channels;
    }
}
