package com.jetbrains.php.config.interpreters;

import javax.swing.JComponent;

import org.jetbrains.annotations.NotNull;

/**
 * The editor of an interpreter's settings, shown in the interpreters dialog.
 */
public abstract class PhpInterpreterComponent {
  @NotNull
  public abstract JComponent getComponent();

  /**
   * Writes what was edited back to the interpreter's data.
   */
  public abstract void apply();
}
