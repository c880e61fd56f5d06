// Stand-in for the host IDE's marker of what stays available while indexes are built.
package com.intellij.openapi.project;

public interface DumbAware {
}
