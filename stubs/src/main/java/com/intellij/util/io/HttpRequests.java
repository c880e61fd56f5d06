// Stand-in for the host IDE's HTTP requests: a GET whose response a processor reads; with the host's HTTP proxy set (HttpConfigurable), the request goes to the proxy with the whole URL (no tunnel).
package com.intellij.util.io;

import com.intellij.util.net.HttpConfigurable;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.net.HttpURLConnection;
import java.net.Socket;
import java.net.URL;
import java.nio.charset.StandardCharsets;

public final class HttpRequests {
  private HttpRequests() {
  }

  public static RequestBuilder request(String url) {
    return new RequestBuilder(url);
  }

  public interface RequestProcessor<T> {
    T process(Request request) throws IOException;
  }

  /** The response of a request. */
  public interface Request {
    Reader getReader() throws IOException;
  }

  public static final class RequestBuilder {
    private final String myUrl;

    private RequestBuilder(String url) {
      myUrl = url;
    }

    /** Sends the request and hands the response to the processor; a status other than 200 is an IOException. */
    public <T> T connect(RequestProcessor<T> processor) throws IOException {
      byte[] body = HttpConfigurable.getInstance().USE_HTTP_PROXY ? getThroughProxy() : getDirectly();
      return processor.process(() -> new InputStreamReader(new ByteArrayInputStream(body), StandardCharsets.UTF_8));
    }

    private byte[] getDirectly() throws IOException {
      HttpURLConnection connection = (HttpURLConnection)new URL(myUrl).openConnection();
      try {
        if (connection.getResponseCode() != 200) throw new IOException(myUrl + ": " + connection.getResponseCode() + " " + connection.getResponseMessage());
        try (InputStream in = connection.getInputStream()) {
          return in.readAllBytes();
        }
      }
      finally {
        connection.disconnect();
      }
    }

    private byte[] getThroughProxy() throws IOException {
      HttpConfigurable proxy = HttpConfigurable.getInstance();
      try (Socket socket = new Socket(proxy.PROXY_HOST, proxy.PROXY_PORT)) {
        String request = "GET " + myUrl + " HTTP/1.0\r\nHost: " + new URL(myUrl).getHost() + "\r\nConnection: close\r\n\r\n";
        socket.getOutputStream().write(request.getBytes(StandardCharsets.US_ASCII));
        InputStream in = socket.getInputStream();
        String status = readLine(in);
        if (!status.matches("HTTP/\\d\\.\\d 200.*")) throw new IOException(myUrl + ": " + status);
        while (!readLine(in).isEmpty()) {
          // the headers: the body runs to the end of the connection
        }
        return in.readAllBytes();
      }
    }

    private static String readLine(InputStream in) throws IOException {
      StringBuilder line = new StringBuilder();
      for (int c = in.read(); c != -1 && c != '\n'; c = in.read()) {
        if (c != '\r') line.append((char)c);
      }
      return line.toString();
    }
  }
}
