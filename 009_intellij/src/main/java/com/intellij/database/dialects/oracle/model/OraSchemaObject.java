/*
 * Schema object type that adds nothing to BasicModSchemaObject.
 */
package com.intellij.database.dialects.oracle.model;

import com.intellij.database.model.basic.BasicModSchemaObject;

public interface OraSchemaObject extends BasicModSchemaObject { }
