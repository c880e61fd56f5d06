/*
 * A final class with no declared members beyond the default constructor.
 */
package com.intellij.database.model;

public final class NameValue { }
