// Stand-in for the iFlytek MSC SDK: a verifier result carrying its JSON text.
package com.iflytek.cloud;

public class IdentityResult {

    private final String result;

    public IdentityResult(String result) {
        this.result = result;
    }

    public String getResultString() {
        return result;
    }

    public int describeContents() {
        return 0;
    }
}
