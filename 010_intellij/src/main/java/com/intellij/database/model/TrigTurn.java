/*
 * Three constants with ordinals 0 to 2: BEFORE_ROW, AFTER_ROW, INSTEAD_OF.
 */
package com.intellij.database.model;

public enum TrigTurn { BEFORE_ROW, AFTER_ROW, INSTEAD_OF }
