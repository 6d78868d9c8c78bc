/*
 * Holds a call posted by page JavaScript, a method name plus a params map of arbitrary values, and
 * toString prints both for logging.
 */
package com.talvalio.match.model;

import java.io.Serializable;
import java.util.Map;

/**
 * A call from the match page's JavaScript: {"method": "...", "params": {...}}.
 */
public class JSPostModel implements Serializable {
    private String method;
    private Map<String, Object> params;

    public String getMethod() {
        return method;
    }

    public Map<String, Object> getParams() {
        return params;
    }

    @Override
    public String toString() {
        return "JSPostModel{method='" + method + "', params=" + params + "}";
    }
}
