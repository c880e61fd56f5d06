package com.intellij.database.util;

import com.intellij.database.model.DasObject;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Builds the text of a DDL statement.
 */
public class DdlBuilder {
  private final StringBuilder myText = new StringBuilder();

  /**
   * Appends a reference to an object: the names of its catalog, schema and package that are given, then the identifier,
   * joined by dots.
   */
  public @NotNull DdlBuilder qualifiedRef(@Nullable DasObject context, @NotNull String identifier,
                                          @Nullable DasObject schema, @Nullable String schemaName,
                                          @Nullable DasObject catalog, @Nullable String catalogName,
                                          @Nullable DasObject pakage, @Nullable String packageName) {
    for (String qualifier : new String[]{catalogName, schemaName, packageName}) {
      if (qualifier != null && !qualifier.isEmpty()) myText.append(qualifier).append('.');
    }
    myText.append(identifier);
    return this;
  }

  @Override
  public String toString() {
    return myText.toString();
  }
}
