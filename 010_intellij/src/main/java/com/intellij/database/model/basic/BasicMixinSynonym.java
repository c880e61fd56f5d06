/*
 * Resolves what a synonym points to from its stored target schema name, object name and kind.
 * getTargetSchema picks the schema, and getTargetObject looks the name up among that schema's
 * families. getOrigin repeats that lookup through chains of synonyms. getTargetPath builds the
 * qualified name without resolving anything.
 */
package com.intellij.database.model.basic;

import com.intellij.database.model.DasObject;
import com.intellij.database.model.DasSynonym;
import com.intellij.database.model.ObjectKind;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public interface BasicMixinSynonym extends DasSynonym {
  @Nullable
  default BasicSchema getTargetSchema() {
    BasicSynonym self = (BasicSynonym)this;
    final BasicSchema mySchema = self.getSchema();
    String refSchemaName = self.getTargetSchemaName();
    // With no schema name the target is the synonym's own schema. Otherwise it is the named
    // sibling of that schema, or null when the synonym has no schema.
    return refSchemaName == null ? mySchema : mySchema != null ? mySchema.getSibling(refSchemaName) : null;
  }

  @Nullable
  default BasicMajorObject getTargetObject() {
    BasicSynonym self = (BasicSynonym)this;
    final ObjectKind targetObjectKind = self.getTargetObjectKind();
    final String targetObjectName = self.getTargetObjectName();
    // A null or empty target name cannot match anything, so resolution stops here.
    if (targetObjectName == null || targetObjectName.isEmpty()) return null;

    final BasicSchema targetSchema = getTargetSchema();
    if (targetSchema == null) return null;

    // A known kind searches only that family. NONE falls back to trying each family kind of the
    // schema in order and returns the first BasicMajorObject found.
    if (targetObjectKind != ObjectKind.NONE) {
      return BasicMixinElement.findChild(targetSchema, targetObjectKind, targetObjectName, BasicMajorObject.class);
    }

    for (ObjectKind kind : targetSchema.getFamilyKinds()) {
      final BasicMajorObject child = BasicMixinElement.findChild(targetSchema, kind, targetObjectName, BasicMajorObject.class);
      if (child != null) {
        return child;
      }
    }

    return null;
  }

  @Nullable
  default BasicMajorObject getOrigin() {
    BasicMajorObject targetObject = getTargetObject();
    // Follows synonym-to-synonym links until a non-synonym or null is reached; a loop of synonyms gives null.
    Set<Object> visited = new HashSet<>();
    visited.add(this);
    while (targetObject instanceof BasicMixinSynonym) {
      if (!visited.add(targetObject)) return null;
      targetObject = ((BasicMixinSynonym)targetObject).getTargetObject();
    }
    return targetObject;
  }

  @Override
  @Deprecated
  @Nullable
  default DasObject resolveTarget() {
    return getTargetObject();
  }

  @Override
  @NotNull
  default Iterable<String> getTargetPath() {
    BasicSynonym self = (BasicSynonym)this;
    String targetObjectName = self.getTargetObjectName();
    // For example, target schema "s2", name "t" and a parent named "s1" give [s2, t]. A null
    // schema name, or one equal to the parent's name, gives [t].
    if (targetObjectName == null || targetObjectName.length() == 0) return Collections.emptyList();
    BasicElement parent = self.getParent();
    String parentName = parent != null ? parent.getRealName() : null;
    String targetSchemaName = self.getTargetSchemaName();
    List<String> list =
      targetSchemaName == null || targetSchemaName.equals(parentName) ? Collections.singletonList(targetObjectName) : Arrays.asList(
        targetSchemaName, targetObjectName);
    return list;
  }
}
