/*
 * A generic interface over T that declares no methods.
 */
package com.intellij.database.model;

public interface NameValueConsumer<T> { }
