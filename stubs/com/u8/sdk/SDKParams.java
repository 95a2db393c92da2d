// Stand-in for the U8 SDK host: the key/value settings the host reads from its config.
package com.u8.sdk;

import java.util.HashMap;
import java.util.Map;

public class SDKParams {
    private final Map<String, String> configs = new HashMap<String, String>();

    public SDKParams() {
    }

    public SDKParams(Map<String, String> configs) {
        if (configs != null) this.configs.putAll(configs);
    }

    public void put(String key, String value) {
        configs.put(key, value);
    }

    public boolean contains(String key) {
        return configs.containsKey(key);
    }

    public String getString(String key) {
        return configs.get(key);
    }

    /** null when the key is missing; a value that is no number throws NumberFormatException. */
    public Integer getInt(String key) {
        String v = configs.get(key);
        return v == null ? null : Integer.valueOf(v.trim());
    }

    public boolean getBoolean(String key) {
        String v = configs.get(key);
        return v != null && Boolean.parseBoolean(v.trim());
    }
}
