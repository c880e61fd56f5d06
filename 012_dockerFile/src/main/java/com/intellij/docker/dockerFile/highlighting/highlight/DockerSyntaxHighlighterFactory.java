/*
 * Supplies the Dockerfile syntax highlighter through a base class that creates it on first request
 * and then reuses that one instance.
 */
package com.intellij.docker.dockerFile.highlighting.highlight;

import com.intellij.openapi.fileTypes.SingleLazyInstanceSyntaxHighlighterFactory;
import com.intellij.openapi.fileTypes.SyntaxHighlighter;

import org.jetbrains.annotations.NotNull;

public class DockerSyntaxHighlighterFactory extends SingleLazyInstanceSyntaxHighlighterFactory {
  @NotNull
  @Override
  protected SyntaxHighlighter createHighlighter() {
    return new DockerSyntaxHighlighter();
  }
}
