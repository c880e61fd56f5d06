/*
 * Extends BasicTableColumn and adds no members of its own.
 */
package com.intellij.database.model.basic;

public interface BasicDistTableColumn extends BasicTableColumn { }
