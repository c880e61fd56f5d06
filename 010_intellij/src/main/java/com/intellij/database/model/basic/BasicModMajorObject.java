/*
 * Joins BasicMajorObject with BasicModNamedElement and adds no members.
 */
package com.intellij.database.model.basic;

public interface BasicModMajorObject extends BasicMajorObject, BasicModNamedElement { }
