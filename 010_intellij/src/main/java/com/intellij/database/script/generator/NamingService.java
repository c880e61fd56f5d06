package com.intellij.database.script.generator;

import com.intellij.database.Dbms;
import com.intellij.database.model.basic.BasicDatabase;
import com.intellij.database.model.basic.BasicModel;
import com.intellij.openapi.extensions.ExtensionPointName;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * How a database system writes names in scripts.
 */
public interface NamingService {
  @NotNull Dbms getDbms();

  /**
   * The name as a script writes it: plain, or quoted when it has to be or {@code force} asks for it.
   * {@code quotesPriority} picks which of the system's quote pairs is used (0: the first).
   */
  @NotNull String nameToScript(@NotNull String name, boolean force, int quotesPriority);

  /**
   * Gives the naming service of a database system; registered under {@link #EP_NAME}.
   */
  interface Provider {
    ExtensionPointName<Provider> EP_NAME = ExtensionPointName.create("com.intellij.database.namingServiceProvider");

    @NotNull NamingService getNamingService(@Nullable BasicModel model, @Nullable BasicDatabase database);
  }
}
