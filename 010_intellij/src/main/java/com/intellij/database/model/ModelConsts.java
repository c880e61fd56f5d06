package com.intellij.database.model;

public final class ModelConsts {
  /**
   * The identity and display order of an object that has no name of its own.
   */
  public static final String NO_NAME = "";

  private ModelConsts() {
  }
}
