/*
 * The outcomes that AdCallback reports, and that getAdCount tallies per position.
 */
package com.pritatec.sdk;

public enum AdResult {
    CREATE, OPEN, CLOSE, ERROR, UNDEFINED
}
