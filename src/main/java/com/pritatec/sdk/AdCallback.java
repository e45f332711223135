/*
 * Receives one AdResult per ad request; the tests' NetworkGameActivity answers synchronously.
 */
package com.pritatec.sdk;

public interface AdCallback {
    void result(AdResult result);
}
