/*
 * Part of the replacement API server (see StubServer): matches each request's method and path to the endpoint
 * that registered it, and writes the endpoint's answer as JSON (a Java String becomes a quoted JSON string, as
 * the app expects). Host names are not told apart: they are all one backend.
 */
package com.cydarix.stubserver;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Router implements HttpHandler {

    /** An endpoint: what it answers for a request (any object that Gson writes), or a Reply. */
    public interface Endpoint {
        Object answer(Request request) throws Exception;
    }

    /** An answer with a status other than 200. */
    public static class Reply {
        final int status;
        final Object body;

        public Reply(int status, Object body) {
            this.status = status;
            this.body = body;
        }
    }

    private static class Route {
        final String method;
        final String[] pattern;
        final Endpoint endpoint;

        Route(String method, String path, Endpoint endpoint) {
            this.method = method;
            this.pattern = path.split("/");
            this.endpoint = endpoint;
        }

        /** The path's {name} parts, or null when the path doesn't match. */
        Map<String, String> match(String method, List<String> segments) {
            if (!this.method.equals(method) || segments.size() != pattern.length) {
                return null;
            }
            Map<String, String> params = new HashMap<>();
            for (int i = 0; i < pattern.length; i++) {
                if (pattern[i].startsWith("{")) {
                    params.put(pattern[i].substring(1, pattern[i].length() - 1), segments.get(i));
                } else if (!pattern[i].equalsIgnoreCase(segments.get(i))) {
                    return null;
                }
            }
            return params;
        }
    }

    private final Gson gson = new GsonBuilder().serializeNulls().create();
    private final List<Route> routes = new ArrayList<>();
    private final Object lock;

    public Router(Object lock) {
        this.lock = lock;
    }

    /** Registers an endpoint for a path such as "api/Tracking/{docket}" (no leading slash). */
    public void add(String method, String path, Endpoint endpoint) {
        routes.add(new Route(method, path, endpoint));
    }

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        int status = 404;
        Object body = "Not Found";
        try {
            Request request = new Request(exchange);
            for (Route route : routes) {
                Map<String, String> params = route.match(request.method, request.segments);
                if (params != null) {
                    request.params.putAll(params);
                    synchronized (lock) {
                        body = route.endpoint.answer(request);
                    }
                    status = 200;
                    if (body instanceof Reply) {
                        status = ((Reply) body).status;
                        body = ((Reply) body).body;
                    }
                    break;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            status = 500;
            body = String.valueOf(e);
        }
        System.out.println(exchange.getRequestMethod() + " " + exchange.getRequestURI() + " -> " + status);
        byte[] bytes = gson.toJson(body).getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }
}
