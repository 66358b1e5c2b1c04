package example;

import org.junit.runner.JUnitCore;
import org.junit.runner.Result;

/** Starts the game host, which starts the stand-in server: {@code bash example/run [calls file]}. */
public class Host {
    public static void main(String[] args) throws Exception {
        System.setProperty("robolectric.usePreinstrumentedJars", "false");
        if (args.length > 0) {
            System.setProperty("host.calls", args[0]);
        }
        Result result = JUnitCore.runClasses(HostRun.class);
        result.getFailures().forEach(failure -> System.err.println(failure.getTrace()));
        System.exit(result.wasSuccessful() ? 0 : 1);
    }
}
