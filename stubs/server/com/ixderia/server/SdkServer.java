/*
 * Stand-in of the SDK servers (login check, activation, init, orders, user, customer service, gifts ...).
 * Plain Java on okhttp's MockWebServer (unlike the JDK's HTTP server, it takes raw { } and " in a query,
 * as browsers send them), started in-process on a free loopback port by the tests and the start example;
 * start() points the `sdk.server` setting at it, so every request of the app lands here.
 * Each endpoint group registers its paths in install(); answers are computed from the request and the
 * server's in-memory state.
 */
package com.ixderia.server;

import java.io.IOException;
import java.net.InetAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import mockwebserver3.Dispatcher;
import mockwebserver3.MockResponse;
import mockwebserver3.MockWebServer;
import mockwebserver3.RecordedRequest;
import okio.Buffer;

public class SdkServer {

    /** One request as the server received it: path, query + form fields, raw body. */
    public static class Request {
        public final String method;
        public final String path;
        public final Map<String, String> params = new LinkedHashMap<>();
        /** Files of a multipart form, by field name. */
        public final Map<String, byte[]> files = new LinkedHashMap<>();
        public final byte[] body;
        public final String contentType;

        Request(String method, String path, byte[] body, String contentType) {
            this.method = method;
            this.path = path;
            this.body = body;
            this.contentType = contentType == null ? "" : contentType;
        }

        public String get(String name) {
            return params.get(name);
        }

        @Override
        public String toString() {
            return method + " " + path + " " + params;
        }
    }

    /** Answers one path: the returned object's toString() is the response body (JSON); a byte[] is a PNG picture. */
    public interface Endpoint {
        Object answer(Request request) throws Exception;
    }

    private final MockWebServer http = new MockWebServer();
    private final Map<String, Endpoint> endpoints = new HashMap<>();
    private final List<Request> received = new ArrayList<>();

    private SdkServer() {
        http.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest recorded) {
                return serve(recorded);
            }
        });
    }

    /** Starts a server on a free loopback port with every endpoint group and sets `sdk.server` to it. */
    public static SdkServer start() throws IOException {
        SdkServer server = new SdkServer();
        install(server);
        server.http.start(InetAddress.getLoopbackAddress(), 0);
        System.setProperty("sdk.server", server.url());
        return server;
    }

    private static void install(SdkServer server) {
        SgEndpoints.install(server);
        ChannelEndpoints.install(server);
    }

    public String url() {
        return "http://127.0.0.1:" + http.getPort();
    }

    /**
     * Registers an endpoint. The key is the request path, or for paths that route by a query field
     * `s` (as in /api.php?s=ThreeLogin/index) the path followed by "?s=" and that value.
     */
    public void on(String key, Endpoint endpoint) {
        synchronized (endpoints) {
            endpoints.put(key, endpoint);
        }
    }

    /** All requests received so far, oldest first. */
    public List<Request> received() {
        synchronized (received) {
            return new ArrayList<>(received);
        }
    }

    /** The newest request on a path (or path?s=...), or null. */
    public Request last(String key) {
        List<Request> all = received();
        for (int i = all.size() - 1; i >= 0; i--) {
            if (key.equals(keyOf(all.get(i)))) {
                return all.get(i);
            }
        }
        return null;
    }

    public void stop() {
        http.close();
        System.clearProperty("sdk.server");
    }

    private static String keyOf(Request request) {
        String s = request.params.get("s");
        return s == null ? request.path : request.path + "?s=" + s;
    }

    private MockResponse serve(RecordedRequest recorded) {
        byte[] body = recorded.getBody() == null ? new byte[0] : recorded.getBody().toByteArray();
        String contentType = recorded.getHeaders().get("Content-Type");
        Request request = new Request(recorded.getMethod(), recorded.getUrl().encodedPath(), body, contentType);
        parseForm(recorded.getUrl().encodedQuery(), request.params);
        if (request.contentType.startsWith("application/x-www-form-urlencoded")) {
            parseForm(new String(body, StandardCharsets.UTF_8), request.params);
        } else if (request.contentType.startsWith("multipart/form-data")) {
            parseMultipart(body, request);
        }
        synchronized (received) {
            received.add(request);
        }
        Endpoint endpoint;
        synchronized (endpoints) {
            endpoint = endpoints.get(keyOf(request));
            if (endpoint == null) {
                endpoint = endpoints.get(request.path);
            }
        }
        int status = 200;
        Object answer;
        if (endpoint == null) {
            status = 404;
            answer = "{\"code\":404,\"msg\":\"no such endpoint\"}";
        } else {
            try {
                answer = endpoint.answer(request);
            } catch (Exception e) {
                status = 500;
                answer = "{\"code\":500,\"msg\":\"" + e + "\"}";
            }
        }
        boolean picture = answer instanceof byte[];
        byte[] out = picture ? (byte[]) answer : String.valueOf(answer).getBytes(StandardCharsets.UTF_8);
        return new MockResponse.Builder().code(status)
                .setHeader("Content-Type", picture ? "image/png" : "application/json; charset=utf-8")
                .body(new Buffer().write(out)).build();
    }

    /** Text fields of a multipart form into params, file fields into files. */
    private static void parseMultipart(byte[] body, Request request) {
        int at = request.contentType.indexOf("boundary=");
        if (at < 0) {
            return;
        }
        String boundary = "--" + request.contentType.substring(at + 9).replace("\"", "");
        for (String part : new String(body, StandardCharsets.ISO_8859_1).split(Pattern.quote(boundary))) {
            int headerEnd = part.indexOf("\r\n\r\n");
            Matcher name = Pattern.compile("[; ]name=\"([^\"]*)\"").matcher(part);
            if (headerEnd < 0 || !name.find() || name.start() > headerEnd) {
                continue;
            }
            String content = part.substring(headerEnd + 4);
            if (content.endsWith("\r\n")) {
                content = content.substring(0, content.length() - 2);
            }
            byte[] bytes = content.getBytes(StandardCharsets.ISO_8859_1);
            if (part.substring(0, headerEnd).contains("filename=")) {
                request.files.put(name.group(1), bytes);
            } else {
                request.params.put(name.group(1), new String(bytes, StandardCharsets.UTF_8));
            }
        }
    }

    private static void parseForm(String text, Map<String, String> into) {
        if (text == null || text.isEmpty()) {
            return;
        }
        for (String pair : text.split("&")) {
            int eq = pair.indexOf('=');
            String name = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            into.put(URLDecoder.decode(name, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
        }
    }
}
