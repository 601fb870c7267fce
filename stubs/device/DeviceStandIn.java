/*
 * Test stand-in for the Wi-Fi devices and their cloud server (not their firmware). Run with
 * `java stubs/device/DeviceStandIn.java PROBE_PORT CONFIG_PORT TCP_PORT HTTP_PORT CURRENT_VERSION
 * AVAILABLE_VERSION id:key...` on the device's host (stubs/net.sh). It answers LAN probes, the
 * configuration datagrams (for the first device), framed TCP commands and the cloud's JSON POSTs,
 * from what it receives and its own state (switch per device, versions), logs each request on
 * stdout and prints "ready" once all its sockets listen.
 */

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.MulticastSocket;
import java.net.NetworkInterface;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class DeviceStandIn {

    static final Map<String, String> keys = new LinkedHashMap<>();
    static final Map<String, String> switches = new ConcurrentHashMap<>();
    static final Map<String, String> versions = new ConcurrentHashMap<>();
    static String currentVersion;
    static String availableVersion;
    static int configPort;

    public static void main(String[] args) throws Exception {
        int probePort = Integer.parseInt(args[0]);
        configPort = Integer.parseInt(args[1]);
        int tcpPort = Integer.parseInt(args[2]);
        int httpPort = Integer.parseInt(args[3]);
        currentVersion = args[4];
        availableVersion = args[5];
        for (int i = 6; i < args.length; i++) {
            String[] idKey = args[i].split(":", 2);
            keys.put(idKey[0], idKey[1]);
        }
        InetAddress own = ownAddress();

        DatagramSocket probe = new DatagramSocket(probePort);
        MulticastSocket multicast = new MulticastSocket(new InetSocketAddress(InetAddress.getByName("224.0.0.251"), configPort));
        multicast.joinGroup(new InetSocketAddress(InetAddress.getByName("224.0.0.251"), 0), NetworkInterface.getByInetAddress(own));
        DatagramSocket unicast = new DatagramSocket(new InetSocketAddress(own, configPort));
        ServerSocket tcp = new ServerSocket(tcpPort);
        HttpServer http = HttpServer.create(new InetSocketAddress(httpPort), 0);
        http.createContext("/", DeviceStandIn::serveHttp);

        start(() -> serveProbes(probe));
        start(() -> serveConfig(multicast, unicast, "RMTSMARTCONFIGACK"));
        start(() -> serveConfig(unicast, unicast, "RMTConfigSuccess"));
        start(() -> acceptTcp(tcp));
        http.start();
        log("ready");
    }

    static synchronized void log(String line) {
        System.out.println(line);
        System.out.flush();
    }

    interface Job {
        void run() throws Exception;
    }

    static void start(Job job) {
        Thread thread = new Thread(() -> {
            try {
                job.run();
            } catch (Exception e) {
                log("error " + e);
            }
        });
        thread.start();
    }

    static InetAddress ownAddress() throws IOException {
        for (NetworkInterface nif : Collections.list(NetworkInterface.getNetworkInterfaces())) {
            if (nif.isLoopback() || !nif.isUp()) continue;
            for (InetAddress address : Collections.list(nif.getInetAddresses())) {
                if (address instanceof Inet4Address) return address;
            }
        }
        throw new IOException("no network interface");
    }

    /** Probe#date from the phone: every device answers id#key#HD to the sender. */
    static void serveProbes(DatagramSocket socket) throws IOException {
        byte[] buffer = new byte[1024];
        while (true) {
            DatagramPacket packet = new DatagramPacket(buffer, buffer.length);
            socket.receive(packet);
            String message = new String(buffer, 0, packet.getLength(), StandardCharsets.UTF_8);
            if (!message.startsWith("Probe#")) continue;
            log("probe " + message + " from " + packet.getAddress().getHostAddress());
            for (Map.Entry<String, String> device : keys.entrySet()) {
                byte[] answer = (device.getKey() + "#" + device.getValue() + "#HD").getBytes(StandardCharsets.UTF_8);
                socket.send(new DatagramPacket(answer, answer.length, packet.getSocketAddress()));
            }
        }
    }

    /** RMTConfig#ssid#password: the first device answers ack#id#key to the sender's config port (from its own address). */
    static void serveConfig(DatagramSocket socket, DatagramSocket reply, String ack) throws IOException {
        byte[] buffer = new byte[1024];
        while (true) {
            DatagramPacket packet = new DatagramPacket(buffer, buffer.length);
            socket.receive(packet);
            String[] parts = new String(buffer, 0, packet.getLength(), StandardCharsets.UTF_8).split("#", 3);
            if (parts.length < 3 || !parts[0].equals("RMTConfig") || keys.isEmpty()) continue;
            log("config ssid=" + parts[1] + " password=" + parts[2] + " answer " + ack);
            Map.Entry<String, String> first = keys.entrySet().iterator().next();
            byte[] answer = (ack + "#" + first.getKey() + "#" + first.getValue()).getBytes(StandardCharsets.UTF_8);
            reply.send(new DatagramPacket(answer, answer.length, packet.getAddress(), configPort));
        }
    }

    static void acceptTcp(ServerSocket server) throws IOException {
        while (true) {
            Socket socket = server.accept();
            log("tcp connected " + socket.getInetAddress().getHostAddress());
            start(() -> serveTcp(socket));
        }
    }

    /** Frames are ## + 4 hex digits (body length) + body + &&, both ways. */
    static void serveTcp(Socket socket) throws IOException {
        try (Socket s = socket) {
            InputStream in = s.getInputStream();
            OutputStream out = s.getOutputStream();
            while (true) {
                byte[] header = in.readNBytes(6);
                if (header.length < 6) break;
                int length = Integer.parseInt(new String(header, 2, 4, StandardCharsets.US_ASCII), 16);
                byte[] body = in.readNBytes(length + 2);
                if (body.length < length + 2) break;
                String request = new String(body, 0, length, StandardCharsets.UTF_8);
                log("tcp " + request);
                String answer = request.contains("KeepConnect") ? "KeepConnect" : answer(fields(request));
                String frame = String.format("##%04x", answer.length()) + answer + "&&";
                out.write(frame.getBytes(StandardCharsets.UTF_8));
                out.flush();
            }
        }
        log("tcp closed");
    }

    static void serveHttp(HttpExchange exchange) throws IOException {
        String request = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        log("http " + request);
        Map<String, String> fields = fields(request);
        String answer;
        switch (fields.getOrDefault("app_cmd", "")) {
            case "101":
                List<String> ids = new ArrayList<>();
                List<String> ips = new ArrayList<>();
                Matcher m = Pattern.compile("\"([^\"]*)\"").matcher(fields.getOrDefault("list", ""));
                while (m.find()) {
                    ids.add(quote(m.group(1)));
                    ips.add(quote(keys.containsKey(m.group(1)) ? exchange.getLocalAddress().getAddress().getHostAddress() : ""));
                }
                answer = "{\"list\":[" + String.join(",", ids) + "],\"serverip\":[" + String.join(",", ips) + "]}";
                break;
            case "25":
                String key = keys.get(fields.get("imei"));
                answer = "{\"result\":\"" + (key != null && key.equals(fields.get("DevKey")) ? "0" : "2") + "\"}";
                break;
            case "10":
                answer = "{\"suc\":0,\"ver\":" + quote(version(fields.get("imei"))) + ",\"hw\":" + quote(availableVersion) + "}";
                break;
            case "24":
                versions.put(String.valueOf(fields.get("imei")), availableVersion);
                log("update " + fields.get("imei") + " to " + availableVersion);
                answer = "{\"result\":\"0\"}";
                break;
            default:
                answer = answer(fields);
        }
        byte[] bytes = answer.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(200, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    static String version(String imei) {
        return versions.getOrDefault(String.valueOf(imei), currentVersion);
    }

    /** A command's answer: wifi_cmd = its app_cmd, its seq; 11 sets the switch, 12 reports it. */
    static String answer(Map<String, String> fields) {
        String imei = String.valueOf(fields.get("imei"));
        String cmd = fields.getOrDefault("app_cmd", "-1");
        StringBuilder answer = new StringBuilder("{\"wifi_cmd\":" + Integer.parseInt(cmd));
        if (fields.containsKey("imei")) answer.append(",\"imei\":").append(quote(imei));
        if (cmd.equals("11")) switches.put(imei, fields.getOrDefault("on", "0"));
        if (cmd.equals("11") || cmd.equals("12")) answer.append(",\"on\":").append(quote(switches.getOrDefault(imei, "0")));
        if (fields.containsKey("seq")) answer.append(",\"seq\":").append(quote(fields.get("seq")));
        return answer.append("}").toString();
    }

    /** The top-level fields of a flat JSON object: strings unquoted, numbers and arrays as written. */
    static Map<String, String> fields(String json) {
        Map<String, String> fields = new LinkedHashMap<>();
        Matcher m = Pattern.compile("\"(\\w+)\"\\s*:\\s*(\"((?:[^\"\\\\]|\\\\.)*)\"|\\[[^\\]]*\\]|[^,}\\s]+)").matcher(json);
        while (m.find()) {
            fields.put(m.group(1), m.group(3) != null ? m.group(3) : m.group(2));
        }
        return fields;
    }

    static String quote(String value) {
        return "\"" + value.replace("\\", "\\\\").replace("\"", "\\\"") + "\"";
    }
}
