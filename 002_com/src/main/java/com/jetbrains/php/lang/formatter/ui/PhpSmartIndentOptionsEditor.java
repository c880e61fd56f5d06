package com.jetbrains.php.lang.formatter.ui;

import com.intellij.application.options.IndentOptionsEditor;

/**
 * The editor of PHP's indent options on its settings page.
 */
public class PhpSmartIndentOptionsEditor extends IndentOptionsEditor {
}
