package com.intellij.database.dataSource;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.jetbrains.annotations.NotNull;

/**
 * The settings of the JDBC driver a data source connects with: its options, each with the value it has unless set.
 */
public class DatabaseDriver {
  /**
   * Whether connections tell the database the application's name (the client info "ApplicationName").
   */
  public static final Option<Boolean> OPTION_SEND_APP_INFO = new Option<>(true);

  private final Map<Option<?>, Object> myOptions = new ConcurrentHashMap<>();

  public <T> void setOption(@NotNull Option<T> option, @NotNull T value) {
    myOptions.put(option, value);
  }

  /**
   * A driver option and its value where it isn't set.
   */
  public static final class Option<T> {
    private final T myDefault;

    public Option(@NotNull T defaultValue) {
      myDefault = defaultValue;
    }

    @SuppressWarnings("unchecked")
    public @NotNull T get(@NotNull DatabaseDriver driver) {
      return (T)driver.myOptions.getOrDefault(this, myDefault);
    }
  }
}
