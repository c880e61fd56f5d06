/*
 * An empty final class that declares no fields or methods.
 */
package com.intellij.database.util;

public final class Version { }
