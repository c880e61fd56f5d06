// Stand-in for the host IDE's mark of an inspection whose fixes code cleanup may apply.
package com.intellij.codeInspection;

public interface CleanupLocalInspectionTool {
}
