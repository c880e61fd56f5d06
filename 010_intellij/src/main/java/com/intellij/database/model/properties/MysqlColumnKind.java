/*
 * Two generated-column kinds, stored or virtual; carried by MYSQL_COLUMN_KIND.
 */
package com.intellij.database.model.properties;

public enum MysqlColumnKind { GENERATED_STORED, GENERATED_VIRTUAL }
