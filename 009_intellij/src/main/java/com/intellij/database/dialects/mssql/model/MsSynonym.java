/*
 * Synonym type of this dialect, declaring nothing beyond BasicModSynonym.
 */
package com.intellij.database.dialects.mssql.model;

import com.intellij.database.model.basic.BasicModSynonym;

public interface MsSynonym extends BasicModSynonym { }
