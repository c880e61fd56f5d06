package com.intellij.database.dataSource.url.template;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * The parameters of a data source's URL, by name.
 */
public interface ParametersHolder {
  @Nullable String getParameter(@NotNull String name);
}
