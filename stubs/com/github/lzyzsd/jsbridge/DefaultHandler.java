// Stand-in for JsBridge's DefaultHandler (library not served): only the members this app calls.
package com.github.lzyzsd.jsbridge;

/** Leaves a message unanswered; subclasses answer through the CallBackFunction. */
public class DefaultHandler implements BridgeHandler {
    @Override
    public void handler(String data, CallBackFunction function) {
    }
}
