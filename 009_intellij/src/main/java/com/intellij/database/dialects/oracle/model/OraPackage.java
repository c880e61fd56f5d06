/*
 * Modelled only as a named element, with no package-specific members.
 */
package com.intellij.database.dialects.oracle.model;

import com.intellij.database.model.basic.BasicModNamedElement;

public interface OraPackage extends BasicModNamedElement { }
