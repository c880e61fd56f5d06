/*
 * Gives Vertica routine arguments the basic modifiable argument contract and adds no members.
 */
package com.intellij.database.dialects.vertica.model;

import com.intellij.database.model.basic.BasicModArgument;

public interface VertRoutineArgument extends BasicModArgument { }
