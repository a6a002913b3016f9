// Stand-in for JsBridge's CallBackFunction (library not served): only the members this app calls.
package com.github.lzyzsd.jsbridge;

public interface CallBackFunction {
    void onCallBack(String data);
}
