/*
 * Gives Vertica foreign keys the basic modifiable foreign key contract and adds no members.
 */
package com.intellij.database.dialects.vertica.model;

import com.intellij.database.model.basic.BasicModForeignKey;

public interface VertMixinForeignKey extends BasicModForeignKey { }
