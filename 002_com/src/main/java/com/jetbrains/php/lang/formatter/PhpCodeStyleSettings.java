package com.jetbrains.php.lang.formatter;

import com.intellij.psi.codeStyle.CodeStyleSettings;
import com.intellij.psi.codeStyle.CommonCodeStyleSettings;
import com.intellij.psi.codeStyle.CustomCodeStyleSettings;
import com.jetbrains.php.lang.psi.elements.PhpModifier;

/**
 * The PHP code style of a project.
 */
public class PhpCodeStyleSettings extends CustomCodeStyleSettings {
  /**
   * Whether doc comments name classes by their fully qualified names.
   */
  public boolean PHPDOC_USE_FQCN = false;
  /**
   * Where null goes in a union type of a doc comment.
   */
  public PhpDocNullPosition NULL_TYPE_POSITION = PhpDocNullPosition.DONT_FORCE;

  /**
   * Whether the formatter writes keywords, casts and built-in type names in lower case.
   */
  public boolean LOWER_CASE_KEYWORDS = true;
  public boolean LOWER_CASE_BOOLEAN_CONST = false;
  public boolean UPPER_CASE_BOOLEAN_CONST = false;
  public boolean LOWER_CASE_NULL_CONST = false;
  public boolean UPPER_CASE_NULL_CONST = false;
  public ElseIfStyle ELSE_IF_STYLE = ElseIfStyle.AS_IS;

  public boolean CONCAT_SPACES = true;
  public boolean SPACES_AROUND_ARROW = false;
  public boolean SPACES_AROUND_NULL_COALESCE_OPERATOR = true;
  public boolean SPACE_AROUND_ASSIGNMENT_IN_DECLARE = false;
  public boolean SPACE_BEFORE_COLON_IN_RETURN_TYPE = false;
  public boolean SPACE_AFTER_COLON_IN_RETURN_TYPE = true;
  public boolean SPACE_BEFORE_UNARY_NOT = false;
  public boolean SPACE_AFTER_UNARY_NOT = false;
  public boolean SPACE_BETWEEN_TERNARY_QUEST_AND_COLON = false;
  public boolean SPACES_AROUND_VAR_WITHIN_BRACKETS = false;
  public boolean SPACES_WITHIN_SHORT_ECHO_TAGS = true;
  public boolean SPACE_BEFORE_CLOSURE_LEFT_PARENTHESIS = true;
  public boolean SPACE_BEFORE_SHORT_CLOSURE_LEFT_PARENTHESIS = false;

  public int BLANK_LINES_AROUND_CONSTANTS = 0;
  public int BLANK_LINES_BETWEEN_IMPORTS = 0;
  public int BLANK_LINES_AFTER_OPENING_TAG = 0;
  public int BLANK_LINES_AFTER_FUNCTION = 1;
  public int BLANK_LINES_BEFORE_RETURN_STATEMENT = 0;
  public int KEEP_BLANK_LINES_AFTER_LBRACE = 2;

  public boolean IF_LPAREN_ON_NEXT_LINE = false;
  public boolean IF_RPAREN_ON_NEXT_LINE = false;
  public int ANONYMOUS_BRACE_STYLE = CommonCodeStyleSettings.END_OF_LINE;
  public int NAMESPACE_BRACE_STYLE = CommonCodeStyleSettings.END_OF_LINE;
  /**
   * 0: as written, 1: always, 2: never.
   */
  public int PLACE_PARENS_FOR_CONSTRUCTOR = 0;
  public boolean KEEP_RPAREN_AND_LBRACE_ON_ONE_LINE = false;
  public boolean ALIGN_ASSIGNMENTS = false;
  public boolean ALIGN_CLASS_CONSTANTS = false;
  public boolean MULTILINE_CHAINED_CALLS_SEMICOLON_ON_NEW_LINE = false;
  public boolean ALIGN_KEY_VALUE_PAIRS = false;
  public boolean RETURN_TYPE_ON_NEW_LINE = false;
  public boolean ALIGN_INLINE_COMMENTS = false;
  public boolean NEW_LINE_AFTER_PHP_OPENING_TAG = false;
  public int GROUP_USE_WRAP = CommonCodeStyleSettings.WRAP_AS_NEEDED;
  /**
   * The access of the fields that code generation declares.
   */
  public PhpModifier.Access FIELDS_DEFAULT_VISIBILITY = PhpModifier.Access.PRIVATE;

  public PhpCodeStyleSettings(CodeStyleSettings container) {
    super("PhpCodeStyleSettings", container);
  }

  public enum PhpDocNullPosition {
    DONT_FORCE, IN_THE_BEGINNING, IN_THE_END
  }

  /**
   * How "else if" is written: as it is, as one elseif, or as else and if.
   */
  public enum ElseIfStyle {
    AS_IS, COMBINE, SEPARATE
  }
}
