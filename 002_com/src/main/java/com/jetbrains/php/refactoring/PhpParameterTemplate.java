package com.jetbrains.php.refactoring;

import com.jetbrains.php.lang.psi.elements.Parameter;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * A parameter as typed in a dialog: its parts, its text, and the value its calls are given.
 */
public interface PhpParameterTemplate {
  @NotNull
  String getName();

  @NotNull
  CharSequence getTypeText();

  @Nullable
  CharSequence getInitializer();

  boolean isPassByRef();

  boolean isVariadic();

  /**
   * Takes the parts of the parameter parsed from the text.
   */
  void updateParameter(@NotNull Parameter newParameter);

  /**
   * The parameter as it is declared: "int &$a = 1".
   */
  @NotNull
  String getParameterPreviewText();

  /**
   * The value the calls pass for the parameter.
   */
  String getDefaultValue();

  /**
   * Whether the calls must be given a value for it.
   */
  boolean shouldBeInitialized();
}
