// Stand-in for the host IDE's RegExp plug-in: the syntax a regular expression dialect allows beyond the plain one.
package org.intellij.lang.regexp;

public enum RegExpCapability {
  /** A "{" that opens no quantifier is a plain character. */
  DANGLING_METACHARACTERS,
  /** A quantifier may leave out its lower bound: {,3}. */
  OMIT_NUMBERS_IN_QUANTIFIERS,
  /** [:alpha:] and the like inside a class. */
  POSIX_BRACKET_EXPRESSIONS,
  UNICODE_CATEGORY_SHORTHAND,
  EXTENDED_UNICODE_CHARACTER,
  ONE_HEX_CHAR_ESCAPE,
  ALLOW_HORIZONTAL_WHITESPACE_CLASS,
  /** Back references written \g{1}, \g1 or \k<name>. */
  PCRE_BACK_REFERENCES,
  CARET_NEGATED_PROPERTIES
}
