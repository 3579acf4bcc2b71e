// Stand-in for the ad-config server: serves a config file over HTTP on localhost, encrypted
// with the key (AES over the key's bytes, Base64 text), as the real server would.
package com.brinonor.configserver;

import android.util.Base64;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

public class ConfigServer {
    private final HttpServer server;
    /** The plain config JSON to serve; a test may replace it, or set raw text to serve as is. */
    public volatile String config;
    public volatile String raw;

    /** Starts on the port given (0: any free one) and serves /adconfig. */
    public ConfigServer(int port, String config, final String key) throws IOException {
        this.config = config;
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/adconfig", exchange -> {
            byte[] body;
            try {
                body = (raw != null ? raw : encrypt(this.config, key)).getBytes(StandardCharsets.UTF_8);
                exchange.sendResponseHeaders(200, body.length);
            } catch (Exception e) {
                body = e.toString().getBytes(StandardCharsets.UTF_8);
                exchange.sendResponseHeaders(500, body.length);
            }
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        server.start();
    }

    public String url() {
        return "http://localhost:" + server.getAddress().getPort() + "/adconfig";
    }

    public void stop() {
        server.stop(0);
    }

    static String encrypt(String plain, String key) throws Exception {
        Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
        cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(key.getBytes(StandardCharsets.UTF_8), "AES"));
        return Base64.encodeToString(cipher.doFinal(plain.getBytes(StandardCharsets.UTF_8)), Base64.NO_WRAP);
    }
}
