package com.intellij.database.dialects.sybase.model;

import com.intellij.database.model.basic.BasicModArrangedElement;

/**
 * An ASE procedure; procedures of one name are told apart by their number ({@code name;2}), kept as the position.
 */
public interface AseProcedure extends AseRoutine, BasicModArrangedElement {
  short getPosition();
}
