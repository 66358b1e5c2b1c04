package com.bytedance.ttgame.channel.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.bytedance.ttgame.rocketapi.Rocket;
import com.bytedance.ttgame.rocketapi.account.IAccountService;
import com.bytedance.ttgame.rocketapi.account.UserInfoResult;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import example.HostRun;
import standin.WithStandInServerEachTest;

/** A device logs in with the ticket that another device's user issued; a used or missing ticket is refused. */
@RunWith(RobolectricTestRunner.class)
public class LoginRequestUtilTest extends WithStandInServerEachTest {

    /** null: the login succeeded; else its error. */
    private static class Verify implements LoginRequestUtil.ILoginVerifyByToken {
        /**
         * This flag is set last in onFailed, after error, so a waiter that sees it also sees the
         * error.
         */
        boolean answered;
        UserInfoResult error;

        @Override
        public void onSuccess() {
            answered = true;
        }

        @Override
        public void onFailed(UserInfoResult error) {
            this.error = error;
            answered = true;
        }

        /**
         * Polls at most 300 times with 20 ms settles each, about 6 seconds of simulated time, then
         * fails with "no answer".
         */
        Verify await() throws InterruptedException {
            for (int i = 0; i < 300 && !answered; i++) {
                HostRun.settle(20);
            }
            assertTrue("no answer", answered);
            return this;
        }
    }

    private static Verify login(String ticket) throws InterruptedException {
        Verify verify = new Verify();
        Rocket.getInstance().getComponent(IAccountService.class).requestLoginWithToken(ticket, verify);
        return verify.await();
    }

    @Test
    public void aTicketLogsInOnceAndAnotherIsRefused() throws Exception {
        HostRun.startGame();
        HostRun.settle(200);
        // The ticket is issued under 42 and is expected to log in exactly once.
        String ticket = server.channel().issueLoginTicket(42);
        assertEquals(null, login(ticket).error);

        // The second use of the same ticket fails with code -103001 and extra code 1001.
        UserInfoResult used = login(ticket).error;
        assertNotNull(used);
        assertEquals(-103001, used.gsdkError.getCode());
        assertEquals(1001, used.gsdkError.getExtraErrorCode());

        // A null ticket fails with the same -103001, so only the message "token is null." tells it
        // apart from a used ticket.
        UserInfoResult none = login(null).error;
        assertEquals(-103001, none.gsdkError.getCode());
        assertEquals("token is null.", none.gsdkError.getMessage());
    }

    @Test
    public void twoLoginsInFlightEachGetTheirOwnAnswer() throws Exception {
        HostRun.startGame();
        HostRun.settle(200);
        String ticket = server.channel().issueLoginTicket(42);
        String other = server.channel().issueLoginTicket(43);
        Verify first = new Verify();
        Verify second = new Verify();
        IAccountService account = Rocket.getInstance().getComponent(IAccountService.class);
        // Both requests start before either is awaited, so both are in flight together, and each
        // Verify must get its own success.
        account.requestLoginWithToken(ticket, first);
        account.requestLoginWithToken(other, second);
        assertEquals(null, first.await().error);
        assertEquals(null, second.await().error);
    }
}
