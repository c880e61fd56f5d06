/*
 * Models an Oracle data file as a named server-level element whose parent is a tablespace. It
 * carries an int file id, three sizes held as long values (current size, growth step and limit)
 * and an auto-extend flag, each with a setter and a meta-property descriptor.
 */
package com.intellij.database.dialects.oracle.model;

import com.intellij.database.model.basic.BasicModNamedElement;
import com.intellij.database.model.families.NamingFamily;
import com.intellij.database.model.meta.BasicMetaProperty;
import com.intellij.database.model.meta.BasicMetaType;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public interface OraDataFile extends BasicModNamedElement, OraServerElement {
  @Nullable
  default OraTablespace getTablespace() {
    return getParent();
  }

  @Nullable
  OraTablespace getParent();

  @Nullable
  @Override
  default NamingFamily<@NotNull ? extends OraDataFile> getParentFamily() {
    return null;
  }

  int getFileId();

  long getSize();

  long getSizeIncrement();

  long getSizeLimit();

  boolean isAutoExtensible();
  /**
   * Narrows the inherited database accessor to the Oracle root type.
   */
  @Override
  OraRoot getDatabase();

  void setFileId(int fileId);

  void setSize(long size);

  void setSizeIncrement(long sizeIncrement);

  void setSizeLimit(long sizeLimit);

  void setAutoExtensible(boolean autoExtensible);

  BasicMetaProperty<Integer> FILE_ID = BasicMetaProperty.create("FileId", BasicMetaType.Types.INT, OraDataFile.class);
  /**
   * The size descriptors use LONG meta types to match their long accessors, while FILE_ID stays
   * INT.
   */
  BasicMetaProperty<Long> SIZE = BasicMetaProperty.create("Size", BasicMetaType.Types.LONG, OraDataFile.class);
  BasicMetaProperty<Long> SIZE_INCREMENT = BasicMetaProperty.create("SizeIncrement", BasicMetaType.Types.LONG, OraDataFile.class);
  BasicMetaProperty<Long> SIZE_LIMIT = BasicMetaProperty.create("SizeLimit", BasicMetaType.Types.LONG, OraDataFile.class);
  BasicMetaProperty<Boolean> AUTO_EXTENSIBLE = BasicMetaProperty.create("AutoExtensible", BasicMetaType.Types.BOOLEAN, OraDataFile.class);
}
