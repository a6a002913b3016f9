// Stand-in for the app's backend: the order list and detail, refunds, changes and cancellations.
package com.obdevo.yueshu.stub.server;

import java.io.IOException;

class OrderApi implements StubServer.Api {
    private final StubServer server;

    OrderApi(StubServer server) {
        this.server = server;
    }

    @Override
    public void serve(Req req) throws IOException {
    }
}
