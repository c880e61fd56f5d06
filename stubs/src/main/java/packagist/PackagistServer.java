// Replacement for Packagist: an HTTP server on 127.0.0.1 that serves the package list and package JSON from a folder; the host's HTTP proxy setting points requests here.
package packagist;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.stream.Collectors;
import java.util.stream.Stream;

/**
 * Answers a GET by the path of its URL, whole URLs (as a proxy is asked) included:
 * <pre>
 * /packages/list.json              {"packageNames": [...]}: the vendor/name of each packages/vendor/name.json in the folder
 * /packages/vendor/name.json       that file of the folder
 * </pre>
 * Anything else gives 404.
 */
public final class PackagistServer implements AutoCloseable {
  private final HttpServer myServer;
  private final Path myFolder;

  /** Starts the server on the port of 127.0.0.1, a free one for 0, serving the folder. */
  public PackagistServer(int port, Path folder) throws IOException {
    myFolder = folder.toAbsolutePath().normalize();
    myServer = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
    myServer.createContext("/", this::handle);
    myServer.start();
  }

  public int getPort() {
    return myServer.getAddress().getPort();
  }

  @Override
  public void close() {
    myServer.stop(0);
  }

  public static void main(String[] args) throws IOException {
    PackagistServer server = new PackagistServer(args.length > 1 ? Integer.parseInt(args[1]) : 0, Path.of(args.length > 0 ? args[0] : "."));
    System.out.println("Packagist replacement on 127.0.0.1:" + server.getPort() + " (set it as the HTTP proxy)");
  }

  private void handle(HttpExchange exchange) throws IOException {
    try (exchange) {
      String path = exchange.getRequestURI().getPath();
      Path packages = myFolder.resolve("packages");
      byte[] body = null;
      if (path.equals("/packages/list.json")) {
        List<String> names;
        try (Stream<Path> files = Files.exists(packages) ? Files.walk(packages, 2) : Stream.empty()) {
          names = files.filter(file -> file.toString().endsWith(".json") && packages.relativize(file).getNameCount() == 2)
            .map(file -> packages.relativize(file).toString().replace('\\', '/').replaceAll("\\.json$", "")).sorted().toList();
        }
        body = names.stream().map(name -> "\"" + name + "\"").collect(Collectors.joining(",", "{\"packageNames\":[", "]}"))
          .getBytes(StandardCharsets.UTF_8);
      }
      else if (path.startsWith("/packages/")) {
        Path file = myFolder.resolve(path.substring(1)).normalize();
        if (file.startsWith(packages) && Files.isRegularFile(file)) body = Files.readAllBytes(file);
      }
      if (body == null) {
        exchange.sendResponseHeaders(404, -1);
        return;
      }
      exchange.getResponseHeaders().set("Content-Type", "application/json");
      exchange.sendResponseHeaders(200, body.length);
      exchange.getResponseBody().write(body);
    }
  }
}
