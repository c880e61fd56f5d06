/*
 * An enum whose single constant, UNKNOWN, has ordinal zero.
 */
package com.intellij.database.model;

public enum SequenceIdentity { UNKNOWN }
