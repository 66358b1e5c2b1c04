/*
 * Describes the outcome of one payment operation: a top-level code, a finer detailCode, a message,
 * the flow kind, the originating request and an optional payload. Success is decided by code
 * alone. The nested annotation types serve only as named groups of int constants for the various
 * operations, each with 0 meaning success. Setters chain, except setCode, which does the same
 * assignment as withCode without returning this.
 */
package gsdk.library.tt_sdk_pay_impl;

import org.json.JSONException;
import org.json.JSONObject;

public class PayOutcome {
    /**
     * Marks an outcome not yet filled in; since it differs from CODE_SUCCESS, a
     * default-constructed outcome reports failure.
     */
    static public final int DEFAULT_CODE = -1;
    static public final int CODE_SUCCESS = 0;

    public @interface PayErrorCode {
        int SUCCESS = 0;
        int CODE_2011 = 2011;
        int CODE_2012 = 2012;
        int CODE_2021 = 2021;
        int CODE_2022 = 2022;
        int CODE_2031 = 2031;
        int CODE_2041 = 2041;
        int CODE_2051 = 2051;
        int CODE_2091 = 2091;
        int CODE_2001 = 2001;
    }

    public @interface OrderCode {
        int SUCCESS = 0;
        int CODE_201 = 201;
        int CODE_202 = 202;
        int CODE_203 = 203;
        int CODE_205 = 205;
        int CODE_204 = 204;
        int CODE_206 = 206;
        int CODE_207 = 207;
        int CODE_208 = 208;
        int CODE_209 = 209;
        int CODE_210 = 210;
    }

    public @interface ProductQueryCode {
        int CODE_301 = 301;
        int CODE_302 = 302;
        int SUCCESS = 0;
    }


    public @interface AuthCode {
        int CODE_401 = 401;
        int SUCCESS = 0;
    }

    public @interface ExtraPayCode {
        int CODE_4011 = 4011;
        int CODE_4012 = 4012;
        int SUCCESS = 0;
    }

    public PayType payType = PayType.UNKNOWN;
    public int code;
    public int detailCode;
    public String message;
    public PayRequest2 request;
    public String payload;

    public PayOutcome(int code, int detailCode, String message) {
        this.code = code;
        this.detailCode = detailCode;
        this.message = message;
    }

    /**
     * Starts at -1 for both codes with an empty message, and with payType UNKNOWN from the field
     * initializer.
     */
    public PayOutcome() {this(DEFAULT_CODE, DEFAULT_CODE, "");}

    public PayOutcome setDetailCode(int detailCode) {
        this.detailCode = detailCode;
        return this;
    }

    public PayOutcome setMessage(String message) {
        this.message = message;
        return this;
    }

    public PayOutcome setRequest(PayRequest2 request) {
        this.request = request;
        return this;
    }

    public PayOutcome setPayType(PayType payType) {
        this.payType = payType;
        return this;
    }

    public PayType getPayType() {
        return payType;
    }

    public PayRequest2 getRequest() {
        return request;
    }

    public int getDetailCode() {
        return detailCode;
    }

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    /**
     * detailCode is not consulted, so an outcome with code 0 and detailCode 2011 still counts as
     * success.
     */
    public boolean isSuccess() {
        return code == CODE_SUCCESS;
    }

    public String getPayload() {
        return payload;
    }

    public PayOutcome setPayload(String payload) {
        this.payload = payload;
        return this;
    }

    /**
     * Produces one line with code, detailCode, message and payType but no request or payload. The
     * message is inserted unescaped, so a quote inside it yields text that does not parse as JSON.
     */
    public String describeJson() {
        return "{ \"code\":" + code +
                ", " +
                " \"detailCode\":" + detailCode +
                ", " +
                " \"message\":\"" + message + '\"' +
                ", " +
                " \"payType\":\"" + payType + '\"' +
                '}';
    }


    /**
     * Multi-line variant that also embeds the request's own text, or the quoted word null when no
     * request is set.
     */
    @Override
    public String toString() {
        return "{" + "\n" +
                "\t\"code\":" + code +
                ", \n" +
                "\t\"detailCode\":" + detailCode +
                ", \n" +
                "\t\"message\":\"" + message + '\"' +
                ", \n" +
                "\t\"payType\":\"" + payType + '\"' +
                ", \n" +
                "\t\"mPipoRequest\":" + (request == null ? "\"null\"" : request.toString()) + "\n" +
                '}';
    }

    /**
     * Unlike the text forms, this includes payload but not payType or request; a null message or
     * payload makes put drop that key.
     */
    public JSONObject toJson() {
        JSONObject object = new JSONObject();
        try {
            object.put("code", code);
            object.put("detailCode", detailCode);
            object.put("message", message);
            object.put("payload", payload);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return object;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public PayOutcome withCode(int code) {
        this.code = code;
        return this;
    }

}
