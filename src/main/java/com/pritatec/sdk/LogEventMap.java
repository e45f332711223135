/*
 * A string-to-string HashMap for event params; toMap returns this same map, not a copy.
 */
package com.pritatec.sdk;

import java.util.HashMap;
import java.util.Map;

/**
 * The params of a logged event. toString reads like {key=value}.
 */
public class LogEventMap extends HashMap<String, String> {

    public Map<String, String> toMap() {
        return this;
    }
}
