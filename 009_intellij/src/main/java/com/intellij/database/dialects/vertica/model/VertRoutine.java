/*
 * Models a Vertica routine held directly by a schema, with an ordered argument family and nullable
 * library, class and language strings. Its nullable routine type is mapped to the generic routine
 * kind by VertGeneratedModelUtil, where null reads as NONE.
 */
package com.intellij.database.dialects.vertica.model;

import com.intellij.database.model.basic.BasicModIdentifiedElement;
import com.intellij.database.model.basic.BasicModMajorObject;
import com.intellij.database.model.basic.BasicModRoutine;
import com.intellij.database.model.families.ModPositioningNamingFamily;
import com.intellij.database.model.families.NamingIdentifyingFamily;
import com.intellij.database.model.meta.BasicMetaProperty;
import com.intellij.database.model.meta.BasicMetaType;
import com.intellij.database.model.properties.VertRoutineType;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public interface VertRoutine extends VertSourceAware , BasicModMajorObject , BasicModIdentifiedElement , BasicModRoutine  {
   /**
    * The parent is the schema itself, so getSchema and getParent return the same object.
    */
   @Override
   default @Nullable VertSchema getSchema() {
      return getParent();
   }

   @Override
   @Nullable
   VertSchema getParent();

   @Override
   default @Nullable NamingIdentifyingFamily<@NotNull ? extends VertRoutine> getParentFamily() {
      return null;
   }

   /**
    * Arguments are kept in a positioning family, which preserves their order.
    */
   @Override
   @NotNull
   ModPositioningNamingFamily<@NotNull ? extends VertRoutineArgument> getArguments();

   @Nullable
   VertRoutineType getRoutineType();

   @Nullable
   String getLibraryName();

   @Nullable
   String getClassName();

   @Nullable
   String getLanguage();

   /**
    * Passing null clears the type; setRoutineKind does this for any kind other than FUNCTION or
    * PROCEDURE.
    */
   void setRoutineType(@Nullable VertRoutineType routineType);

   void setLibraryName(@Nullable String libraryName);

   void setClassName(@Nullable String className);

   void setLanguage(@Nullable String language);

   /**
    * ROUTINE_TYPE uses its own VERT_ROUTINE_TYPE meta type, while the other three descriptors are
    * STRING.
    */
   BasicMetaProperty<VertRoutineType> ROUTINE_TYPE = BasicMetaProperty.create("RoutineType", BasicMetaType.Types.VERT_ROUTINE_TYPE, VertRoutine.class);

   BasicMetaProperty<String> LIBRARY_NAME = BasicMetaProperty.create("LibraryName", BasicMetaType.Types.STRING, VertRoutine.class);

   BasicMetaProperty<String> CLASS_NAME = BasicMetaProperty.create("ClassName", BasicMetaType.Types.STRING, VertRoutine.class);

   BasicMetaProperty<String> LANGUAGE = BasicMetaProperty.create("Language", BasicMetaType.Types.STRING, VertRoutine.class);
}
