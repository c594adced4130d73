/*
 * Stand-in for the channel's sign-in and billing SDK, which no registry serves: the observer told the result of login.
 */
package com.flamingo.sdk.access;

public interface IGPUserObsv {
    void onFinish(GPUserResult result);
}
