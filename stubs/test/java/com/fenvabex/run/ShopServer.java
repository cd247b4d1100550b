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
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocket;
import javax.net.ssl.TrustManagerFactory;

public final class ShopServer {

    private static final String TAG = "ShopServer";
    private static final String HOST = "shop-api.example";
    private static final String PASSWORD = "shop-server";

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
    private static volatile String sLastOrderNo;
    private static SSLContext sServerContext;

    private ShopServer() {
    }

    /**
     * Starts the server once and points this JVM's HTTPS proxy and trust settings at it.
     */
    public static synchronized void start() {
        if (sServerContext != null) {
            return;
        }
        try {
            // a self-signed key for the shop's host name, made by the JDK's keytool
            File keyFile = new File(Files.createTempDirectory("shop-server").toFile(), "shop.p12");
            Process keytool = new ProcessBuilder(System.getProperty("java.home") + "/bin/keytool",
                    "-genkeypair", "-alias", "shop", "-keyalg", "RSA", "-validity", "3650",
                    "-dname", "CN=" + HOST, "-ext", "SAN=dns:" + HOST, "-storetype", "PKCS12",
                    "-keystore", keyFile.getPath(), "-storepass", PASSWORD).inheritIO().start();
            if (keytool.waitFor() != 0) {
                throw new IOException("keytool failed");
            }
            KeyStore keys = KeyStore.getInstance("PKCS12");
            try (InputStream in = new FileInputStream(keyFile)) {
                keys.load(in, PASSWORD.toCharArray());
            }
            KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
            kmf.init(keys, PASSWORD.toCharArray());
            sServerContext = SSLContext.getInstance("TLS");
            sServerContext.init(kmf.getKeyManagers(), null, null);

            KeyStore trust = KeyStore.getInstance("PKCS12");
            trust.load(null, null);
            trust.setCertificateEntry(HOST, keys.getCertificate("shop"));
            TrustManagerFactory tmf = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            tmf.init(trust);
            SSLContext clientContext = SSLContext.getInstance("TLS");
            clientContext.init(null, tmf.getTrustManagers(), null);

            final ServerSocket serverSocket = new ServerSocket(0, 50, InetAddress.getLoopbackAddress());
            Thread acceptor = new Thread(new Runnable() {
                @Override
                public void run() {
                    while (true) {
                        try {
                            final Socket socket = serverSocket.accept();
                            Thread connection = new Thread(new Runnable() {
                                @Override
                                public void run() {
                                    handle(socket);
                                }
                            }, "shop-server-conn");
                            connection.setDaemon(true);
                            connection.start();
                        } catch (IOException e) {
                            Log.w(TAG, "accept failed: " + e);
                        }
                    }
                }
            }, "shop-server-accept");
            acceptor.setDaemon(true);
            acceptor.start();

            System.setProperty("https.proxyHost", "127.0.0.1");
            System.setProperty("https.proxyPort", String.valueOf(serverSocket.getLocalPort()));
            HttpsURLConnection.setDefaultSSLSocketFactory(clientContext.getSocketFactory());
            Log.i(TAG, "listening on 127.0.0.1:" + serverSocket.getLocalPort());
        } catch (IOException | InterruptedException | GeneralSecurityException e) {
            sServerContext = null;
            throw new IllegalStateException("shop server did not start: " + e, e);
        }
    }

    /**
     * For tests: marks an order paid, so /oppo_query answers state 0 for it. Returns false for an
     * unknown order number.
     */
    public static boolean markPaid(String orderNo) {
        return orderNo != null && sOrders.replace(orderNo, Boolean.TRUE) != null;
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
        return sRequests.getOrDefault(path, 0);
    }

    /**
     * The proxy's tunnel to the shop host, then one HTTP/1.1 request over TLS.
     */
    private static void handle(Socket socket) {
        try (Socket raw = socket) {
            raw.setSoTimeout(15000);
            InputStream rawIn = raw.getInputStream();
            String connect = readLine(rawIn);
            readHeaders(rawIn);
            Log.i(TAG, connect);
            raw.getOutputStream().write("HTTP/1.1 200 Connection established\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1));
            try (SSLSocket tls = (SSLSocket) sServerContext.getSocketFactory().createSocket(raw, HOST, 443, true)) {
                tls.setUseClientMode(false);
                serve(tls.getInputStream(), tls.getOutputStream());
            }
        } catch (IOException | JSONException e) {
            Log.w(TAG, "connection failed: " + e);
        }
    }

    private static void serve(InputStream in, OutputStream out) throws IOException, JSONException {
        String path = readLine(in).split(" ")[1];
        byte[] bytes = new byte[readHeaders(in)];
        new DataInputStream(in).readFully(bytes);
        JSONObject body = new JSONObject(new String(bytes, StandardCharsets.UTF_8));
        sRequests.merge(path, 1, Integer::sum);
        String answer;
        switch (path) {
            case "/get_product":
                answer = products();
                break;
            case "/oppo_order":
                answer = createOrder(body.optString("product_code"));
                break;
            case "/oppo_query":
                Boolean paid = sOrders.get(body.optString("order_no"));
                answer = paid == null ? "{\"rt\":2}" : "{\"rt\":0,\"state\":" + (paid ? 0 : 1) + "}";
                break;
            default:
                answer = "{\"rt\":404}";
        }
        Log.i(TAG, path + " " + body + " -> " + answer);
        byte[] json = answer.getBytes(StandardCharsets.UTF_8);
        out.write(("HTTP/1.1 200 OK\r\nContent-Type: application/json; charset=utf-8\r\nContent-Length: "
                + json.length + "\r\nConnection: close\r\n\r\n").getBytes(StandardCharsets.ISO_8859_1));
        out.write(json);
        out.flush();
    }

    private static String products() throws JSONException {
        JSONArray list = new JSONArray();
        for (String[] product : PRODUCTS) {
            list.put(new JSONObject().put("product_code", product[0]).put("product_name", product[1])
                    .put("description", product[2]).put("price", Integer.parseInt(product[3])));
        }
        return new JSONObject().put("rt", 0).put("products", list).toString();
    }

    /**
     * A known product_code gets a new unpaid order; anything else gets rt 1.
     */
    private static String createOrder(String code) throws JSONException {
        for (String[] product : PRODUCTS) {
            if (product[0].equals(code)) {
                String orderNo = "SO" + System.nanoTime() + "-" + sOrderSeq.incrementAndGet();
                sOrders.put(orderNo, Boolean.FALSE);
                sLastOrderNo = orderNo;
                JSONObject order = new JSONObject().put("productName", product[1]).put("productDesc", product[2])
                        .put("notifyUrl", "https://" + HOST + "/oppo_notify").put("orderAmount", Integer.parseInt(product[3]));
                return new JSONObject().put("rt", 0).put("order_no", orderNo).put("order", order).toString();
            }
        }
        return "{\"rt\":1}";
    }

    /**
     * Reads the header lines up to the blank one; answers the Content-Length, or 0.
     */
    private static int readHeaders(InputStream in) throws IOException {
        int length = 0;
        String line;
        while (!(line = readLine(in)).isEmpty()) {
            if (line.toLowerCase().startsWith("content-length:")) {
                length = Integer.parseInt(line.substring(15).trim());
            }
        }
        return length;
    }

    /**
     * Reads one line byte by byte, so nothing after it is consumed.
     */
    private static String readLine(InputStream in) throws IOException {
        ByteArrayOutputStream line = new ByteArrayOutputStream();
        int b;
        while ((b = in.read()) != '\n') {
            if (b == -1) {
                throw new IOException("connection closed");
            }
            if (b != '\r') {
                line.write(b);
            }
        }
        return line.toString(StandardCharsets.ISO_8859_1.name());
    }
}
