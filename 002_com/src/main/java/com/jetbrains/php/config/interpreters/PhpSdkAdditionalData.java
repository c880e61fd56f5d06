package com.jetbrains.php.config.interpreters;

import com.intellij.openapi.projectRoots.SdkAdditionalData;

import org.jdom.Element;
import org.jetbrains.annotations.NotNull;

/**
 * What a PHP interpreter keeps beside its path: the interpreter's id, and the path shown for it.
 */
public class PhpSdkAdditionalData implements SdkAdditionalData {
  private String myInterpreterId;
  private final String myPath;

  public PhpSdkAdditionalData(String interpreterId, @NotNull String path) {
    myInterpreterId = interpreterId;
    myPath = path;
  }

  public String getInterpreterId() {
    return myInterpreterId;
  }

  public void setInterpreterId(String interpreterId) {
    myInterpreterId = interpreterId;
  }

  @NotNull
  public String toPresentablePath() {
    return myPath;
  }

  /**
   * Writes what is kept beside the path; a local interpreter keeps nothing.
   */
  public void save(@NotNull Element element) {
  }
}
