/*
 * A top-level interface in this package that declares no methods.
 */
package com.intellij.database.model.basic;

public interface BasicModMixinSourceAware { }
