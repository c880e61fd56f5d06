// Stand-in for the host IDE's askpass callback service: writes the askpass script and keeps the handlers; the XML-RPC server is not rebuilt, so its port is 0.
package com.intellij.externalProcessAuthHelper;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

public final class XmlRpcNativeSshService {
  private final Map<UUID, NativeSshGuiAuthenticator> myHandlers = new ConcurrentHashMap<>();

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

  public int getXmlRcpPort() {
    return 0;
  }
}
