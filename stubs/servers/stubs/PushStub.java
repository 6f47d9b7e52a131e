/*
 * Stand-in for the push server, which can't be had here: devices connect to 127.0.0.1:5222 (stubs/hosts
 * points push.example at this machine) and name themselves with one line, "token<TAB>apiKey". A device
 * with another apiKey is refused. send() writes a notification to every device that is connected: one
 * line of name=value fields, tab-separated, each value URL-encoded.
 */
package stubs;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

public class PushStub {
    private static PushStub running = null;

    private final String apiKey;
    private final Map<String, Writer> devices = new ConcurrentHashMap<>();

    /** Starts the stand-in for devices that give this apiKey, or returns the running one. */
    public static synchronized PushStub start(int port, String apiKey) throws IOException {
        if (running == null) {
            running = new PushStub(new ServerSocket(port, 50, InetAddress.getLoopbackAddress()), apiKey);
        }
        return running;
    }

    private PushStub(ServerSocket server, String apiKey) {
        this.apiKey = apiKey;
        Thread accept = new Thread(() -> {
            while (true) {
                try {
                    Socket device = server.accept();
                    new Thread(() -> serve(device)).start();
                } catch (IOException e) {
                    return;
                }
            }
        });
        accept.setDaemon(true);
        accept.start();
    }

    /** Tokens of the devices connected now. */
    public Set<String> devices() {
        return devices.keySet();
    }

    public void send(Map<String, String> fields) throws IOException {
        StringBuilder line = new StringBuilder();
        for (Map.Entry<String, String> field : fields.entrySet()) {
            line.append(line.length() == 0 ? "" : "\t").append(field.getKey()).append('=')
                    .append(URLEncoder.encode(field.getValue(), StandardCharsets.UTF_8));
        }
        for (Writer device : devices.values()) {
            device.write(line + "\n");
            device.flush();
        }
    }

    private void serve(Socket socket) {
        String token = null;
        try (Socket device = socket) {
            BufferedReader in = new BufferedReader(new InputStreamReader(device.getInputStream(), StandardCharsets.UTF_8));
            String[] hello = String.valueOf(in.readLine()).split("\t");
            if (hello.length == 2 && hello[1].equals(apiKey)) {
                token = hello[0];
                devices.put(token, new OutputStreamWriter(device.getOutputStream(), StandardCharsets.UTF_8));
                while (in.readLine() != null) {
                    // the device stays until it disconnects
                }
            }
        } catch (IOException e) {
            // the device is gone
        }
        if (token != null) {
            devices.remove(token);
        }
    }
}
