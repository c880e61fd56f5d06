/*
 * Holds nine text attribute keys, created once at class load, whose external names are DOCKERFILE_
 * followed by the constant's own name.
 */
package com.intellij.docker.dockerFile.highlighting.highlight;

import com.intellij.openapi.editor.colors.TextAttributesKey;

import static com.intellij.openapi.editor.colors.TextAttributesKey.createTextAttributesKey;

/**
 * The colour keys of Dockerfile text, as the highlighter uses them and the colour settings page lists them.
 */
public final class DockerSyntaxHighlighterColors {
  /**
   * The colour settings page test cuts DOCKERFILE_ off each external name and compares the rest
   * with its expected list, so a new key needs the same prefix.
   */
  public static final TextAttributesKey BRACKETS = createTextAttributesKey("DOCKERFILE_BRACKETS");
  public static final TextAttributesKey COMMA = createTextAttributesKey("DOCKERFILE_COMMA");
  public static final TextAttributesKey COMMENTS = createTextAttributesKey("DOCKERFILE_COMMENTS");
  public static final TextAttributesKey DOT = createTextAttributesKey("DOCKERFILE_DOT");
  public static final TextAttributesKey KEYWORD = createTextAttributesKey("DOCKERFILE_KEYWORD");
  public static final TextAttributesKey NUMBER = createTextAttributesKey("DOCKERFILE_NUMBER");
  public static final TextAttributesKey PARENTHS = createTextAttributesKey("DOCKERFILE_PARENTHS");
  public static final TextAttributesKey STRING = createTextAttributesKey("DOCKERFILE_STRING");
  public static final TextAttributesKey VARIABLE = createTextAttributesKey("DOCKERFILE_VARIABLE");

  /**
   * Not instantiable; the class only holds constants.
   */
  private DockerSyntaxHighlighterColors() {
  }
}
