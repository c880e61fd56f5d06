package com.intellij.database.dataSource.url.template;

import org.jetbrains.annotations.NotNull;

/**
 * The parameters of a data source's URL, which the settings change.
 */
public interface MutableParametersHolder extends ParametersHolder {
  void setParameter(@NotNull String name, @NotNull String value);
}
