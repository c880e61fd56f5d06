/*
 * A database element whose schemas form a naming family, with a default lookup that searches its
 * whole element tree for an object id.
 */
package com.intellij.database.model.basic;

import com.intellij.database.model.families.NamingFamily;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * A database, holding schemas.
 */
public interface BasicDatabase extends BasicNamespace {
  @NotNull NamingFamily<? extends BasicSchema> getSchemas();

  /**
   * The element under this database that has the given object id.
   */
  default @Nullable BasicIdentifiedElement findIdentifiedElement(long objectId) {
    // The search starts at this database, whose own id is never compared; only its descendants are
    // checked.
    return findIdentifiedElement(this, objectId);
  }

  /**
   * Depth-first and preorder: each child is tested before its own children, in getChildren order,
   * so when ids repeat the first match in that order wins.
   */
  private static @Nullable BasicIdentifiedElement findIdentifiedElement(@NotNull BasicElement parent, long objectId) {
    for (BasicElement child : parent.getChildren()) {
      if (child instanceof BasicIdentifiedElement && ((BasicIdentifiedElement)child).getObjectId() == objectId) {
        return (BasicIdentifiedElement)child;
      }
      BasicIdentifiedElement found = findIdentifiedElement(child, objectId);
      if (found != null) return found;
    }
    // Null when no descendant has the id, including when the parent has no children.
    return null;
  }
}
