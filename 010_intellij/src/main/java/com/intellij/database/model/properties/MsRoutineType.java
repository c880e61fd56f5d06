/*
 * Value type carried by the MS_ROUTINE_TYPE meta type token.
 */
package com.intellij.database.model.properties;

public enum MsRoutineType { }
