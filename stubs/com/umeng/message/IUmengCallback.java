// Stand-in for Umeng push's IUmengCallback (served push 6.0.1 does not fit this app): only the members this app calls.
package com.umeng.message;

public interface IUmengCallback {
    void onSuccess();

    void onFailure(String errCode, String errDesc);
}
