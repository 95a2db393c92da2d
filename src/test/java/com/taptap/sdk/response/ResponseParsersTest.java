/*
 * Checks the static parse methods of SdkResponse, ActionResponse and AuthorizationResponse, first
 * on complete JSON messages and then on null or incomplete input. Parsed fields are joined into
 * one slash-separated string, so a single assertEquals covers several fields, and any mismatch
 * shows all of them side by side.
 */
package com.taptap.sdk.response;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.json.JSONObject;
import org.junit.Test;

public class ResponseParsersTest {

    @Test
    public void parsersReadASampleMessage() throws Exception {
        SdkResponse sdk = SdkResponse.parse(new JSONObject(
                "{\"type\":\"sdk\",\"message_id\":\"m1\",\"data\":{\"XUA\":\"V=1\",\"CGPN\":{\"login\":\"1\",\"pay\":\"0\"}}}"));
        // "XUA" lands in data.xua and "CGPN" in data.authInfo, whose login and pay are read as the
        // strings "1" and "0".
        assertEquals("sdk/m1/V=1/1/0", sdk.type + "/" + sdk.messageId + "/" + sdk.data.xua + "/"
                + sdk.data.authInfo.login + "/" + sdk.data.authInfo.pay);

        ActionResponse action = ActionResponse.parse(new JSONObject(
                "{\"type\":\"action\",\"message_id\":\"m2\",\"data\":{\"success\":true,\"message_id\":\"m2\"}}"));
        assertEquals("action/m2/m2", action.type + "/" + action.messageId + "/" + action.data.messageId);
        assertTrue(action.data.success);

        AuthorizationResponse auth = AuthorizationResponse.parse(new JSONObject(
                "{\"type\":\"authorization\",\"message_id\":\"m3\",\"data\":{\"code\":\"abc\",\"state\":\"s\",\"cancel\":true,\"error\":\"\"}}"));
        // The empty error stays "" rather than null, which gives the trailing slash in the
        // expected string.
        assertEquals("authorization/m3/abc/s/", auth.type + "/" + auth.messageId + "/" + auth.data.code + "/"
                + auth.data.state + "/" + auth.data.error);
        assertTrue(auth.data.cancel);
    }

    @Test
    public void parsersTolerateNullAndMissingParts() throws Exception {
        // A null object yields a response with null type and data instead of throwing. A message
        // without "data" still gets a data object whose fields are null, and a missing message_id
        // reads as "".
        SdkResponse empty = SdkResponse.parse(null);
        assertNull(empty.type);
        assertNull(empty.data);
        SdkResponse noData = SdkResponse.parse(new JSONObject("{\"type\":\"sdk\"}"));
        assertEquals("", noData.messageId);
        assertNull(noData.data.xua);

        ActionResponse action = ActionResponse.parse(new JSONObject("{\"type\":\"action\"}"));
        assertFalse(action.data.success);
        assertNull(action.data.messageId);
        // For AuthorizationResponse, null input leaves data null, while {} yields data with cancel
        // false.
        assertNull(AuthorizationResponse.parse(null).data);
        assertFalse(AuthorizationResponse.parse(new JSONObject("{}")).data.cancel);
    }
}
