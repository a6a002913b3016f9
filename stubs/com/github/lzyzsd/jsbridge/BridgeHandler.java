// Stand-in for JsBridge's BridgeHandler (library not served): only the members this app calls.
package com.github.lzyzsd.jsbridge;

public interface BridgeHandler {
    void handler(String data, CallBackFunction function);
}
