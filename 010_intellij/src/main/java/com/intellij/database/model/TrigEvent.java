/*
 * Three constants with ordinals 0, 1 and 2: INSERT, UPDATE, DELETE.
 */
package com.intellij.database.model;

public enum TrigEvent { INSERT, UPDATE, DELETE }
