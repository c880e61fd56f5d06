/*
 * The systems the model can name, with one Postgres check and a name getter.
 */
package com.intellij.database;

import org.jetbrains.annotations.NotNull;

/**
 * A database management system that the model describes.
 */
public enum Dbms {
  UNKNOWN, DERBY, FILEMAKER, FIREBIRD, FRONTBASE, HANA, IGNITE, IMPALA, INFORMIX, INGRES, NETEZZA, OPENEDGE, PHOENIX, PRESTO,
  TERADATA, TIBERO, POSTGRES, MARIADB;

  public boolean isPostgres() {
    // Only POSTGRES passes; MARIADB and all the others do not.
    return this == POSTGRES;
  }

  public @NotNull String getName() {
    // This is the constant's own name, so it is upper case, such as "POSTGRES".
    return name();
  }
}
