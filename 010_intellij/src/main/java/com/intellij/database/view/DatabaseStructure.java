package com.intellij.database.view;

import com.intellij.database.model.ObjectKind;
import com.intellij.database.psi.DbElement;
import com.intellij.util.containers.JBIterable;

import org.jetbrains.annotations.NotNull;

/**
 * The nodes of the database tree besides the data sources' own objects.
 */
public final class DatabaseStructure {
  private DatabaseStructure() {
  }

  /**
   * A folder that groups an element's children of one kind, such as a schema's tables.
   */
  public static final class FamilyGroup {
    private final DbElement myParent;
    private final ObjectKind myChildrenKind;

    public FamilyGroup(@NotNull DbElement parent, @NotNull ObjectKind childrenKind) {
      myParent = parent;
      myChildrenKind = childrenKind;
    }

    public @NotNull ObjectKind getChildrenKind() {
      return myChildrenKind;
    }

    public @NotNull JBIterable<DbElement> getChildren() {
      return myParent.getDasChildren(myChildrenKind).filter(DbElement.class);
    }
  }
}
