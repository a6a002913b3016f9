// Stand-in for the app's backend: the booking hub, partner sign-on and cars.
package com.obdevo.yueshu.stub.server;

import java.io.IOException;

class BookingApi implements StubServer.Api {
    private final StubServer server;

    BookingApi(StubServer server) {
        this.server = server;
    }

    @Override
    public void serve(Req req) throws IOException {
    }
}
