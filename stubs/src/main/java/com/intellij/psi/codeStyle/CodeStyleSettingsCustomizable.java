// Stand-in for the host IDE's code style settings customizable: the settings page that a provider names its options to, by field name, title and group.
package com.intellij.psi.codeStyle;

public interface CodeStyleSettingsCustomizable {
  String SPACES_AROUND_OPERATORS = "Around operators";
  String SPACES_BEFORE_PARENTHESES = "Before parentheses";
  String SPACES_WITHIN = "Within";
  String SPACES_IN_TERNARY_OPERATOR = "In ternary operator (?:)";
  String SPACES_OTHER = "Other";
  String BLANK_LINES = "Minimum blank lines";
  String BLANK_LINES_KEEP = "Keep maximum blank lines";
  String WRAPPING_BRACES = "Braces placement";
  String WRAPPING_IF_STATEMENT = "'if()' statement";
  String WRAPPING_METHOD_PARAMETERS = "Method declaration parameters";
  String WRAPPING_METHOD_ARGUMENTS_WRAPPING = "Method call arguments";
  String WRAPPING_CALL_CHAIN = "Chained method calls";
  String WRAPPING_ASSIGNMENT = "Assignment statement";
  String WRAPPING_FIELDS_VARIABLES_GROUPS = "Group declarations";
  String WRAPPING_ARRAY_INITIALIZER = "Array initializer";
  String WRAPPING_COMMENTS = "Comments";

  String[] BRACE_PLACEMENT_OPTIONS = {"End of line", "Next line"};
  int[] BRACE_PLACEMENT_VALUES = {CommonCodeStyleSettings.END_OF_LINE, CommonCodeStyleSettings.NEXT_LINE};
  String[] WRAP_OPTIONS = {"Do not wrap", "Wrap if long"};
  int[] WRAP_VALUES = {0, CommonCodeStyleSettings.WRAP_AS_NEEDED};

  /** Shows the options of the common settings of these field names. */
  void showStandardOptions(String... optionNames);

  /**
   * Shows a field of the custom settings class under a title in a group, next to another option where the anchor
   * says so; the options, when given, are the titles and the values to choose from.
   */
  void showCustomOption(Class<? extends CustomCodeStyleSettings> settingsClass, String fieldName, String title, String groupName,
                        OptionAnchor anchor, String anchorFieldName, Object... options);

  default void showCustomOption(Class<? extends CustomCodeStyleSettings> settingsClass, String fieldName, String title, String groupName,
                                Object... options) {
    showCustomOption(settingsClass, fieldName, title, groupName, OptionAnchor.NONE, null, options);
  }

  /** Gives a shown option, or a group, another title. */
  void renameStandardOption(String fieldName, String newTitle);

  void moveStandardOption(String fieldName, String newGroup);

  enum OptionAnchor {
    NONE, BEFORE, AFTER
  }
}
