// Stand-in for the host IDE's askpass callback service: writes the askpass script, keeps the handlers and, in place of the XML-RPC server, answers the script's prompts through them from a small server on 127.0.0.1.
package com.intellij.externalProcessAuthHelper;

import com.intellij.openapi.diagnostic.Logger;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

public final class XmlRpcNativeSshService {
  private static final Logger LOG = Logger.getInstance(XmlRpcNativeSshService.class);
  private final Map<UUID, NativeSshGuiAuthenticator> myHandlers = new ConcurrentHashMap<>();
  private ServerSocket myServer;

  public File getScriptPath(String prefix, ScriptGeneratorImpl generator, boolean useBatchFile) throws IOException {
    File script = File.createTempFile(prefix, useBatchFile ? ".sh" : "");
    script.deleteOnExit();
    Files.writeString(script.toPath(), generator.commandLine());
    if (!script.setExecutable(true)) throw new IOException("can't make " + script + " executable");
    return script;
  }

  public UUID registerHandler(NativeSshGuiAuthenticator handler) {
    UUID key = UUID.randomUUID();
    myHandlers.put(key, handler);
    return key;
  }

  /** The port of the callback server, started on first use. */
  public synchronized int getXmlRcpPort() throws IOException {
    if (myServer == null) {
      myServer = new ServerSocket(0, 50, InetAddress.getLoopbackAddress());
      Thread thread = new Thread(this::serve, "askpass callback server");
      thread.setDaemon(true);
      thread.start();
    }
    return myServer.getLocalPort();
  }

  /** A script sends its handler's id and its prompt, a line each; the handler's answer goes back as a line, a refusal as none. */
  private void serve() {
    while (true) {
      try (Socket socket = myServer.accept()) {
        BufferedReader in = new BufferedReader(new InputStreamReader(socket.getInputStream(), StandardCharsets.UTF_8));
        NativeSshGuiAuthenticator handler = myHandlers.get(UUID.fromString(in.readLine()));
        String answer = handler == null ? null : handler.handleInput(in.readLine());
        if (answer != null) socket.getOutputStream().write((answer + "\n").getBytes(StandardCharsets.UTF_8));
      }
      catch (IOException | RuntimeException e) {
        LOG.warn("askpass callback failed", e);
      }
    }
  }
}
