// Stand-in for the host IDE's background highlighter of an editor; this host runs none.
package com.intellij.codeHighlighting;

public interface BackgroundEditorHighlighter {
}
