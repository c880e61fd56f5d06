package com.jetbrains.php.lang.inspections;

import com.intellij.codeInspection.LocalInspectionTool;

/**
 * The base of the PHP inspections.
 */
public abstract class PhpInspection extends LocalInspectionTool {
  /** The settings group of the PHP inspections that belong to no narrower one. */
  public static final String[] GROUP_PATH_GENERAL = {"PHP", "General"};
}
