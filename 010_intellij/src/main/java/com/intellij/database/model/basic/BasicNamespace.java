/*
 * Marker subtype of BasicElement with no members; BasicSchema extends it.
 */
package com.intellij.database.model.basic;

public interface BasicNamespace extends BasicElement { }
