/*
 * Extends BasicConstraint and adds no members of its own.
 */
package com.intellij.database.model.basic;

public interface BasicCheck extends BasicConstraint { }
