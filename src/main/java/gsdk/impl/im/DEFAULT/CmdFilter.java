package gsdk.impl.im.DEFAULT;

/**
 * Picks the commands that are handled apart from the others.
 */
public interface CmdFilter {
    boolean filter(Integer cmd);
}
