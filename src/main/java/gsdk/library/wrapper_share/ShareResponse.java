/*
 * Mutable holder for the pieces of a share reply: a type string, four JSON objects (result, meta,
 * data, extra) and an int status. Nothing here fills or validates them, and each object field
 * starts null.
 */
package gsdk.library.wrapper_share;

import org.json.JSONObject;

public class ShareResponse {
    public String type;
    // share result
    public JSONObject result;
    // meta info
    public JSONObject meta;
    // data info
    public JSONObject data;
    // extra info
    public JSONObject extra;
    /**
     * status is an int, so an unset status reads 0 and cannot be told apart from an explicit 0.
     */
    public int status;

    public JSONObject getResult() {
        return result;
    }

    public void setResult(JSONObject result) {
        this.result = result;
    }

    public JSONObject getMeta() {
        return meta;
    }

    public void setMeta(JSONObject meta) {
        this.meta = meta;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public JSONObject getData() {
        return data;
    }

    public void setData(JSONObject data) {
        this.data = data;
    }

    public JSONObject getExtra() {
        return extra;
    }

    public void setExtra(JSONObject extra) {
        this.extra = extra;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }
}
