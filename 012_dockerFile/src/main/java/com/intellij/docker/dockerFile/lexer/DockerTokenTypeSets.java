/*
 * Gathers token types into sets that the lexer and parser check membership against, and adds the
 * comment token type.
 */
package com.intellij.docker.dockerFile.lexer;

import com.intellij.psi.tree.IElementType;
import com.intellij.psi.tree.TokenSet;

import static com.intellij.plugins.docker.dockerFile.lexer.DockerTokenTypes.*;

public final class DockerTokenTypeSets {
  /**
   * A line whose first character past blanks is #.
   */
  public static final IElementType SINGLE_LINE_COMMENT = new IElementType("SINGLE_LINE_COMMENT");

  /**
   * All eighteen command keywords; the lexer takes a word for a command only if its type is here,
   * and the parser starts a new instruction at each one.
   */
  public static final TokenSet COMMANDS = TokenSet.create(
    ADD_KEYWORD, ARG_KEYWORD, CMD_KEYWORD, COPY_KEYWORD, ENTRYPOINT_KEYWORD, ENV_KEYWORD, EXPOSE_KEYWORD, FROM_KEYWORD,
    HEALTHCHECK_KEYWORD, LABEL_KEYWORD, MAINTAINER_KEYWORD, ONBUILD_KEYWORD, RUN_KEYWORD, SHELL_KEYWORD, STOPSIGNAL_KEYWORD,
    USER_KEYWORD, VOLUME_KEYWORD, WORKDIR_KEYWORD);

  public static final TokenSet STRING_PARTS = TokenSet.create(DOUBLE_QUOTED_STRING, SINGLE_QUOTED_STRING);

  private DockerTokenTypeSets() {
  }
}
