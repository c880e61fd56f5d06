/*
 * Declares no members; only extends the basic routine argument interface.
 */
package com.intellij.database.dialects.clickhouse.model;

import com.intellij.database.model.basic.BasicModArgument;

public interface CHouseArgument extends BasicModArgument { }
