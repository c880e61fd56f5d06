/*
 * Argument type for this dialect, adding no members to BasicModArgument.
 */
package com.intellij.database.dialects.hive.model;

import com.intellij.database.model.basic.BasicModArgument;

public interface HiveArgument extends BasicModArgument { }
