package com.jetbrains.php.run;

import org.jetbrains.annotations.NotNull;

/**
 * A php.ini setting given on the command line: -d name=value.
 */
public class PhpConfigurationOption {
  private final String myName;
  private final Object myValue;

  public PhpConfigurationOption(@NotNull String name, @NotNull Object value) {
    myName = name;
    myValue = value;
  }

  @NotNull
  public String getName() {
    return myName;
  }

  @NotNull
  public Object getValue() {
    return myValue;
  }

  @NotNull
  public String toCommandLineOption() {
    return "-d" + myName + "=" + myValue;
  }
}
