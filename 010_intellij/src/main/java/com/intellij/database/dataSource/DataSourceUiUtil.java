package com.intellij.database.dataSource;

import com.intellij.openapi.util.text.StringUtil;

import java.util.Map;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Helpers for the data source settings.
 */
public final class DataSourceUiUtil {
  private DataSourceUiUtil() {
  }

  /**
   * Puts the value under the key, or removes the key when the value is null or empty.
   */
  public static void putOrRemove(@NotNull Map<String, String> map, @NotNull String key, @Nullable String value) {
    if (StringUtil.isEmpty(value)) map.remove(key);
    else map.put(key, value);
  }
}
