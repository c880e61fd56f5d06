// Stand-in for the host IDE's common code style settings: the options that every language's formatter shares (those the code sets), with the language's indent options.
package com.intellij.psi.codeStyle;

import com.intellij.lang.Language;

/**
 * Plain public option fields with their starting values, and the language fixed when the object is
 * made. Each instance owns a single IndentOptions, and getIndentOptions hands back that same
 * object on every call, so callers change indents in place. CodeStyleSettings.equals compares
 * these public instance fields, and those of IndentOptions, by reflection.
 */
public class CommonCodeStyleSettings {
  public static final int END_OF_LINE = 1;
  public static final int NEXT_LINE = 2;
  public static final int FORCE_BRACES_ALWAYS = 3;
  public static final int WRAP_AS_NEEDED = 1;

  public int BRACE_STYLE = END_OF_LINE;
  public int CLASS_BRACE_STYLE = END_OF_LINE;
  public int METHOD_BRACE_STYLE = END_OF_LINE;
  public boolean SPECIAL_ELSE_IF_TREATMENT = true;
  public int IF_BRACE_FORCE;
  public int DOWHILE_BRACE_FORCE;
  public int WHILE_BRACE_FORCE;
  public int FOR_BRACE_FORCE;
  public boolean ELSE_ON_NEW_LINE;
  public boolean WHILE_ON_NEW_LINE;
  public boolean CATCH_ON_NEW_LINE;
  public boolean INDENT_CASE_FROM_SWITCH = true;
  public int BLANK_LINES_BEFORE_PACKAGE;
  public int BLANK_LINES_AFTER_PACKAGE = 1;
  public int BLANK_LINES_AROUND_FIELD;
  public boolean SPACE_AFTER_TYPE_CAST = true;
  public boolean SPACE_AROUND_UNARY_OPERATOR;
  public boolean SPACE_BEFORE_COMMA;
  public boolean SPACE_BEFORE_IF_PARENTHESES = true;
  public boolean SPACE_BEFORE_WHILE_PARENTHESES = true;
  public boolean SPACE_BEFORE_FOR_PARENTHESES = true;
  public boolean SPACE_BEFORE_TRY_PARENTHESES = true;
  public boolean SPACE_BEFORE_CATCH_PARENTHESES = true;
  public boolean SPACE_BEFORE_SWITCH_PARENTHESES = true;
  public boolean SPACE_BEFORE_METHOD_PARENTHESES;
  public boolean SPACE_BEFORE_METHOD_CALL_PARENTHESES;
  public boolean SPACE_WITHIN_PARENTHESES;
  public boolean SPACE_WITHIN_IF_PARENTHESES;
  public boolean SPACE_WITHIN_WHILE_PARENTHESES;
  public boolean SPACE_WITHIN_FOR_PARENTHESES;
  public boolean SPACE_WITHIN_TRY_PARENTHESES;
  public boolean SPACE_WITHIN_CATCH_PARENTHESES;
  public boolean SPACE_WITHIN_SWITCH_PARENTHESES;
  public boolean SPACE_WITHIN_METHOD_PARENTHESES;
  public boolean SPACE_WITHIN_METHOD_CALL_PARENTHESES;
  public boolean SPACE_WITHIN_ARRAY_INITIALIZER_BRACES;
  public boolean SPACE_BEFORE_IF_LBRACE = true;
  public boolean SPACE_BEFORE_WHILE_LBRACE = true;
  public boolean SPACE_BEFORE_ELSE_LBRACE = true;
  public boolean SPACE_BEFORE_FOR_LBRACE = true;
  public boolean SPACE_BEFORE_DO_LBRACE = true;
  public boolean SPACE_BEFORE_SWITCH_LBRACE = true;
  public int METHOD_PARAMETERS_WRAP;
  public boolean METHOD_PARAMETERS_LPAREN_ON_NEXT_LINE;
  public boolean METHOD_PARAMETERS_RPAREN_ON_NEXT_LINE;
  public boolean ALIGN_MULTILINE_PARAMETERS = true;
  public int CALL_PARAMETERS_WRAP;
  public boolean CALL_PARAMETERS_LPAREN_ON_NEXT_LINE;
  public boolean CALL_PARAMETERS_RPAREN_ON_NEXT_LINE;
  public boolean ALIGN_MULTILINE_PARAMETERS_IN_CALLS;
  public int ARRAY_INITIALIZER_WRAP;
  public boolean ARRAY_INITIALIZER_LBRACE_ON_NEXT_LINE;
  public boolean ARRAY_INITIALIZER_RBRACE_ON_NEXT_LINE;

  private final Language myLanguage;
  private final IndentOptions myIndentOptions = new IndentOptions();

  public CommonCodeStyleSettings(Language language) {
    myLanguage = language;
  }

  public Language getLanguage() {
    return myLanguage;
  }

  public IndentOptions getIndentOptions() {
    return myIndentOptions;
  }

  public static class IndentOptions {
    public int INDENT_SIZE = 4;
    public int CONTINUATION_INDENT_SIZE = 8;
    public boolean USE_TAB_CHARACTER;
  }
}
