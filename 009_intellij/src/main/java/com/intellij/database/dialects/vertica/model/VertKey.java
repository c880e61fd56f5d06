/*
 * Gives Vertica keys the basic modifiable key contract and adds no members.
 */
package com.intellij.database.dialects.vertica.model;

import com.intellij.database.model.basic.BasicModKey;

public interface VertKey extends BasicModKey { }
