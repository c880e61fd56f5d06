/*
 * Extends BasicElement and adds no members of its own.
 */
package com.intellij.database.model.basic;

/**
 * Extends BasicElement and adds no members of its own.
 */
public interface BasicArrangedElement extends BasicElement { }
