/*
 * Extends OraLikeColumn and adds nothing, so it shares that column contract.
 */
package com.intellij.database.dialects.oracle.model;

public interface OraMatViewColumn extends OraLikeColumn { }
