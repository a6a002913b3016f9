// Stand-in for Umeng push's UPushRegisterCallback (the served push 6.0.1 lacks it): only the members this app calls.
package com.umeng.message.api;

public interface UPushRegisterCallback {
    void onSuccess(String deviceToken);

    void onFailure(String errCode, String errDesc);
}
