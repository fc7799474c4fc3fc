// Stand-in for the weather data server and the YouTube data API that WeatherRepository fetches
// from: a small HTTP server on 127.0.0.1 that serves the data files shipped under stubs/data.
//
// A request path maps to the file of the same path under the data folder (a path without an
// extension to that path plus ".json"); the query is ignored.
// A dated name, "<name>-YYYYMMDD.json", is answered from "<name>-d<N>.json", where N counts the
// days from today to that date, so the files fit whatever today is. In text files "{{base}}"
// becomes this server's address, "{{today_ms}}" today's midnight in epoch milliseconds and
// "{{run}}" today's model run, yyyyMMdd00.
//
// Alone: java -cp target/classes stubs.WeatherServer [port] [data folder]
package stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.time.LocalDate;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.time.temporal.ChronoUnit;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class WeatherServer {
  private static final Pattern DATED = Pattern.compile("^(.*)-(\\d{8})\\.json$");
  private static final DateTimeFormatter DAY = DateTimeFormatter.ofPattern("yyyyMMdd");

  private final Path data;
  private HttpServer server;

  public WeatherServer(Path data) {
    this.data = data.toAbsolutePath().normalize();
  }

  /** Starts on the given port (0: any free one) and returns the base URL, e.g. http://127.0.0.1:8080 */
  public String start(int port) throws IOException {
    server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
    server.createContext("/", this::handle);
    server.start();
    return baseUrl();
  }

  public String baseUrl() {
    return "http://127.0.0.1:" + server.getAddress().getPort();
  }

  public void stop() {
    server.stop(0);
  }

  private void handle(HttpExchange exchange) throws IOException {
    try (exchange) {
      Path file = resolve(exchange.getRequestURI().getPath());
      if (file == null || !Files.isRegularFile(file)) {
        exchange.sendResponseHeaders(404, -1);
        return;
      }
      byte[] body = Files.readAllBytes(file);
      String type = contentType(file.getFileName().toString());
      if (type.startsWith("text") || type.startsWith("application")) {
        LocalDate today = LocalDate.now();
        body = new String(body, StandardCharsets.UTF_8)
            .replace("{{base}}", baseUrl())
            .replace("{{today_ms}}", Long.toString(today.atStartOfDay(ZoneId.systemDefault()).toInstant().toEpochMilli()))
            .replace("{{run}}", today.format(DAY) + "00")
            .getBytes(StandardCharsets.UTF_8);
      }
      exchange.getResponseHeaders().set("Content-Type", type);
      exchange.sendResponseHeaders(200, body.length);
      try (OutputStream out = exchange.getResponseBody()) {
        out.write(body);
      }
    }
  }

  /** The file that answers a request path, or null when the path leaves the data folder. */
  Path resolve(String path) {
    Matcher dated = DATED.matcher(path);
    if (dated.matches()) {
      long days = ChronoUnit.DAYS.between(LocalDate.now(), LocalDate.parse(dated.group(2), DAY));
      path = dated.group(1) + "-d" + days + ".json";
    }
    Path file = data.resolve(path.replaceFirst("^/+", "")).normalize();
    // An API path without an extension (e.g. /youtube/v3/playlistItems) is answered from <path>.json
    if (!Files.exists(file) && !file.getFileName().toString().contains(".")) {
      file = file.resolveSibling(file.getFileName() + ".json");
    }
    return file.startsWith(data) ? file : null;
  }

  private static String contentType(String name) {
    if (name.endsWith(".json")) return "application/json; charset=utf-8";
    if (name.endsWith(".rss") || name.endsWith(".xml")) return "application/rss+xml; charset=utf-8";
    if (name.endsWith(".png")) return "image/png";
    if (name.endsWith(".jpg")) return "image/jpeg";
    if (name.endsWith(".gif")) return "image/gif";
    return "text/plain; charset=utf-8";
  }

  public static void main(String[] args) throws IOException {
    int port = args.length > 0 ? Integer.parseInt(args[0]) : 8080;
    Path data = Paths.get(args.length > 1 ? args[1] : "stubs/data");
    System.out.println("Serving " + data + " at " + new WeatherServer(data).start(port));
  }
}
