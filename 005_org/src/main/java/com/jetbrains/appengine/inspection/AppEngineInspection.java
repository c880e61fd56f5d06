package com.jetbrains.appengine.inspection;

import com.intellij.codeInspection.LocalInspectionTool;

/**
 * Base of the App Engine inspections.
 */
public abstract class AppEngineInspection extends LocalInspectionTool {
}
