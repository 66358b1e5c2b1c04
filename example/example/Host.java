package example;

import org.junit.runner.JUnitCore;
import org.junit.runner.Result;

import standin.StandInServer;

/** Starts the stand-in server and the game host: {@code bash example/run [calls file]}. */
public class Host {
    public static void main(String[] args) throws Exception {
        StandInServer server = StandInServer.start();
        System.setProperty("gsdk.server.url", server.url());
        System.setProperty("robolectric.usePreinstrumentedJars", "false");
        if (args.length > 0) {
            System.setProperty("host.calls", args[0]);
        }
        Result result = JUnitCore.runClasses(HostRun.class);
        result.getFailures().forEach(failure -> System.err.println(failure.getTrace()));
        server.stop();
        System.exit(result.wasSuccessful() ? 0 : 1);
    }
}
