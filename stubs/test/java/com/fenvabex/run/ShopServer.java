// Stand-in for the shop server behind the payment URLs (https://shop-api.example/get_product,
// /oppo_order and /oppo_query). It runs inside this JVM on 127.0.0.1 as an HTTPS proxy: the JVM's
// proxy and trust settings send the https://shop-api.example requests to it, it answers them from
// a small product list of its own, and it never connects anywhere else.
package com.fenvabex.run;

import android.util.Log;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.security.cert.Certificate;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicLong;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocket;
import javax.net.ssl.TrustManagerFactory;

public final class ShopServer {

    private static final String TAG = "ShopServer";
    private static final String HOST = "shop-api.example";
    private static final String ALIAS = "shop";
    private static final String PASSWORD = "shop-server";
    private static final int SOCKET_TIMEOUT_MS = 15_000;
    private static final int MAX_LINE = 8 * 1024;
    private static final int MAX_HEADERS = 100;
    private static final int MAX_BODY = 1024 * 1024;

    /** product_code, product_name, description, price in fen. */
    private static final String[][] PRODUCTS = {
            {"com.game.coins100", "100 Coins", "A bag of 100 coins", "600"},
            {"com.game.coins250", "250 Coins", "A chest of 250 coins", "1200"},
            {"com.game.starter", "Starter Pack", "Coins and a booster to start with", "99"},
    };

    private static final Map<String, Integer> sRequests = new ConcurrentHashMap<>();
    /** order_no to paid. */
    private static final Map<String, Boolean> sOrders = new ConcurrentHashMap<>();
    private static final AtomicLong sOrderSeq = new AtomicLong();
    private static final String sOrderPrefix = "SO" + UUID.randomUUID().toString().substring(0, 8);
    private static volatile String sLastOrderNo;

    private static boolean sStarted;
    private static SSLContext sServerContext;

    private ShopServer() {
    }

    /**
     * Starts the server once and points this JVM's HTTPS proxy and trust settings at it. Later
     * calls do nothing.
     */
    public static synchronized void start() {
        if (sStarted) {
            return;
        }
        try {
            File dir = Files.createTempDirectory("shop-server").toFile();
            File keyFile = new File(dir, "shop.p12");
            makeKey(dir, keyFile);

            char[] password = PASSWORD.toCharArray();
            KeyStore keys = KeyStore.getInstance("PKCS12");
            try (InputStream in = new FileInputStream(keyFile)) {
                keys.load(in, password);
            }
            KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
            kmf.init(keys, password);
            sServerContext = SSLContext.getInstance("TLS");
            sServerContext.init(kmf.getKeyManagers(), null, null);

            // The trust store holds the certificate only, not the key.
            Certificate cert = keys.getCertificate(ALIAS);
            KeyStore trust = KeyStore.getInstance("PKCS12");
            trust.load(null, null);
            trust.setCertificateEntry(HOST, cert);
            File trustFile = new File(dir, "shop-trust.p12");
            try (OutputStream out = new FileOutputStream(trustFile)) {
                trust.store(out, password);
            }
            keyFile.deleteOnExit();
            trustFile.deleteOnExit();
            dir.deleteOnExit();

            final ServerSocket serverSocket = new ServerSocket(0, 50,
                    InetAddress.getByAddress(new byte[]{127, 0, 0, 1}));
            final ExecutorService workers = Executors.newFixedThreadPool(4, runnable -> {
                Thread thread = new Thread(runnable, "shop-server-conn");
                thread.setDaemon(true);
                return thread;
            });
            Thread acceptor = new Thread(() -> acceptLoop(serverSocket, workers), "shop-server-accept");
            acceptor.setDaemon(true);
            acceptor.start();

            System.setProperty("https.proxyHost", "127.0.0.1");
            System.setProperty("https.proxyPort", String.valueOf(serverSocket.getLocalPort()));
            System.setProperty("javax.net.ssl.trustStore", trustFile.getAbsolutePath());
            System.setProperty("javax.net.ssl.trustStorePassword", PASSWORD);
            System.setProperty("javax.net.ssl.trustStoreType", "PKCS12");

            // The default SSLContext may already have read the settings above, so the HTTPS
            // connections get a factory that trusts this server directly as well.
            TrustManagerFactory tmf = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            tmf.init(trust);
            SSLContext clientContext = SSLContext.getInstance("TLS");
            clientContext.init(null, tmf.getTrustManagers(), null);
            HttpsURLConnection.setDefaultSSLSocketFactory(clientContext.getSocketFactory());

            sStarted = true;
            Log.i(TAG, "listening on 127.0.0.1:" + serverSocket.getLocalPort());
        } catch (IOException | GeneralSecurityException e) {
            throw new IllegalStateException("shop server did not start: " + e, e);
        }
    }

    /**
     * For tests: marks an order paid, so /oppo_query answers state 0 for it. Returns false for an
     * unknown order number.
     */
    public static boolean markPaid(String orderNo) {
        if (orderNo == null || !sOrders.containsKey(orderNo)) {
            return false;
        }
        sOrders.put(orderNo, Boolean.TRUE);
        return true;
    }

    /**
     * For tests: the newest order number, or null before the first order.
     */
    public static String lastOrderNo() {
        return sLastOrderNo;
    }

    /**
     * For tests: how many requests reached a path such as "/oppo_order".
     */
    public static int count(String path) {
        Integer n = sRequests.get(path);
        return n == null ? 0 : n;
    }

    private static void makeKey(File dir, File keyFile) throws IOException {
        String keytool = System.getProperty("java.home") + File.separator + "bin" + File.separator + "keytool";
        List<String> command = new ArrayList<>();
        command.add(keytool);
        command.add("-genkeypair");
        command.add("-alias");
        command.add(ALIAS);
        command.add("-keyalg");
        command.add("RSA");
        command.add("-keysize");
        command.add("2048");
        command.add("-validity");
        command.add("3650");
        command.add("-dname");
        command.add("CN=" + HOST);
        command.add("-ext");
        command.add("SAN=dns:" + HOST);
        command.add("-storetype");
        command.add("PKCS12");
        command.add("-keystore");
        command.add(keyFile.getAbsolutePath());
        command.add("-storepass");
        command.add(PASSWORD);
        command.add("-keypass");
        command.add(PASSWORD);
        File log = new File(dir, "keytool.log");
        log.deleteOnExit();
        Process process = new ProcessBuilder(command)
                .redirectErrorStream(true)
                .redirectOutput(log)
                .start();
        try {
            if (!process.waitFor(60, TimeUnit.SECONDS)) {
                process.destroyForcibly();
                throw new IOException("keytool timed out");
            }
        } catch (InterruptedException e) {
            process.destroyForcibly();
            Thread.currentThread().interrupt();
            throw new IOException("interrupted while waiting for keytool", e);
        }
        if (process.exitValue() != 0 || !keyFile.isFile()) {
            String output = new String(Files.readAllBytes(log.toPath()), StandardCharsets.UTF_8);
            throw new IOException("keytool failed (" + process.exitValue() + "): " + output);
        }
    }

    private static void acceptLoop(ServerSocket serverSocket, ExecutorService workers) {
        while (!serverSocket.isClosed()) {
            try {
                final Socket socket = serverSocket.accept();
                workers.execute(() -> handle(socket));
            } catch (IOException e) {
                Log.w(TAG, "accept failed: " + e);
            }
        }
    }

    private static void handle(Socket socket) {
        try (Socket raw = socket) {
            raw.setSoTimeout(SOCKET_TIMEOUT_MS);
            InputStream rawIn = raw.getInputStream();
            OutputStream rawOut = raw.getOutputStream();

            // Proxy part: only a tunnel to the shop host is allowed.
            String connect = readLine(rawIn);
            if (connect == null || !readHeaders(rawIn, null)) {
                return;
            }
            String[] parts = connect.split(" ");
            if (parts.length != 3 || !"CONNECT".equals(parts[0])
                    || !(HOST + ":443").equalsIgnoreCase(parts[1])) {
                Log.w(TAG, "refused: " + connect);
                writeAscii(rawOut, "HTTP/1.1 403 Forbidden\r\nContent-Length: 0\r\nConnection: close\r\n\r\n");
                return;
            }
            writeAscii(rawOut, "HTTP/1.1 200 Connection established\r\n\r\n");

            // Server part: one HTTP/1.1 request over TLS.
            try (SSLSocket tls = (SSLSocket) sServerContext.getSocketFactory()
                    .createSocket(raw, HOST, 443, true)) {
                tls.setUseClientMode(false);
                tls.startHandshake();
                serve(tls.getInputStream(), tls.getOutputStream());
            }
        } catch (IOException e) {
            Log.w(TAG, "connection failed: " + e);
        }
    }

    private static void serve(InputStream in, OutputStream out) throws IOException {
        String requestLine = readLine(in);
        if (requestLine == null) {
            return;
        }
        Map<String, String> headers = new HashMap<>();
        if (!readHeaders(in, headers)) {
            return;
        }
        String[] parts = requestLine.split(" ");
        if (parts.length != 3) {
            respond(out, 400, "Bad Request", "{\"rt\":400}");
            return;
        }
        String path = parts[1];
        int query = path.indexOf('?');
        if (query >= 0) {
            path = path.substring(0, query);
        }
        sRequests.merge(path, 1, Integer::sum);

        String body = "";
        String length = headers.get("content-length");
        if (length != null) {
            int n;
            try {
                n = Integer.parseInt(length.trim());
            } catch (NumberFormatException e) {
                n = -1;
            }
            if (n < 0 || n > MAX_BODY) {
                respond(out, 400, "Bad Request", "{\"rt\":400}");
                return;
            }
            byte[] bytes = new byte[n];
            new DataInputStream(in).readFully(bytes);
            body = new String(bytes, StandardCharsets.UTF_8);
        }
        Log.i(TAG, parts[0] + " " + path + " " + body);

        if (!"POST".equals(parts[0])) {
            respond(out, 405, "Method Not Allowed", "{\"rt\":405}");
            return;
        }
        String answer;
        switch (path) {
            case "/get_product":
                answer = products();
                break;
            case "/oppo_order":
                answer = createOrder(body);
                break;
            case "/oppo_query":
                answer = queryOrder(body);
                break;
            default:
                respond(out, 404, "Not Found", "{\"rt\":404}");
                return;
        }
        Log.i(TAG, path + " -> " + answer);
        respond(out, 200, "OK", answer);
    }

    private static String products() {
        try {
            JSONArray list = new JSONArray();
            for (String[] product : PRODUCTS) {
                JSONObject item = new JSONObject();
                item.put("product_code", product[0]);
                item.put("product_name", product[1]);
                item.put("description", product[2]);
                item.put("price", Integer.parseInt(product[3]));
                list.put(item);
            }
            JSONObject result = new JSONObject();
            result.put("rt", 0);
            result.put("products", list);
            return result.toString();
        } catch (JSONException e) {
            return "{\"rt\":500}";
        }
    }

    /**
     * A known product_code gets a new order; anything else gets rt 1.
     */
    private static String createOrder(String body) {
        try {
            String code = new JSONObject(body).optString("product_code", "");
            String[] product = findProduct(code);
            if (product == null) {
                return "{\"rt\":1}";
            }
            String orderNo = sOrderPrefix + "-" + sOrderSeq.incrementAndGet();
            sOrders.put(orderNo, Boolean.FALSE);
            sLastOrderNo = orderNo;

            JSONObject order = new JSONObject();
            order.put("productName", product[1]);
            order.put("productDesc", product[2]);
            order.put("notifyUrl", "https://" + HOST + "/oppo_notify");
            order.put("orderAmount", Integer.parseInt(product[3]));
            JSONObject result = new JSONObject();
            result.put("rt", 0);
            result.put("order_no", orderNo);
            result.put("order", order);
            return result.toString();
        } catch (JSONException e) {
            return "{\"rt\":1}";
        }
    }

    /**
     * state 0 means paid (only after markPaid), 1 unpaid; an unknown order_no gets rt 2.
     */
    private static String queryOrder(String body) {
        try {
            String orderNo = new JSONObject(body).optString("order_no", "");
            Boolean paid = sOrders.get(orderNo);
            if (paid == null) {
                return "{\"rt\":2}";
            }
            JSONObject result = new JSONObject();
            result.put("rt", 0);
            result.put("state", paid ? 0 : 1);
            return result.toString();
        } catch (JSONException e) {
            return "{\"rt\":2}";
        }
    }

    private static String[] findProduct(String code) {
        for (String[] product : PRODUCTS) {
            if (product[0].equals(code)) {
                return product;
            }
        }
        return null;
    }

    private static void respond(OutputStream out, int status, String reason, String json) throws IOException {
        byte[] bytes = json.getBytes(StandardCharsets.UTF_8);
        writeAscii(out, "HTTP/1.1 " + status + " " + reason + "\r\n"
                + "Content-Type: application/json; charset=utf-8\r\n"
                + "Content-Length: " + bytes.length + "\r\n"
                + "Connection: close\r\n\r\n");
        out.write(bytes);
        out.flush();
    }

    private static void writeAscii(OutputStream out, String text) throws IOException {
        out.write(text.getBytes(StandardCharsets.ISO_8859_1));
        out.flush();
    }

    /**
     * Reads header lines up to the blank line, at most MAX_HEADERS of them. Names are stored in
     * lower case when headers is not null. Returns false if the stream ends or is too long.
     */
    private static boolean readHeaders(InputStream in, Map<String, String> headers) throws IOException {
        for (int i = 0; i < MAX_HEADERS; i++) {
            String line = readLine(in);
            if (line == null) {
                return false;
            }
            if (line.isEmpty()) {
                return true;
            }
            int colon = line.indexOf(':');
            if (headers != null && colon > 0) {
                headers.put(line.substring(0, colon).trim().toLowerCase(Locale.ROOT),
                        line.substring(colon + 1).trim());
            }
        }
        return false;
    }

    /**
     * Reads one line byte by byte, so nothing after it is consumed. Returns null at the end of the
     * stream or for a line over MAX_LINE.
     */
    private static String readLine(InputStream in) throws IOException {
        ByteArrayOutputStream line = new ByteArrayOutputStream();
        for (int i = 0; i <= MAX_LINE; i++) {
            int b = in.read();
            if (b == -1) {
                return null;
            }
            if (b == '\n') {
                String text = line.toString(StandardCharsets.ISO_8859_1.name());
                return text.endsWith("\r") ? text.substring(0, text.length() - 1) : text;
            }
            line.write(b);
        }
        return null;
    }
}
