/*
 * Argument type that declares no members beyond BasicModArgument.
 */
package com.intellij.database.dialects.snowflake.model;

import com.intellij.database.model.basic.BasicModArgument;

public interface SFlakeRoutineArgument extends BasicModArgument { }
