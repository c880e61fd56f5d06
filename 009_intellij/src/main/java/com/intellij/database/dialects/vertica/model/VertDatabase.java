/*
 * Gives Vertica databases the BasicModMateDatabase contract and adds no members.
 */
package com.intellij.database.dialects.vertica.model;

import com.intellij.database.model.basic.BasicModMateDatabase;

public interface VertDatabase extends BasicModMateDatabase { }
