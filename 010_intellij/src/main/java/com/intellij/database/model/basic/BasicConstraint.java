/*
 * Joins the toggleable, column-listing, named, minor-object and table-child interfaces; adds
 * nothing.
 */
package com.intellij.database.model.basic;

import com.intellij.database.model.DasTableChild;

public interface BasicConstraint extends BasicToggleable, BasicColumniation, BasicNamedElement, BasicMinorObject, DasTableChild { }
