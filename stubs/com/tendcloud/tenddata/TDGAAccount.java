/*
 * Stand-in for the analytics SDK, which no registry serves: it sends nothing and logs each event
 * with its values under the tag "TDGA", where a run can read it.
 */
package com.tendcloud.tenddata;

import android.util.Log;

public class TDGAAccount {
    public enum AccountType { REGISTERED }

    public enum Gender { UNKNOW }

    private final String accountId;

    private TDGAAccount(String accountId) {
        this.accountId = accountId;
    }

    public static TDGAAccount setAccount(String accountId) {
        Log.i("TDGA", "setAccount " + accountId);
        return new TDGAAccount(accountId);
    }

    public void setAccountType(AccountType type) {
        record("setAccountType", type);
    }

    public void setAccountName(String name) {
        record("setAccountName", name);
    }

    public void setLevel(int level) {
        record("setLevel", level);
    }

    public void setGender(Gender gender) {
        record("setGender", gender);
    }

    public void setAge(int age) {
        record("setAge", age);
    }

    public void setGameServer(String server) {
        record("setGameServer", server);
    }

    private void record(String call, Object value) {
        Log.i("TDGA", "account " + accountId + " " + call + " " + value);
    }
}
