package com.jetbrains.php.lang.intentions.stringDoc;

import com.jetbrains.php.lang.psi.elements.StringLiteralExpression;

/**
 * Heredoc and nowdoc strings.
 */
public final class PhpHeredocToStringIntention {
  private PhpHeredocToStringIntention() {
  }

  /**
   * Whether the string is a nowdoc: a heredoc whose label is quoted with ', <<<'EOT'.
   */
  public static boolean isNowdoc(StringLiteralExpression string) {
    return string.isHeredoc() && string.getText().substring(3).stripLeading().startsWith("'");
  }
}
