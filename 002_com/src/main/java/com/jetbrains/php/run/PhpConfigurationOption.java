package com.jetbrains.php.run;

import org.jetbrains.annotations.NotNull;

/**
 * One php.ini setting given to the interpreter on its command line, as -d name=value.
 */
public final class PhpConfigurationOption {
  private final String myName;
  private final String myValue;

  public PhpConfigurationOption(@NotNull String name, @NotNull Object value) {
    myName = name;
    myValue = String.valueOf(value);
  }

  @NotNull
  public String getName() {
    return myName;
  }

  @NotNull
  public String getValue() {
    return myValue;
  }
}
