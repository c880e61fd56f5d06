/*
 * Argument type for this dialect's model; it adds nothing to BasicModArgument.
 */
package com.intellij.database.dialects.h2.model;

import com.intellij.database.model.basic.BasicModArgument;

public interface H2Argument extends BasicModArgument { }
