/*
 * Holds the path, message limit and timeout shared by local quality tool setups, and orders setups
 * so the one named "Local" comes first. The path is written to XML only through the serialized
 * accessors, with '/' separators, while the plain getter is kept out of serialization; the fixed
 * id and null interpreter id make every instance count as local.
 */
package com.jetbrains.php.tools.quality;

import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.text.StringUtil;
import com.intellij.util.xmlb.annotations.Attribute;
import com.intellij.util.xmlb.annotations.Transient;
import com.jetbrains.php.tools.quality.phpcs.PhpCSConfigurationManager;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * A local setup of a quality tool that keeps what every tool has: its path, the message limit and the timeout, persisted
 * through the annotated attributes.
 */
public abstract class QualityToolLocalConfiguration implements QualityToolConfiguration {
  private String myToolPath = "";
  /**
   * The PhpCS manager's default, used for every tool whose local setup extends this class.
   */
  private int myMaxMessagesPerFile = PhpCSConfigurationManager.DEFAULT_MAX_MESSAGES_PER_FILE;
  /**
   * Five seconds, since the interface gives the timeout in milliseconds.
   */
  private int myTimeoutMs = 5000;

  /**
   * Transient keeps the raw path out of the XML, so it is stored once, under tool_path.
   */
  @Override
  @Transient
  public String getToolPath() {
    return myToolPath;
  }

  @Override
  public void setToolPath(String toolPath) {
    myToolPath = toolPath;
  }

  @Attribute("tool_path")
  @Nullable
  public String getSerializedToolPath() {
    return serialize(myToolPath);
  }

  /**
   * A missing stored value comes back as "" through deserialize, so loading never leaves the path
   * null.
   */
  public void setSerializedToolPath(@Nullable String configurationFilePath) {
    myToolPath = deserialize(configurationFilePath);
  }

  @Override
  @Attribute("max_messages_per_file")
  public int getMaxMessagesPerFile() {
    return myMaxMessagesPerFile;
  }

  @Override
  public void setMaxMessagesPerFile(int maxMessagesPerFile) {
    myMaxMessagesPerFile = maxMessagesPerFile;
  }

  @Override
  @Attribute("timeout")
  public int getTimeout() {
    return myTimeoutMs;
  }

  @Override
  public void setTimeout(int timeout) {
    myTimeoutMs = timeout;
  }

  @Override
  @NotNull
  public String getPresentableName(@Nullable Project project) {
    return getId();
  }

  @NotNull
  @Override
  public String getId() {
    return "Local";
  }

  @Nullable
  @Override
  public String getInterpreterId() {
    return null;
  }

  /**
   * Same-class setups sort "Local" first, then by name, case-sensitively; for example "Local"
   * against "b" gives -1.
   */
  @Override
  public int compareTo(@NotNull QualityToolConfiguration o) {
    // A setup of another class always sorts before this one, whatever its name.
    if (o.getClass() != getClass()) return 1;
    if (StringUtil.equals(getPresentableName(null), "Local")) return -1;
    if (StringUtil.equals(o.getPresentableName(null), "Local")) return 1;
    return StringUtil.compare(getPresentableName(null), o.getPresentableName(null), false);
  }
}
