/*
 * Routine base that AseProcedure extends, adding no members of its own.
 */
package com.intellij.database.dialects.sybase.model;

import com.intellij.database.model.basic.BasicModRoutine;

public interface AseRoutine extends BasicModRoutine { }
