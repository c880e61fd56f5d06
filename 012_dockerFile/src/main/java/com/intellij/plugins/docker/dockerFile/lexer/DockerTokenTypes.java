/*
 * Declares the token types the Dockerfile lexer returns, apart from the comment type: eighteen
 * command keywords, quoted strings, three kinds of number, operators, punctuation, plain symbols
 * and white space. As interface fields, each is created once and compared by identity.
 */
package com.intellij.plugins.docker.dockerFile.lexer;

import com.intellij.psi.tree.IElementType;

/**
 * The token types of Dockerfile text. A command keyword's debug name is the command as it is written.
 */
public interface DockerTokenTypes {
  /**
   * The lexer upper-cases a word and looks up this debug name, so FROM, from and From all give
   * FROM_KEYWORD.
   */
  IElementType ADD_KEYWORD = new IElementType("ADD");
  IElementType ARG_KEYWORD = new IElementType("ARG");
  IElementType CMD_KEYWORD = new IElementType("CMD");
  IElementType COPY_KEYWORD = new IElementType("COPY");
  IElementType ENTRYPOINT_KEYWORD = new IElementType("ENTRYPOINT");
  IElementType ENV_KEYWORD = new IElementType("ENV");
  IElementType EXPOSE_KEYWORD = new IElementType("EXPOSE");
  IElementType FROM_KEYWORD = new IElementType("FROM");
  IElementType HEALTHCHECK_KEYWORD = new IElementType("HEALTHCHECK");
  IElementType LABEL_KEYWORD = new IElementType("LABEL");
  IElementType MAINTAINER_KEYWORD = new IElementType("MAINTAINER");
  IElementType ONBUILD_KEYWORD = new IElementType("ONBUILD");
  IElementType RUN_KEYWORD = new IElementType("RUN");
  IElementType SHELL_KEYWORD = new IElementType("SHELL");
  IElementType STOPSIGNAL_KEYWORD = new IElementType("STOPSIGNAL");
  IElementType USER_KEYWORD = new IElementType("USER");
  IElementType VOLUME_KEYWORD = new IElementType("VOLUME");
  IElementType WORKDIR_KEYWORD = new IElementType("WORKDIR");

  IElementType DOUBLE_QUOTED_STRING = new IElementType("DOUBLE_QUOTED_STRING");
  IElementType SINGLE_QUOTED_STRING = new IElementType("SINGLE_QUOTED_STRING");
  /**
   * The three number types differ by the dots between digit runs: 8080 has none, 1.5 has one,
   * 1.2.3 has two. A digit run followed by a letter, as in 3rd, is a plain word.
   */
  IElementType INTEGER_LITERAL = new IElementType("INTEGER_LITERAL");
  IElementType FLOATING_POINT_LITERAL = new IElementType("FLOATING_POINT_LITERAL");
  IElementType VERSION_LITERAL = new IElementType("VERSION_LITERAL");
  /**
   * One of & | ; < >
   */
  IElementType SIMPLE_OPERATOR = new IElementType("SIMPLE_OPERATOR");
  /**
   * One of && || >>
   */
  IElementType COMPOSITE_OPERATOR = new IElementType("COMPOSITE_OPERATOR");
  /**
   * Each of these six is a single character, and the lexer picks among them by the position of [ ]
   * ( ) , . in one string.
   */
  IElementType DOT = new IElementType("DOT");
  IElementType COMMA = new IElementType("COMMA");
  IElementType LPAREN = new IElementType("LPAREN");
  IElementType RPAREN = new IElementType("RPAREN");
  IElementType LBRACKET = new IElementType("LBRACKET");
  IElementType RBRACKET = new IElementType("RBRACKET");
  /**
   * A word of the arguments, or a lone = or : between words.
   */
  IElementType REGULAR_SYMBOL = new IElementType("REGULAR_SYMBOL");
  /**
   * Blanks, a line end, or a line continuation.
   */
  IElementType WHITE_SPACE = new IElementType("WHITE_SPACE");
}
