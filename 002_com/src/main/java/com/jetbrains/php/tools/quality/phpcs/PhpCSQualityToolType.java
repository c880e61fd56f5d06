/*
 * Registers PHP_CodeSniffer as a quality tool type, supplying only the name shown to users.
 */
package com.jetbrains.php.tools.quality.phpcs;

import com.jetbrains.php.tools.quality.QualityToolType;

import org.jetbrains.annotations.NotNull;

public class PhpCSQualityToolType extends QualityToolType {
  @NotNull
  @Override
  public String getDisplayName() {
    return "PHP_CodeSniffer";
  }
}
