/*
 * Joins the like-column, mod-typed and mod-named interfaces; adds no members.
 */
package com.intellij.database.model.basic;

public interface BasicModLikeColumn extends BasicLikeColumn, BasicModTypedElement, BasicModNamedElement { }
