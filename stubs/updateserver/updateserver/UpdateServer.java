// Stand-in for the update server (a host program that is not on this machine) that
// dravezo.updater.Updater asks: GET /cgi-bin/updates/Versions?os.version=...&application=...&version=...
// It answers with the update document in Versions.xml of its folder (stubs/updateserver), cut down
// to the asked application, with relative urls made absolute on the host that was asked, and it
// serves the files that the document's urls name out of that folder. Only on the test class path.
// Start it from the project's root (port 80 needs root): java stubs/updateserver/updateserver/UpdateServer.java [folder [port]]
package updateserver;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLConnection;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

public class UpdateServer {
  public static final String VERSIONS_PATH = "/cgi-bin/updates/Versions";

  private final File folder;
  private final HttpServer server;

  /** Serves the update document and files of folder on port, until stop(). */
  public UpdateServer(File folder, int port) throws IOException {
    this.folder = folder;
    server = HttpServer.create(new InetSocketAddress(port), 0);
    server.createContext("/", this::handle);
    server.start();
  }

  public void stop() {
    server.stop(0);
  }

  private void handle(HttpExchange exchange) throws IOException {
    try {
      String path = exchange.getRequestURI().getPath();
      // the document is read anew for each request, so that edits to the data file take effect
      Document document = DocumentBuilderFactory.newInstance().newDocumentBuilder()
          .parse(new File(folder, "Versions.xml"));
      URI base = URI.create("http://" + exchange.getRequestHeaders().getFirst("Host") + "/");
      NodeList urls = document.getElementsByTagName("url");
      for (int i = 0; i < urls.getLength(); i++)
        urls.item(i).setTextContent(base.resolve(urls.item(i).getTextContent().trim()).toString());
      if (!"GET".equals(exchange.getRequestMethod()))
        send(exchange, 405, "text/plain", "GET only");
      else if (VERSIONS_PATH.equals(path))
        answerVersions(exchange, document);
      else
        serveFile(exchange, document, path);
    } catch (Exception e) {
      send(exchange, 500, "text/plain", e.toString());
    }
  }

  /** The document with only the asked application's entries; 404 when it has none. */
  private void answerVersions(HttpExchange exchange, Document document) throws Exception {
    Map<String, String> params = new HashMap<String, String>();
    String query = exchange.getRequestURI().getRawQuery();
    for (String pair : null == query ? new String[0] : query.split("&")) {
      int eq = pair.indexOf('=');
      if (eq > 0)
        params.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
    }
    String application = params.get("application");
    System.out.println("Versions asked for " + application + " " + params.get("version") + " on " + params.get("os.version"));
    if (null == application) {
      send(exchange, 400, "text/plain", "no application named");
      return;
    }
    NodeList oses = document.getElementsByTagName("os");
    for (int i = oses.getLength() - 1; i >= 0; i--) {
      Element os = (Element) oses.item(i);
      NodeList apps = os.getElementsByTagName("application");
      for (int j = apps.getLength() - 1; j >= 0; j--)
        if (!application.equals(((Element) apps.item(j)).getAttribute("app")))
          os.removeChild(apps.item(j));
      if (0 == os.getElementsByTagName("application").getLength())
        os.getParentNode().removeChild(os);
    }
    if (0 == document.getElementsByTagName("os").getLength()) {
      send(exchange, 404, "text/plain", "no updates for " + application);
      return;
    }
    ByteArrayOutputStream out = new ByteArrayOutputStream();
    TransformerFactory.newInstance().newTransformer().transform(new DOMSource(document), new StreamResult(out));
    send(exchange, 200, "text/xml", out.toByteArray());
  }

  /** A file of the folder, when one of the document's urls names it on this host. */
  private void serveFile(HttpExchange exchange, Document document, String path) throws IOException {
    String host = exchange.getRequestHeaders().getFirst("Host");
    NodeList urls = document.getElementsByTagName("url");
    File file = new File(folder, path);
    for (int i = 0; i < urls.getLength(); i++) {
      URI url = URI.create(urls.item(i).getTextContent());
      if (url.getRawAuthority().equalsIgnoreCase(host) && path.equals(url.getPath()) && file.isFile()) {
        String type = URLConnection.guessContentTypeFromName(file.getName());
        send(exchange, 200, null == type ? "application/octet-stream" : type, Files.readAllBytes(file.toPath()));
        return;
      }
    }
    send(exchange, 404, "text/plain", "not found: " + path);
  }

  private static void send(HttpExchange exchange, int status, String type, String text) throws IOException {
    send(exchange, status, type, text.getBytes(StandardCharsets.UTF_8));
  }

  private static void send(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
    exchange.getResponseHeaders().set("Content-Type", type);
    exchange.sendResponseHeaders(status, body.length);
    try (OutputStream out = exchange.getResponseBody()) {
      out.write(body);
    }
  }

  public static void main(String[] args) throws IOException {
    File folder = new File(args.length > 0 ? args[0] : "stubs/updateserver");
    int port = args.length > 1 ? Integer.parseInt(args[1]) : 80;
    new UpdateServer(folder, port);
    System.out.println("Update server stand-in on port " + port + ", data from " + new File(folder, "Versions.xml"));
  }
}
