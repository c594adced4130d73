/*
 * Stand-in for the channel's sign-in and billing SDK, which no registry serves: the result of login, 0 for success, 1 for failure.
 */
package com.flamingo.sdk.access;

public class GPUserResult {
    public int mErrCode;
}
