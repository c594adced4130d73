/*
 * Stand-in for the channel's sign-in and billing SDK, which no registry serves: the result of buy, 0 or 7 for paid.
 */
package com.flamingo.sdk.access;

public class GPPayResult {
    public int mErrCode;
}
