/*
 * Argument type for this dialect, adding nothing to BasicModArgument's contract.
 */
package com.intellij.database.dialects.mssql.model;

import com.intellij.database.model.basic.BasicModArgument;

public interface MsArgument extends BasicModArgument { }
