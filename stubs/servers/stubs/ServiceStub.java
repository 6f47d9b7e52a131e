/*
 * Stand-in for the service at https://service.example that DataTool and UpdateApp call, which can't
 * be had here: a small HTTPS server on 127.0.0.1:443 (stubs/hosts points the name at this machine),
 * with the key the build makes in target/stub.p12 (javax.net.ssl.keyStore, set in the pom).
 * It keeps the members that register, the newest version and the domains that have members, and
 * answers each request from what it keeps; the update file is one the run makes.
 */
package stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.ConcurrentHashMap;

import javax.net.ssl.SSLContext;

import org.json.JSONException;
import org.json.JSONObject;

public class ServiceStub {
    public static final String UPDATE_URL = "https://service.example/download/update.apk";

    private static ServiceStub running = null;

    private final HttpsServer server;
    private final Map<String, Map<String, String>> members = new ConcurrentHashMap<>();
    private final Map<String, Boolean> memberDomains = new ConcurrentHashMap<>();
    private volatile JSONObject version = null;
    private final byte[] update = new byte[64 * 1024];

    /** Starts the stand-in, or empties the running one. */
    public static synchronized ServiceStub start() throws IOException, GeneralSecurityException {
        if (running == null) {
            running = new ServiceStub();
        }
        running.members.clear();
        running.memberDomains.clear();
        running.version = null;
        return running;
    }

    /** Stops it: the app then finds no server. */
    public static synchronized void stop() {
        if (running != null) {
            running.server.stop(0);
            running = null;
        }
    }

    private ServiceStub() throws IOException, GeneralSecurityException {
        new Random().nextBytes(update);
        server = HttpsServer.create(new InetSocketAddress("127.0.0.1", 443), 0);
        server.setHttpsConfigurator(new HttpsConfigurator(SSLContext.getDefault()));
        server.createContext("/front/app/appMemberAction.do", exchange -> answer(exchange, () -> member(params(exchange))));
        server.createContext("/front/app/appVersionAction.do", exchange -> answer(exchange,
                () -> version != null ? reply("1", "data", version) : reply("0", "mess", "没有版本信息")));
        server.createContext("/front/app/appDataAction.do", exchange -> answer(exchange, () -> reply("1", "data",
                new JSONObject().put("ismember", memberDomains.getOrDefault(params(exchange).get("domain"), false) ? "1" : "0"))));
        server.createContext("/download/update.apk", this::download);
        server.start();
    }

    public void setVersion(int code, String name, String note) throws JSONException {
        version = new JSONObject().put("versionCode", code).put("versionName", name).put("url", UPDATE_URL)
                .put("date", new SimpleDateFormat("yyyy-MM-dd").format(new Date())).put("note", note);
    }

    public void setMember(String domain, boolean hasMembers) {
        memberDomains.put(domain, hasMembers);
    }

    /** The file that the update url serves. */
    public byte[] update() {
        return update;
    }

    /** What the service keeps of a member, or null. */
    public Map<String, String> member(String account) {
        return members.get(account);
    }

    private JSONObject member(Map<String, String> params) throws JSONException {
        String account = params.get("account");
        Map<String, String> member = members.get(account);
        if ("register".equals(params.get("action"))) {
            if (member != null) {
                return reply("0", "mess", "账号已存在");
            }
            member = new HashMap<>(params);
            member.put("regtime", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
            members.put(account, member);
            return reply("1", "data", new JSONObject().put("regtime", member.get("regtime")));
        }
        if ("login".equals(params.get("action")) && member != null && member.get("password").equals(params.get("password"))) {
            return reply("1", "data", new JSONObject().put("regtime", member.get("regtime"))
                    .put("mobile", member.get("mobile")).put("note", member.get("note")));
        }
        return reply("0", "mess", "账号或密码错误");
    }

    private static JSONObject reply(String code, String name, Object value) throws JSONException {
        return new JSONObject().put("code", code).put(name, value);
    }

    /** The query's and the form's fields together. */
    private static Map<String, String> params(HttpExchange exchange) throws IOException {
        Map<String, String> params = new HashMap<>();
        String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        for (String pair : (exchange.getRequestURI().getRawQuery() + "&" + body).split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                params.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
            }
        }
        return params;
    }

    private interface Answer {
        JSONObject get() throws IOException, JSONException;
    }

    private static void answer(HttpExchange exchange, Answer answer) throws IOException {
        try {
            send(exchange, answer.get().toString().getBytes(StandardCharsets.UTF_8), 0);
        } catch (JSONException e) {
            throw new IOException(e);
        }
    }

    /** Sends the update file in pieces, as a real network would. */
    private void download(HttpExchange exchange) throws IOException {
        send(exchange, update, 50);
    }

    private static void send(HttpExchange exchange, byte[] body, int pauseMillis) throws IOException {
        exchange.sendResponseHeaders(200, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            for (int from = 0; from < body.length; from += 8192) {
                out.write(body, from, Math.min(8192, body.length - from));
                out.flush();
                Thread.sleep(pauseMillis);
            }
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
        exchange.close();
    }
}
