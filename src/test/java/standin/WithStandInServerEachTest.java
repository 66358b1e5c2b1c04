package standin;

import org.junit.After;
import org.junit.Before;

/** Base of the tests whose each test runs the app against a stand-in server of its own (gsdk.server.url): its users are the test's. */
public abstract class WithStandInServerEachTest {

    protected StandInServer server;

    @Before
    public void startServer() throws Exception {
        server = StandInServer.start();
        System.setProperty("gsdk.server.url", server.url());
    }

    @After
    public void stopServer() {
        server.stop();
        System.clearProperty("gsdk.server.url");
    }
}
