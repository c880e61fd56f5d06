/*
 * Joins the typed, named, minor-object and table-child interfaces; adds no members.
 */
package com.intellij.database.model.basic;

import com.intellij.database.model.DasTableChild;

public interface BasicLikeColumn extends BasicTypedElement, BasicNamedElement, BasicMinorObject, DasTableChild { }
