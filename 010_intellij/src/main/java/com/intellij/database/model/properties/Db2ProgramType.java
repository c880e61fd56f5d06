/*
 * Value type carried by the DB2_PROGRAM_TYPE meta type token.
 */
package com.intellij.database.model.properties;

public enum Db2ProgramType { }
