/*
 * Extends DasObject and adds no members of its own.
 */
package com.intellij.database.model;

public interface DasObjectWithSource extends DasObject { }
