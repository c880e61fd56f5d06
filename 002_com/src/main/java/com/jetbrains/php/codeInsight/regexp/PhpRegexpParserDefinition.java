/*
 * Sets up how regular expressions that belong to PHP code are lexed, parsed and wrapped as files,
 * by plugging PHP-specific choices into the generic regexp parser definition. Lexer and parser are
 * built from the same capability set, so both accept the same syntax. The resulting files get the
 * PHP regexp file node type and the PHP regexp language.
 */
package com.jetbrains.php.codeInsight.regexp;

import com.intellij.lang.PsiParser;
import com.intellij.lexer.Lexer;
import com.intellij.openapi.project.Project;
import com.intellij.psi.FileViewProvider;
import com.intellij.psi.PsiFile;
import com.intellij.psi.tree.IFileElementType;
import com.jetbrains.php.lang.parser.PhpElementTypes;

import java.util.EnumSet;

import org.intellij.lang.regexp.RegExpCapability;
import org.intellij.lang.regexp.RegExpFile;
import org.intellij.lang.regexp.RegExpLexer;
import org.intellij.lang.regexp.RegExpParser;
import org.intellij.lang.regexp.RegExpParserDefinition;
import org.jetbrains.annotations.NotNull;

public class PhpRegexpParserDefinition extends RegExpParserDefinition {
  /**
   * Regexp syntax features turned on for PHP patterns, such as POSIX bracket expressions, PCRE
   * back references and caret-negated properties. It is public and shared by both factory methods
   * below, so a feature added here reaches lexer and parser together.
   */
  public static final EnumSet<RegExpCapability> CAPABILITIES = EnumSet.of(RegExpCapability.DANGLING_METACHARACTERS,
                                                                        RegExpCapability.OMIT_NUMBERS_IN_QUANTIFIERS,
                                                                        RegExpCapability.POSIX_BRACKET_EXPRESSIONS,
                                                                        RegExpCapability.UNICODE_CATEGORY_SHORTHAND,
                                                                        RegExpCapability.EXTENDED_UNICODE_CHARACTER,
                                                                        RegExpCapability.ONE_HEX_CHAR_ESCAPE,
                                                                        RegExpCapability.ALLOW_HORIZONTAL_WHITESPACE_CLASS,
                                                                        RegExpCapability.PCRE_BACK_REFERENCES,
                                                                        RegExpCapability.CARET_NEGATED_PROPERTIES);

  @Override
  public @NotNull Lexer createLexer(Project project) {
    // Uses the same capability set as the parser; if the two differed, the lexer could emit tokens
    // the parser rejects.
    return new RegExpLexer(CAPABILITIES);
  }

  @Override
  public PsiParser createParser(Project project) {
    return new RegExpParser(CAPABILITIES);
  }

  @Override
  public IFileElementType getFileNodeType() {
    // A PHP-specific root node type, so these trees are told apart from regexp files of other
    // languages.
    return PhpElementTypes.PHP_REGEXP_FILE;
  }

  @Override
  public PsiFile createFile(final FileViewProvider viewProvider) {
    // The standard regexp file class is reused, tagged with the PHP regexp language instead of the
    // generic one.
    return new RegExpFile(viewProvider, PhpRegexpLanguage.INSTANCE);
  }
}
