package com.fenvabex.network.http;

/** A request's JSON body, made with ClientBuilder. */
public class HttpRequest {
    final String body;

    private HttpRequest(String body) {
        this.body = body;
    }

    /** Builds an HttpRequest from a JSON body. */
    public static class ClientBuilder {
        private String body;

        public ClientBuilder addBodyParams(String json) {
            this.body = json;
            return this;
        }

        public HttpRequest build() {
            return new HttpRequest(body);
        }
    }
}
