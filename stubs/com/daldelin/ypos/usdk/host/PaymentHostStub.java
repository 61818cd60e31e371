package com.daldelin.ypos.usdk.host;

import com.daldelin.ypos.usdk.util.PropertyUtil;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.HashMap;
import java.util.HexFormat;
import java.util.Map;

/**
 * Stand-in for the payment host that the terminal activates and signs in with, which cannot be
 * had here: a TCP server on loopback, on the port of config.properties, one JSON object a line each
 * way. Activation registers the serial number and answers its terminal id with a fresh main key;
 * sign-in refuses a terminal id it never activated, otherwise raises that terminal's batch number
 * by one and answers fresh work keys; any other request is refused.
 */
public class PaymentHostStub implements Runnable {
    private final ServerSocket server;
    private final Map<String, String> terminalBySerial = new HashMap<>();
    private final Map<String, Integer> batchByTerminal = new HashMap<>();
    private final SecureRandom random = new SecureRandom();

    public PaymentHostStub() throws IOException {
        server = new ServerSocket(PropertyUtil.getPropertyInt("Pos_Host_Port"), 10, InetAddress.getLoopbackAddress());
        new Thread(this, "payment-host").start();
    }

    public void close() throws IOException {
        server.close();
    }

    public void run() {
        while (!server.isClosed()) {
            try (Socket socket = server.accept()) {
                String line = new BufferedReader(new InputStreamReader(socket.getInputStream(), StandardCharsets.UTF_8)).readLine();
                Writer out = new OutputStreamWriter(socket.getOutputStream(), StandardCharsets.UTF_8);
                out.write(answer(new JSONObject(line)) + "\n");
                out.flush();
            } catch (IOException | JSONException e) {
                // a closed server ends the loop; a bad request only ends its connection
            }
        }
    }

    private synchronized JSONObject answer(JSONObject request) throws JSONException {
        String type = request.optString("type");
        if ("active".equals(type)) {
            String serial = request.getString("sn");
            String terminalId = terminalBySerial.computeIfAbsent(serial, s -> String.format("%08d", terminalBySerial.size() + 1));
            batchByTerminal.putIfAbsent(terminalId, 1);
            return new JSONObject().put("code", 0).put("msg", "Activated").put("terminalId", terminalId)
                    .put("merchantId", "M" + terminalId).put("mainKey", key());
        } else if ("signin".equals(type)) {
            String terminalId = request.getString("terminalId");
            Integer batch = batchByTerminal.get(terminalId);
            if (batch == null) {
                return new JSONObject().put("code", 3).put("msg", "Unknown terminal " + terminalId);
            }
            batchByTerminal.put(terminalId, batch + 1);
            return new JSONObject().put("code", 0).put("msg", "Signed in").put("batchNo", String.format("%06d", batch + 1))
                    .put("pinKey", key()).put("macKey", key());
        }
        return new JSONObject().put("code", 12).put("msg", "Unknown request type " + type);
    }

    private String key() {
        byte[] key = new byte[16];
        random.nextBytes(key);
        return HexFormat.of().withUpperCase().formatHex(key);
    }
}
