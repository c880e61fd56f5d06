/*
 * Routine kinds, function or procedure; carried by the VERT_ROUTINE_TYPE token.
 */
package com.intellij.database.model.properties;

public enum VertRoutineType { FUNCTION, PROCEDURE }
