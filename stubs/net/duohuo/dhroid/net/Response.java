package net.duohuo.dhroid.net;

import com.alibaba.fastjson.JSON;

import net.duohuo.dhroid.Const;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.Serializable;
import java.util.HashMap;

/**
 * Stand-in for the dhroid framework's Response: one reply, kept as its raw text (result) and read
 * as the usual JSON envelope {"result": true|false, "msg": "...", "data": ..., "task_id": "..."}.
 * A text that is not a JSON object leaves success false and the text in result. Serializable, so
 * it can travel in an Intent (the parsed JSON is rebuilt from result after that).
 */
public class Response implements Serializable {

    private static final long serialVersionUID = 1L;

    /** The "result" flag of the reply. */
    public boolean success;

    /** The raw reply text. */
    public String result;

    /** The "msg" text of the reply. */
    public String msg;

    /** True when the reply was served from the cache instead of the network. */
    public boolean isCache;

    private String taskId;

    private int httpCode;

    private transient JSONObject jsonObject;

    private final HashMap<String, Object> bundle = new HashMap<String, Object>();

    public Response() {
    }

    public Response(String result) {
        setResult(result);
    }

    /**
     * Sets the raw reply text and reads success, msg and task_id from it.
     */
    public void setResult(String result) {
        this.result = result;
        jsonObject = null;
        if (result == null) {
            return;
        }
        try {
            jsonObject = new JSONObject(result);
        } catch (JSONException e) {
            return;
        }
        success = jsonObject.optBoolean(Const.response_result, false);
        msg = jsonObject.optString(Const.response_msg, "");
        if (jsonObject.has(Const.response_taskId)) {
            taskId = jsonObject.optString(Const.response_taskId);
        }
    }

    public String getResult() {
        return result;
    }

    /**
     * The whole reply as a JSON object; empty when the reply is not one.
     */
    public JSONObject jSON() {
        if (jsonObject == null && result != null) {
            try {
                jsonObject = new JSONObject(result);
            } catch (JSONException e) {
                return new JSONObject();
            }
        }
        return jsonObject != null ? jsonObject : new JSONObject();
    }

    /**
     * The "data" object of the reply, or null when it is missing or not an object.
     */
    public JSONObject jSONFromData() {
        return jSON().optJSONObject(Const.response_data);
    }

    /**
     * The "data" array of the reply, or null when it is missing or not an array.
     */
    public JSONArray jSONArrayFromData() {
        return jSON().optJSONArray(Const.response_data);
    }

    /**
     * The whole reply mapped onto a bean with fastjson.
     */
    public <T> T model(Class<T> cls) {
        return JSON.parseObject(result, cls);
    }

    public boolean isSuccess() {
        return success;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public String getTaskId() {
        return taskId;
    }

    public void setTaskId(String taskId) {
        this.taskId = taskId;
    }

    /** The HTTP status of the reply; 0 when it did not come over HTTP. */
    public int getHttpCode() {
        return httpCode;
    }

    public void setHttpCode(int httpCode) {
        this.httpCode = httpCode;
    }

    /** Extra values carried with the reply, e.g. "e", the exception of a failed request. */
    public void addBundle(String key, Object value) {
        bundle.put(key, value);
    }

    public Object getBundle(String key) {
        return bundle.get(key);
    }
}
