package com.jetbrains.php.debug.xdebug.dbgp.messages;

import com.jetbrains.php.debug.xdebug.dbgp.DbgpUtil;

import org.jdom.Element;
import org.jdom.Namespace;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * The engine's first packet: the IDE key of the session, the script's file URI, the engine's and PHP's versions.
 */
public class InitNotification extends DbgpInputMessage {
  private String mySessionId;
  private String myFileUri;
  private String myEngineVersion;
  private String myLanguageVersion;

  @NotNull
  @Override
  public DbgpInputMessage deserialize(@NotNull Element packet) {
    super.deserialize(packet);
    mySessionId = packet.getAttributeValue(DbgpUtil.ATTR_IDEKEY, "");
    myFileUri = packet.getAttributeValue("fileuri", "");
    Element engine = packet.getChild("engine", DbgpUtil.DBGP_NAMESPACE);
    myEngineVersion = engine == null ? null : engine.getAttributeValue("version");
    // the xdebug prefix is bound to another URI by newer engines than DbgpUtil.XDEBUG_NAMESPACE names
    Namespace xdebug = packet.getNamespace(DbgpUtil.XDEBUG_NAMESPACE_PREFIX);
    myLanguageVersion = xdebug == null ? null : packet.getAttributeValue("language_version", xdebug);
    return this;
  }

  @NotNull
  public String getSessionId() {
    return mySessionId;
  }

  @NotNull
  public String getFileUri() {
    return myFileUri;
  }

  @Nullable
  public String getEngineVersion() {
    return myEngineVersion;
  }

  @Nullable
  public String getLanguageVersion() {
    return myLanguageVersion;
  }
}
