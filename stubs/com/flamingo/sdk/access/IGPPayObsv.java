/*
 * Stand-in for the channel's sign-in and billing SDK, which no registry serves: the observer told the result of buy.
 */
package com.flamingo.sdk.access;

public interface IGPPayObsv {
    void onPayFinish(GPPayResult payResult);
}
