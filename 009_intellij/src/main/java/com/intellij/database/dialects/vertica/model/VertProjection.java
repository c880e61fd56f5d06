/*
 * Models a Vertica projection that belongs to a table, with its own ordered column family and a
 * super-projection flag. VertGeneratedModelUtil.isElementSurrogate reads that flag and treats a
 * super projection as surrogate.
 */
package com.intellij.database.dialects.vertica.model;

import com.intellij.database.model.DasTableChild;
import com.intellij.database.model.basic.BasicModIdentifiedElement;
import com.intellij.database.model.basic.BasicSchema;
import com.intellij.database.model.families.ModPositioningNamingFamily;
import com.intellij.database.model.families.NamingIdentifyingFamily;
import com.intellij.database.model.meta.BasicMetaProperty;
import com.intellij.database.model.meta.BasicMetaType;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public interface VertProjection extends VertSourceAware, DasTableChild, BasicModIdentifiedElement {
   @Override
   default @Nullable VertTable getTable() {
      return this.getParent();
   }

   @Override
   @Nullable VertTable getParent();

   default @Nullable VertTable getMajorObject() {
      return this.getTable();
   }

   @Override
   default @Nullable NamingIdentifyingFamily<@NotNull ? extends VertProjection> getParentFamily() {
      return null;
   }

   @Nullable VertSchema getVertSchema();

   /**
    * Columns sit in a positioning family, so their order is part of the model.
    */
   @NotNull ModPositioningNamingFamily<@NotNull ? extends VertProjectionColumn> getColumns();

   boolean isSuperProjection();

   void setSuperProjection(boolean superProjection);

   BasicMetaProperty<Boolean> SUPER_PROJECTION = BasicMetaProperty.create("SuperProjection", BasicMetaType.Types.BOOLEAN, VertProjection.class);

   /**
    * Delegates to getVertSchema so both schema accessors return the same object.
    */
   @Override
   default @Nullable BasicSchema getSchema() {
      return this.getVertSchema();
   }
}
