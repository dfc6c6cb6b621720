/*
 * Stand-in for the app's content backend, which can't be had here: a small HTTP server on
 * 127.0.0.1 that answers the calls the app makes, and only those.
 *
 *   java stubs/backend/BackendStandIn.java PORT CONTENT_FOLDER OUTBOX_FOLDER
 *
 * GET  /api/v1/updateInfo?appId=&version=  the version of the served content (the
 *      googlePlayStoreBuildNumberAsString of CONTENT_FOLDER/app.json) and its files
 * GET  /api/v1/update/<appId>/<file>        the bytes of a file in CONTENT_FOLDER
 * POST /api/v1/sendmail                     (from, to, subject, textbody) writes the mail to OUTBOX_FOLDER
 * POST /api/v1/apps/<appId>/device          (cyberoDeviceId, gcmDeviceId) adds a line to OUTBOX_FOLDER/devices.txt
 */
package backend;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.StandardOpenOption;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class BackendStandIn {
    private static final Pattern VERSION = Pattern.compile("\"googlePlayStoreBuildNumberAsString\"\\s*:\\s*\"([^\"]*)\"");

    public static void main(String[] args) throws IOException {
        HttpServer server = start(Integer.parseInt(args[0]), new File(args[1]), new File(args[2]));
        System.out.println("backend stand-in on http://127.0.0.1:" + server.getAddress().getPort());
    }

    /** Starts the server; port 0 takes a free one. */
    public static HttpServer start(int port, File content, File outbox) throws IOException {
        outbox.mkdirs();
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/api/v1/", exchange -> {
            try {
                handle(exchange, content.getCanonicalFile(), outbox);
            } catch (RuntimeException e) {
                send(exchange, 500, e.toString().getBytes(StandardCharsets.UTF_8));
            } finally {
                exchange.close();
            }
        });
        server.start();
        return server;
    }

    private static void handle(HttpExchange exchange, File content, File outbox) throws IOException {
        String method = exchange.getRequestMethod();
        String path = exchange.getRequestURI().getPath();
        String[] parts = path.split("/");
        if (method.equals("GET") && path.equals("/api/v1/updateInfo")) {
            String appJson = new String(Files.readAllBytes(new File(content, "app.json").toPath()), StandardCharsets.UTF_8);
            Matcher m = VERSION.matcher(appJson);
            String[] files = content.list((dir, name) -> new File(dir, name).isFile());
            Arrays.sort(files);
            StringBuilder list = new StringBuilder();
            for (String f : files) list.append(list.length() == 0 ? "" : ",").append(quote(f));
            json(exchange, "{\"versionNumber\":" + quote(m.find() ? m.group(1) : "") + ",\"files\":[" + list + "],\"fileNames\":[" + list + "]}");
        } else if (method.equals("GET") && parts.length == 6 && path.startsWith("/api/v1/update/")) {
            File file = new File(content, parts[5]).getCanonicalFile();
            if (!file.getParentFile().equals(content) || !file.isFile()) {
                send(exchange, 404, new byte[0]);
            } else {
                send(exchange, 200, Files.readAllBytes(file.toPath()));
            }
        } else if (method.equals("POST") && path.equals("/api/v1/sendmail")) {
            Map<String, String> form = form(exchange);
            String mail = "From: " + form.get("from") + "\nTo: " + form.get("to") + "\nSubject: " + form.get("subject") + "\n\n" + form.get("textbody") + "\n";
            File file = new File(outbox, "mail-" + System.nanoTime() + ".txt");
            Files.write(file.toPath(), mail.getBytes(StandardCharsets.UTF_8));
            json(exchange, "{\"status\":\"sent\",\"file\":" + quote(file.getName()) + "}");
        } else if (method.equals("POST") && parts.length == 6 && path.startsWith("/api/v1/apps/") && parts[5].equals("device")) {
            Map<String, String> form = form(exchange);
            String line = parts[4] + " " + form.get("cyberoDeviceId") + " " + form.get("gcmDeviceId") + "\n";
            Files.write(new File(outbox, "devices.txt").toPath(), line.getBytes(StandardCharsets.UTF_8), StandardOpenOption.CREATE, StandardOpenOption.APPEND);
            json(exchange, "{\"status\":\"registered\",\"appId\":" + quote(parts[4]) + "}");
        } else {
            send(exchange, 404, new byte[0]);
        }
    }

    private static Map<String, String> form(HttpExchange exchange) throws IOException {
        String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        Map<String, String> form = new HashMap<>();
        for (String pair : body.split("&")) {
            if (pair.isEmpty()) continue;
            int eq = pair.indexOf('=');
            String name = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8");
            form.put(name, eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
        }
        return form;
    }

    private static String quote(String s) {
        return "\"" + s.replace("\\", "\\\\").replace("\"", "\\\"") + "\"";
    }

    private static void json(HttpExchange exchange, String body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", "application/json");
        send(exchange, 200, body.getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange exchange, int status, byte[] body) throws IOException {
        exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        if (body.length > 0) {
            OutputStream out = exchange.getResponseBody();
            out.write(body);
        }
    }
}
