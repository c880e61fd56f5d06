/*
 * Empty interface with no supertypes, so it declares nothing to implement.
 */
package com.intellij.database.dialects.oracle.model;

public interface OraMixinMatView { }
