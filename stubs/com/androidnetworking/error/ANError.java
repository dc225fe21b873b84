// Stand-in for Fast Android Networking's ANError (not served by any registry): the failure of a
// request made through the stand-in, with the HTTP code and body when the server answered.
package com.androidnetworking.error;

import okhttp3.Response;

public class ANError extends Exception {

    public static final String CONNECTION_ERROR = "connectionError";
    public static final String RESPONSE_ERROR = "responseFromServerError";
    public static final String PARSE_ERROR = "parseError";
    public static final String CANCELLED_ERROR = "requestCancelledError";

    private final String errorDetail;
    private final int errorCode;
    private final String errorBody;
    private final Response response;

    /** An error the app raises itself, with no request behind it. */
    public ANError() {
        this(null, null, 0, null, null, null);
    }

    public ANError(String message) {
        this(message, null, 0, null, null, null);
    }

    public ANError(Throwable cause) {
        this(cause.toString(), null, 0, null, null, cause);
    }

    public ANError(String errorDetail, Throwable cause) {
        this(errorDetail, errorDetail, 0, null, null, cause);
    }

    public ANError(String errorDetail, int errorCode, String errorBody, Response response, Throwable cause) {
        this(errorDetail + (errorCode != 0 ? " (" + errorCode + ")" : ""), errorDetail, errorCode, errorBody, response, cause);
    }

    private ANError(String message, String errorDetail, int errorCode, String errorBody, Response response, Throwable cause) {
        super(message, cause);
        this.errorDetail = errorDetail;
        this.errorCode = errorCode;
        this.errorBody = errorBody;
        this.response = response;
    }

    public String getErrorDetail() {
        return errorDetail;
    }

    /** The HTTP status the server answered with, or 0 when no answer came. */
    public int getErrorCode() {
        return errorCode;
    }

    public String getErrorBody() {
        return errorBody;
    }

    public Response getResponse() {
        return response;
    }
}
