/*
 * Tests the project's php-cgi service against a real php-cgi beside the test interpreter, speaking
 * FastCGI over a loopback socket. One test sends a GET request for a small script and checks that
 * clearing the interpreter stops the process; the other uses an interpreter without php-cgi beside
 * it and checks the logged message. request and record write and read the FastCGI records by hand.
 */
package com.jetbrains.php.builtInWebServer;

import com.intellij.execution.process.OSProcessHandler;
import com.intellij.openapi.project.Project;
import com.jetbrains.php.config.PhpProjectWorkspaceConfiguration;
import com.jetbrains.php.config.interpreters.PhpTestInterpreters;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.Timeout;
import org.junit.jupiter.api.io.TempDir;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.logging.Handler;
import java.util.logging.LogRecord;
import java.util.logging.Logger;

import static org.junit.jupiter.api.Assertions.*;

@Timeout(60)
class PhpCgiServiceTest {
  @Test
  void phpCgiBesideTheInterpreterAnswersAFastCgiRequestAndStopsWhenTheInterpreterChanges(@TempDir Path dir) throws Exception {
    Path script = Files.writeString(dir.resolve("hello.php"), "<?php echo 'Hello ', $_GET['name'];");
    Project project = PhpTestInterpreters.openWithInterpreter(dir, PhpTestInterpreters.PHP);
    PhpCgiService service = project.getService(PhpCgiService.class);

    OSProcessHandler handler = service.getProcessHandler().get();
    assertNotNull(handler);
    assertTrue(handler.getCommandLine().matches("/usr/bin/php-cgi -e -b 127\\.0\\.0\\.1:\\d+"), handler.getCommandLine());
    String response = request(service.getProcessHandler().getPort(), Map.of(
      "SCRIPT_FILENAME", script.toString(), "REQUEST_METHOD", "GET", "QUERY_STRING", "name=FastCGI", "REDIRECT_STATUS", "200"));
    // The script echoes 'Hello ' followed by the name query parameter, so with name=FastCGI the
    // body after the blank line that ends the headers is Hello FastCGI.
    assertTrue(response.endsWith("\r\n\r\nHello FastCGI"), response);

    PhpProjectWorkspaceConfiguration.getInstance(project).setInterpreterName(null);
    // Clearing the interpreter name must stop the process at once and reset the port to -1.
    assertTrue(handler.isProcessTerminated());
    assertEquals(-1, service.getProcessHandler().getPort());
  }

  @Test
  void withNoPhpCgiBesideTheInterpreterItNotifiesAndStartsNothing(@TempDir Path dir) throws Exception {
    // The link lies in a fresh bin folder, so although it runs the real interpreter, no php-cgi
    // sits beside it.
    Path php = Files.createSymbolicLink(Files.createDirectory(dir.resolve("bin")).resolve("php"), Path.of(PhpTestInterpreters.PHP));
    Project project = PhpTestInterpreters.openWithInterpreter(dir, php.toString());
    List<String> notified = new ArrayList<>();
    Handler log = new Handler() {
      @Override
      public void publish(LogRecord record) {
        notified.add(record.getMessage());
      }

      @Override
      public void flush() {
      }

      @Override
      public void close() {
      }
    };
    Logger.getLogger("PHP-CGI").addHandler(log);
    try {
      assertNull(project.getService(PhpCgiService.class).getProcessHandler().get());
    }
    finally {
      Logger.getLogger("PHP-CGI").removeHandler(log);
    }
    assertEquals(List.of("PHP CGI can't be started: No php-cgi beside the interpreter " + php + ": install the PHP CGI binary there."), notified);
  }

  /** Sends one FastCGI request with the parameters and no body; answers what the responder wrote to its standard output. */
  private static String request(int port, Map<String, String> params) throws IOException {
    try (Socket socket = new Socket(InetAddress.getLoopbackAddress(), port)) {
      OutputStream out = socket.getOutputStream();
      record(out, 1, new byte[]{0, 1, 0, 0, 0, 0, 0, 0});
      ByteArrayOutputStream pairs = new ByteArrayOutputStream();
      params.forEach((name, value) -> {
        // Each length is written as a single byte holding the string's char count, so names and
        // values must be ASCII and shorter than 128 characters.
        pairs.write(name.length());
        pairs.write(value.length());
        pairs.writeBytes(name.getBytes(StandardCharsets.UTF_8));
        pairs.writeBytes(value.getBytes(StandardCharsets.UTF_8));
      });
      record(out, 4, pairs.toByteArray());
      // An empty params record ends the parameters, and an empty stdin record (type 5) says the
      // request has no body.
      record(out, 4, new byte[0]);
      record(out, 5, new byte[0]);
      DataInputStream in = new DataInputStream(socket.getInputStream());
      ByteArrayOutputStream stdout = new ByteArrayOutputStream();
      while (true) {
        // Each header holds the version, type, request id, content length, padding length and a
        // reserved byte; only the type and the two lengths are used.
        in.readUnsignedByte();
        int type = in.readUnsignedByte();
        in.readUnsignedShort();
        byte[] content = new byte[in.readUnsignedShort()];
        int padding = in.readUnsignedByte();
        in.readUnsignedByte();
        in.readFully(content);
        in.skipNBytes(padding);
        // Standard output records (type 6) are gathered until the end-request record (type 3); if
        // the connection closes first, the read ends in an EOFException.
        if (type == 6) stdout.writeBytes(content);
        if (type == 3) return stdout.toString(StandardCharsets.UTF_8);
      }
    }
  }

  private static void record(OutputStream out, int type, byte[] content) throws IOException {
    // The header is version 1, the type, request id 1, the content length big-endian (300 bytes
    // gives 1 and 44) and no padding, so content must fit in 65535 bytes.
    out.write(new byte[]{1, (byte)type, 0, 1, (byte)(content.length >> 8), (byte)content.length, 0, 0});
    out.write(content);
  }
}
