// Stand-in for the app's backend: flight and train search and booking.
package com.obdevo.yueshu.stub.server;

import java.io.IOException;

class FlightTrainApi implements StubServer.Api {
    private final StubServer server;

    FlightTrainApi(StubServer server) {
        this.server = server;
    }

    @Override
    public void serve(Req req) throws IOException {
    }
}
