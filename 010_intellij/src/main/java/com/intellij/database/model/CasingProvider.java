/*
 * An interface in the model package that declares no methods.
 */
package com.intellij.database.model;

public interface CasingProvider { }
