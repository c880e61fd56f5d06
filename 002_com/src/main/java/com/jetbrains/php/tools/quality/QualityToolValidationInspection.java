package com.jetbrains.php.tools.quality;

import com.intellij.codeInspection.LocalInspectionTool;

import org.jetbrains.annotations.NotNull;

/**
 * The inspection a quality tool reports under: it holds the tool's options, and its annotator runs the tool.
 */
public abstract class QualityToolValidationInspection extends LocalInspectionTool {
  public abstract String getToolName();

  @NotNull
  protected abstract QualityToolAnnotator getAnnotator();
}
