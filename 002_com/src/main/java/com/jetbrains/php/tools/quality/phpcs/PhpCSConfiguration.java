/*
 * Holds one PHP_CodeSniffer setup: sniffer and beautifier paths, the chosen coding standards, a
 * per-file message cap and a timeout. The XML serializer sees the @Attribute getters, so the two
 * paths pass through serialize and deserialize while their plain accessors are @Transient.
 * Standards are stored as one separator-joined string and exposed as an array ending with the
 * Custom entry. clone copies every field, and compareTo puts a configuration presenting as Local
 * first.
 */
package com.jetbrains.php.tools.quality.phpcs;

import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.text.StringUtil;
import com.intellij.util.ArrayUtil;
import com.intellij.util.xmlb.annotations.Attribute;
import com.intellij.util.xmlb.annotations.Transient;
import com.jetbrains.php.tools.quality.QualityToolConfiguration;

import java.util.Arrays;
import java.util.stream.Collectors;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class PhpCSConfiguration implements QualityToolConfiguration {
  private String myPhpCodeSnifferPath = "";
  private String myStandards = "";
  private int myMaxMessagesPerFile = PhpCSConfigurationManager.DEFAULT_MAX_MESSAGES_PER_FILE;
  /**
   * Timeout in milliseconds, 5000 by default, read and written unchanged by getTimeout and
   * setTimeout.
   */
  private int myTimeoutMs = 5000;
  private String myPhpCodeBeautifierPath = "";

  @Override
  @Transient
  public String getToolPath() {
    return myPhpCodeSnifferPath;
  }

  @Override
  public void setToolPath(String phpCodeSnifferPath) {
    myPhpCodeSnifferPath = phpCodeSnifferPath;
  }

  @Transient
  public String getPhpCodeBeautifierPath() {
    return myPhpCodeBeautifierPath;
  }

  public void setPhpCodeBeautifierPath(String phpCodeBeautifierPath) {
    myPhpCodeBeautifierPath = phpCodeBeautifierPath;
  }

   @Attribute("tool_path")
  @Nullable
  public String getSerializedToolPath() {
    return serialize(myPhpCodeSnifferPath);
  }

  public void setSerializedToolPath(@Nullable String configurationFilePath) {
    myPhpCodeSnifferPath = deserialize(configurationFilePath);
  }

  @Attribute("beautifier_path")
  @Nullable
  public String getSerializedPhpCodeBeautifierPath() {
    return serialize(myPhpCodeBeautifierPath);
  }

  public void setSerializedPhpCodeBeautifierPath(@Nullable String configurationFilePath) {
    myPhpCodeBeautifierPath = deserialize(configurationFilePath);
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

  @Attribute("standards")
  public String getSerializedStandards() {
    return myStandards;
  }

  public void setSerializedStandards(String standards) {
    myStandards = standards;
  }

  @Transient
  public String[] getStandards() {
    // Splits on the separator and appends Custom: "PSR1;PSR2" gives [PSR1, PSR2, Custom], while an
    // empty string gives one empty entry followed by Custom.
    return ArrayUtil.append(myStandards.split(PhpCSConfigurationManager.STANDARDS_SEPARATOR), PhpCSConfigurationManager.CUSTOM_CODING_STANDARD);
  }

  /**
   * Drops every Custom entry before joining, so setStandards(getStandards()) restores the stored
   * string, for example [PSR1, PSR2, Custom] back to "PSR1;PSR2".
   */
  public void setStandards(String[] standards) {
    myStandards =
      Arrays.stream(standards).filter((it) -> !PhpCSConfigurationManager.CUSTOM_CODING_STANDARD.equals(it))
            .collect(Collectors.joining(PhpCSConfigurationManager.STANDARDS_SEPARATOR));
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

  @Override
  public PhpCSConfiguration clone() {
    final PhpCSConfiguration settings = new PhpCSConfiguration();
    clone(settings);
    return settings;
  }

  /**
   * Copies all five fields into the given target and returns it; a field added to this class must
   * be copied here too, or clones will lose it.
   */
  public PhpCSConfiguration clone(@NotNull final PhpCSConfiguration settings) {
    settings.myPhpCodeSnifferPath = myPhpCodeSnifferPath;
    settings.myPhpCodeBeautifierPath = myPhpCodeBeautifierPath;
    settings.myStandards = myStandards;
    settings.myMaxMessagesPerFile = myMaxMessagesPerFile;
    settings.myTimeoutMs = myTimeoutMs;
    return settings;
  }

  @Override
  public int compareTo(@NotNull QualityToolConfiguration o) {
    // Any other configuration type orders before this one; next, a name of Local comes first,
    // checked on this side before the other, and remaining names compare case-sensitively.
    if (!(o instanceof PhpCSConfiguration)) return 1;
    if (StringUtil.equals(this.getPresentableName(null), "Local")) return -1;
    if (StringUtil.equals(o.getPresentableName(null), "Local")) return 1;
    return StringUtil.compare(this.getPresentableName(null), o.getPresentableName(null), false);
  }
}
