/*
 * Declares no members; only extends the basic named element interface.
 */
package com.intellij.database.dialects.greenplum.model;

import com.intellij.database.model.basic.BasicModNamedElement;

public interface GPlumRule extends BasicModNamedElement { }
