/*
 * Argument type of this dialect family; it adds nothing to BasicModArgument.
 */
package com.intellij.database.dialects.mysqlbase.model;

import com.intellij.database.model.basic.BasicModArgument;

public interface MysqlBaseArgument extends BasicModArgument { }
