// Stand-in for the app's question and reward server, which can't be had here. It answers GET for
// /coin.json, /question.json and /math.json on localhost at the port that strings.xml names, from
// the JSON files of a data folder (stubs/server/data unless another is given), and 404 for
// anything else. Start it on its own with: java stubs/server/stub/QuestionServer.java [folder]
package stub;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

public class QuestionServer {
    public static final int PORT = 8731;
    static final List<String> PATHS = List.of("/coin.json", "/question.json", "/math.json");

    public static HttpServer start(Path data) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), PORT), 0);
        server.createContext("/", exchange -> {
            String path = exchange.getRequestURI().getPath();
            Path file = data.resolve(path.substring(1));
            if (exchange.getRequestMethod().equals("GET") && PATHS.contains(path) && Files.isRegularFile(file)) {
                byte[] body = Files.readAllBytes(file);
                exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
                exchange.sendResponseHeaders(200, body.length);
                try (OutputStream out = exchange.getResponseBody()) {
                    out.write(body);
                }
            } else {
                exchange.sendResponseHeaders(404, -1);
            }
            exchange.close();
        });
        server.start();
        return server;
    }

    public static void main(String[] args) throws IOException {
        start(Path.of(args.length > 0 ? args[0] : "stubs/server/data"));
        System.out.println("Question server on http://localhost:" + PORT);
    }
}
