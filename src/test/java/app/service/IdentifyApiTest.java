/*
 * Runs IdentifyApi against a local IdentityServer whose URL is written into
 * ApiClient.identifyHost, and checks the flow end to end. The identify state is -1 before any
 * identification and 1 after a manual one, and the heartbeat returns a positive server time. Empty
 * ids are reported as errors through the observable.
 */
package app.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import app.sdk.core.network.ApiClient;
import com.tapsdk.antiaddiction.entities.response.IdentifyResult;
import com.tapsdk.antiaddiction.server.IdentityServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import rx.observers.TestSubscriber;

@RunWith(RobolectricTestRunner.class)
public class IdentifyApiTest {

    @Test
    public void manualIdentificationStateHeartbeatAndEmptyIdError() throws Exception {
        IdentityServer server = new IdentityServer();
        // identifyHost is a static field, so the server it points at is stopped in the finally
        // block even when an assertion fails.
        ApiClient.identifyHost = server.url();
        try {
            IdentifyApi api = new IdentifyApi();
            // toBlocking().single() waits for exactly one emission and throws if the observable
            // errors, emits nothing or emits more than once.
            assertEquals(-1, api.getIdentifyState("c", "u").toBlocking().single().identifyState);
            assertEquals(1, api.identifyManually("c", "u", "张三", "110101199001011234").toBlocking().single().identifyState);
            assertEquals(1, api.getIdentifyState("c", "u").toBlocking().single().identifyState);
            assertTrue(api.sendHeartBeat("c", "u").toBlocking().single().serverTime > 0);

            // empty ids fail through the observable, clientId named first; nothing is sent
            TestSubscriber<IdentifyResult> noUser = new TestSubscriber<>();
            api.identify("c", "", "code").subscribe(noUser);
            assertEquals("userId param is empty", noUser.getOnErrorEvents().get(0).getMessage());
            TestSubscriber<IdentifyResult> noIds = new TestSubscriber<>();
            // With both ids null the message names clientId, so clientId is checked before userId.
            api.identify(null, null, "code").subscribe(noIds);
            assertEquals("clientId param is empty", noIds.getOnErrorEvents().get(0).getMessage());
        } finally {
            server.stop();
        }
    }
}
