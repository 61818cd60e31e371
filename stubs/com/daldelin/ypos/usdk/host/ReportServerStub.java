package com.daldelin.ypos.usdk.host;

import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import org.json.JSONObject;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

/**
 * Stand-in for the order report server that DSYPPara sends its reports to, which cannot be had
 * here: an HTTPS server on 127.0.0.1 port 443, path /api/v1/report_order/report.do. It records each
 * report's query and answers {"code":0,"order":{the query's parameters}}. The JVM's hosts file
 * (-Djdk.net.hosts.file) points the report server's host name at this machine, and its trust store
 * (-Djavax.net.ssl.trustStore) is the server's own key store, src/test/resources/report-server.p12,
 * whose certificate names that host.
 */
public class ReportServerStub {
    public final List<String> reports = Collections.synchronizedList(new ArrayList<>());
    private final HttpsServer server;

    public ReportServerStub() throws IOException, GeneralSecurityException {
        char[] password = System.getProperty("javax.net.ssl.trustStorePassword").toCharArray();
        KeyStore keys = KeyStore.getInstance("PKCS12");
        try (FileInputStream in = new FileInputStream(System.getProperty("javax.net.ssl.trustStore"))) {
            keys.load(in, password);
        }
        KeyManagerFactory keyManagers = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        keyManagers.init(keys, password);
        SSLContext tls = SSLContext.getInstance("TLS");
        tls.init(keyManagers.getKeyManagers(), null, null);
        server = HttpsServer.create(new InetSocketAddress("127.0.0.1", 443), 0);
        server.setHttpsConfigurator(new HttpsConfigurator(tls));
        server.createContext("/api/v1/report_order/report.do", exchange -> {
            String query = exchange.getRequestURI().getRawQuery();
            reports.add(query);
            JSONObject order = new JSONObject();
            try {
                for (String pair : query.split("&")) {
                    String[] parts = pair.split("=", 2);
                    order.put(URLDecoder.decode(parts[0], StandardCharsets.UTF_8),
                            parts.length > 1 ? URLDecoder.decode(parts[1], StandardCharsets.UTF_8) : "");
                }
                byte[] body = new JSONObject().put("code", 0).put("order", order).toString().getBytes(StandardCharsets.UTF_8);
                exchange.sendResponseHeaders(200, body.length);
                try (OutputStream out = exchange.getResponseBody()) {
                    out.write(body);
                }
            } catch (Exception e) {
                exchange.sendResponseHeaders(400, -1);
            }
            exchange.close();
        });
        server.start();
    }

    public void close() {
        server.stop(0);
    }
}
