package com.intellij.database.run.actions;

/**
 * An action that a data grid offers among its own.
 */
public interface GridAction {
}
