// Stand-in for the app's backend: hotel cities, search, detail and hotel orders.
package com.obdevo.yueshu.stub.server;

import java.io.IOException;

class HotelApi implements StubServer.Api {
    private final StubServer server;

    HotelApi(StubServer server) {
        this.server = server;
    }

    @Override
    public void serve(Req req) throws IOException {
    }
}
