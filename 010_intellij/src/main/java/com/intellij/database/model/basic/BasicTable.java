/*
 * Table type that BasicSchema.getTables yields; joins BasicTableOrView and BasicMajorObject.
 */
package com.intellij.database.model.basic;

public interface BasicTable extends BasicTableOrView, BasicMajorObject { }
