/*
 * Joins BasicLikeTable with BasicModNamedElement and adds no members.
 */
package com.intellij.database.model.basic;

public interface BasicModLikeTable extends BasicLikeTable, BasicModNamedElement { }
