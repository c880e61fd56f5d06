/*
 * Marker subtype of BasicElement that declares no members of its own.
 */
package com.intellij.database.model.basic;

public interface BasicOverloadable extends BasicElement { }
