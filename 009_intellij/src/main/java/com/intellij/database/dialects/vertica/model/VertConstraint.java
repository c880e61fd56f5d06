/*
 * Gives Vertica constraints the basic modifiable constraint contract and adds no members.
 */
package com.intellij.database.dialects.vertica.model;

import com.intellij.database.model.basic.BasicModConstraint;

public interface VertConstraint extends BasicModConstraint { }
