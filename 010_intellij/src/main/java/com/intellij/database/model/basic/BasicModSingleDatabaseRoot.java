/*
 * Joins BasicModRoot with BasicModMateDatabase and adds no members.
 */
package com.intellij.database.model.basic;

public interface BasicModSingleDatabaseRoot extends BasicModRoot, BasicModMateDatabase { }
