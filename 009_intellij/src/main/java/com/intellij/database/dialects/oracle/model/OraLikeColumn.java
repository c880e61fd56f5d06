/*
 * Column base built on BasicModTableOrViewColumn; OraViewColumn and OraMatViewColumn extend it.
 */
package com.intellij.database.dialects.oracle.model;

import com.intellij.database.model.basic.BasicModTableOrViewColumn;

public interface OraLikeColumn extends BasicModTableOrViewColumn { }
