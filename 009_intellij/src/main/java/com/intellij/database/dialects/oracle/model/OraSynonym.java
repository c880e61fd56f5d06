/*
 * Synonym type of this dialect that adds nothing to BasicModSynonym.
 */
package com.intellij.database.dialects.oracle.model;

import com.intellij.database.model.basic.BasicModSynonym;

public interface OraSynonym extends BasicModSynonym { }
