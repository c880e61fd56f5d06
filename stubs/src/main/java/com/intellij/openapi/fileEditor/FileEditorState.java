// Stand-in for the host IDE's saved state of a file editor (scroll and caret positions).
package com.intellij.openapi.fileEditor;

public interface FileEditorState {
}
