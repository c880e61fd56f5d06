/*
 * Marker subtype of BasicElement with no members; BasicTrigger extends it.
 */
package com.intellij.database.model.basic;

public interface BasicToggleable extends BasicElement { }
