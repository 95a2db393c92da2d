// Stand-in for the anti-addiction core SDK's AntiServerException: a request the server refused,
// with its HTTP status code and message.
package com.tapsdk.antiaddiction.skynet.exceptions;

public class AntiServerException extends RuntimeException {
    public int code;

    public AntiServerException(int code, String message) {
        super(message);
        this.code = code;
    }
}
