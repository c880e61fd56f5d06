/*
 * Holds the configuration type and name given at construction and returns them unchanged, for PHP
 * run configuration factories to build on.
 */
package com.jetbrains.php.run;

import com.intellij.execution.configurations.ConfigurationFactory;
import com.intellij.execution.configurations.ConfigurationType;

import org.jetbrains.annotations.NotNull;

/**
 * The factory of a PHP run configuration type, known by its name.
 */
public abstract class PhpRunConfigurationFactoryBase extends ConfigurationFactory {
  private final ConfigurationType myType;
  private final String myName;

  /**
   * Both values are fixed here; subclasses supply them and cannot change them later.
   */
  protected PhpRunConfigurationFactoryBase(@NotNull ConfigurationType type, @NotNull String name) {
    myType = type;
    myName = name;
  }

  @NotNull
  public ConfigurationType getType() {
    return myType;
  }

  @NotNull
  public String getName() {
    return myName;
  }
}
