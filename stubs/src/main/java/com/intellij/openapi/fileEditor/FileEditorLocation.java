// Stand-in for the host IDE's place in a file editor, for navigation history.
package com.intellij.openapi.fileEditor;

public interface FileEditorLocation {
}
