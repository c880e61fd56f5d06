/*
 * Value type carried by the ORA_COLLECTION_TYPE_KIND meta type token.
 */
package com.intellij.database.model.properties;

public enum OraCollectionTypeKind { }
