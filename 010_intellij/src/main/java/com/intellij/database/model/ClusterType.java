/*
 * An enum with no constants, so its only possible value is null.
 */
package com.intellij.database.model;

public enum ClusterType { }
