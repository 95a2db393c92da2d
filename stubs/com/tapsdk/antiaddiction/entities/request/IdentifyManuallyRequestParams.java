// Stand-in for the anti-addiction core SDK's manual identification request body: the encrypted,
// Base64-encoded name and ID card.
package com.tapsdk.antiaddiction.entities.request;

public class IdentifyManuallyRequestParams {
    public String data;
}
