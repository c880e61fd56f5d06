package com.intellij.database.model.basic;

import com.intellij.database.model.CasingProvider;
import com.intellij.database.model.DasObject;
import com.intellij.database.model.NameValueConsumer;
import com.intellij.database.model.ObjectKind;
import com.intellij.database.model.families.Family;
import com.intellij.database.model.families.NamingFamily;
import com.intellij.database.model.meta.BasicMetaObject;
import com.intellij.pom.PomTarget;
import com.intellij.util.containers.JBIterable;

import java.util.Collection;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Shared contract for model elements: parent lookup, identity, child families, name finders and
 * default navigation behavior.
 */
@SuppressWarnings({"EmptyMethod", "MissortedModifiers", "SpellCheckingInspection", "JavadocReference"})
public interface BasicMixinElement extends DasObject, PomTarget, BasicNode {
  //<editor-fold desc="Casting">
  @NotNull
  BasicMetaObject<?> getMetaObject();
  //</editor-fold>

  //<editor-fold desc="Model">
  /**
   * Walks up the hierarchy until finds the first parent of the given class.
   * In other words, finds parent by type.
   *
   * @param parentClass parent class
   * @return a first ancestor of the given class
   * @throws IllegalArgumentException when no such parent found before reaching the root
   */
  @NotNull
  static <P extends BasicElement> P parent(@NotNull BasicElement element, @NotNull Class<P> parentClass) throws IllegalArgumentException {
    // The walk starts at the parent, so the element itself is never returned even if it matches
    // parentClass.
    for (BasicElement p = element.getParent(); p != null; p = p.getParent()) {
      // isAssignableFrom also accepts subclasses. The match test runs before the root check, so
      // asking for the root's own class still succeeds.
      if (parentClass.isAssignableFrom(p.getClass())) {
        return (P)p;
      }
      else if (p instanceof BasicRoot) break;
    }
    // Reached when the chain ends in null or a root was passed without a match; there is no null
    // return.
    throw new IllegalArgumentException(
      String.format("Class %s has no parent of class %s", element.getClass().getSimpleName(), parentClass.getSimpleName()));
  }
  //</editor-fold>

  //<editor-fold desc="Parent access">
  @Nullable
  BasicDatabase getDatabase();

  @Nullable
  BasicSchema getSchema();

  @Nullable
  Family<@NotNull ? extends BasicElement> getParentFamily();

  @NotNull
  String getDisplayOrder();

  @NotNull
  String calculateDisplayOrder();
  //</editor-fold>

  //<editor-fold desc="Identity">
  @NotNull
  String identity();

  /**
   * Returns object's identity.<br/><br/>
   *
   * If {@code full} equals to {@code true} returns the full identity of the object.
   * If {@code full} equals to {@code false}, returns simple identity of the object.
   */
  @NotNull
  String identity(boolean full);
  //</editor-fold>

  //<editor-fold desc="Children">
  @NotNull
  List<@NotNull ? extends Family<@NotNull ? extends BasicElement>> getFamilies();

  @NotNull
  List<@NotNull ObjectKind> getFamilyKinds();

  @Nullable
  Family<@NotNull ? extends BasicElement> familyOf(@NotNull ObjectKind kind);

  @Nullable
  BasicElement getParent();

  @NotNull
  JBIterable<@NotNull ? extends BasicElement> getChildren();

  @Override
  @NotNull
  JBIterable<@NotNull ? extends BasicElement> getDasChildren(@Nullable ObjectKind kind);

  //</editor-fold>

  boolean hasChildren();

  //<editor-fold desc="Finders">
  @Nullable
  @SuppressWarnings("unchecked")
  static <E extends BasicElement> E findChild(
    @NotNull BasicElement element, @NotNull Collection<ObjectKind> kinds,
    @NotNull String name, @NotNull Class<E> clazz) {
    // Kinds are tried in the collection's order and the first hit wins, so the order matters when
    // one name exists in several families.
    for (ObjectKind kind : kinds) {
      final E result = BasicMixinElement.findChild(element, kind, name, clazz);
      if (result != null) return result;
    }
    return null;
  }

  @Nullable
  @SuppressWarnings("unchecked")
  static <E extends BasicElement> E findChild(@NotNull BasicElement element, @NotNull ObjectKind kind,
                                              @NotNull String name, @NotNull Class<E> clazz
  ) {
    // A kind this element has no family for gives null rather than an error.
    final Family<? extends BasicElement> elements = element.familyOf(kind);
    if (elements == null) return null;
    // The assertion runs only with assertions enabled; without them a non-naming family fails on
    // the cast below.
    assert elements instanceof NamingFamily : "Attempted to find an element by name when the family is not naming";
    final BasicElement e = ((NamingFamily<BasicElement>)elements).get(name);
    // A name match of the wrong class gives null; other families are not searched.
    if (e == null || !clazz.isAssignableFrom(e.getClass())) {
      return null;
    }
    return (E)e;
  }
  //</editor-fold>

  //<editor-fold desc="Persistence">
  void exportProperties(@NotNull NameValueConsumer<String> propertyConsumer);
  //</editor-fold>

  //<editor-fold desc="Visiting">
  boolean isElementSurrogate();

  /**
   * This element was auto created
   */
  boolean isAutoCreated();
  //</editor-fold>

  //<editor-fold desc="History Chain">
  /**
   * Contains object from the previous node presenting the same major object from earlier configurations of the environment
   */
  @NotNull
  Iterable<? extends BasicElement> getPredecessors();
  //</editor-fold>

  @Nullable
  static CasingProvider getCasingProvider(@Nullable BasicElement element) {
    // Returns the nearest casing provider, checking the element itself first and then each
    // ancestor; null if none up to the top.
    if (element == null) {
      return null;
    }
    else if (element instanceof CasingProvider) {
      return (CasingProvider)element;
    }
    else {
      final BasicElement parent = element.getParent();
      return parent != null ? getCasingProvider(parent) : null;
    }
  }

  @Nullable String getRealName();

  @Nullable String getNaturalName();

  default boolean isValid() {
    return true;
  }

  // Navigation is off by default: navigate ignores its argument and both can-navigate checks
  // report false.
  default void navigate(boolean b) {

  }

  default boolean canNavigate() {
    return false;
  }

  default boolean canNavigateToSource() {
    return false;
  }
}
