package com.bellator.order.data;

import java.io.Serializable;

/**
 * Request body sent to the gateway: method, token and version, plus a subclass's own fields.
 */
public class JsonBean implements Serializable {

    private static final long serialVersionUID = 1L;

    private String method;
    private String token;
    private String version;

    public String getMethod() {
        return method;
    }

    public void setMethod(String method) {
        this.method = method;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }
}
