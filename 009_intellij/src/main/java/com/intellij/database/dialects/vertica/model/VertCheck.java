/*
 * Gives Vertica checks the basic modifiable check contract and adds no members.
 */
package com.intellij.database.dialects.vertica.model;

import com.intellij.database.model.basic.BasicModCheck;

public interface VertCheck extends BasicModCheck { }
