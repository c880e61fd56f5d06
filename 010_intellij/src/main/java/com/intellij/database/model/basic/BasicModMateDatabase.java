/*
 * Joins BasicDatabase with BasicModMateNamespace and adds no members.
 */
package com.intellij.database.model.basic;

public interface BasicModMateDatabase extends BasicDatabase, BasicModMateNamespace { }
