package com.intellij.database.model.basic;

import com.intellij.database.Dbms;

import org.jetbrains.annotations.NotNull;

/**
 * The model of one data source: its root and the database system it describes.
 */
public interface BasicModel {
  @NotNull Dbms getDbms();

  @NotNull BasicRoot getRoot();
}
