/*
 * Adds a supertype to a class so that its instances fit a parameter's declared class. getFix
 * decides which kind of fix applies, if any. A fix keeps only fully qualified names, and applyFix
 * looks the class up again in PhpIndex, so no PSI is held between offering and applying. Each
 * subclass rebuilds the relevant list from text, with the new name appended, and puts it in place
 * of the old list.
 */
package com.jetbrains.php.lang.inspections.type;

import com.intellij.codeInspection.LocalQuickFix;
import com.intellij.codeInspection.ProblemDescriptor;
import com.intellij.openapi.project.Project;
import com.jetbrains.php.PhpIndex;
import com.jetbrains.php.lang.inspections.quickfix.PhpQuickFixBase;
import com.jetbrains.php.lang.psi.PhpPsiElementFactory;
import com.jetbrains.php.lang.psi.elements.ClassReference;
import com.jetbrains.php.lang.psi.elements.ExtendsList;
import com.jetbrains.php.lang.psi.elements.ImplementsList;
import com.jetbrains.php.lang.psi.elements.PhpClass;
import com.jetbrains.php.lang.psi.elements.PhpPsiElement;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import java.util.ArrayList;
import java.util.List;

/**
 * Makes the class of an argument one of the parameter's class: it extends the parameter's class, where it extends none, or
 * implements (an interface: extends) the parameter's interface.
 */
public abstract class PhpSetInheritanceBetweenClassesQuickFixBase extends PhpQuickFixBase {
  /**
   * Names are stored instead of elements; the class is found again from myClassFqn when the fix
   * runs.
   */
  protected final String myClassFqn;
  protected final String mySuperFqn;

  protected PhpSetInheritanceBetweenClassesQuickFixBase(PhpClass phpClass, PhpClass superClass) {
    myClassFqn = phpClass.getFQN();
    mySuperFqn = superClass.getFQN();
  }

  /**
   * The fix that makes the class one of the super class, or null where it can't become one.
   */
  public static @Nullable LocalQuickFix getFix(@NotNull PhpClass phpClass, @NotNull PhpClass superClass) {
    // No fix is offered for a trait, a final class, or the class itself as its own super.
    if (superClass.isTrait() || superClass.isFinal() || phpClass == superClass) return null;
    // An interface can always be added: an interface extends it and a class implements it.
    if (superClass.isInterface()) return new Implement(phpClass, superClass);
    // A class can have only one parent. So Extend is offered only to a non-interface class with no
    // superclass yet, and an interface facing a class gets no fix.
    return !phpClass.isInterface() && phpClass.getSuperClass() == null ? new Extend(phpClass, superClass) : null;
  }

  @Override
  public void applyFix(@NotNull Project project, @NotNull ProblemDescriptor descriptor) {
    // When several classes share the name, only the first one the index returns is changed. When
    // none is found, nothing changes.
    PhpClass phpClass = PhpIndex.getInstance(project).getAnyByFQN(myClassFqn).stream().findFirst().orElse(null);
    if (phpClass != null) addSuper(project, phpClass);
  }

  protected abstract void addSuper(Project project, PhpClass phpClass);

  /**
   * The list's names with the super class's added, as the list of the keyword in a class's (or an interface's) declaration.
   */
  protected PhpPsiElement createList(PhpClass phpClass, List<ClassReference> references, String keyword, Class<? extends PhpPsiElement> listClass) {
    List<String> names = new ArrayList<>();
    for (ClassReference reference : references) names.add(reference.getText());
    names.add(mySuperFqn);
    // The list is cut from a throwaway declaration whose kind matches the target's, so an
    // interface's extends list parses correctly. For example, references B, C with keyword
    // implements and super X parse "class A implements B, C, X {}".
    return PhpPsiElementFactory.createPhpPsiFromText(phpClass.getProject(), listClass, (phpClass.isInterface() ? "interface" : "class") + " A " + keyword + " " + String.join(", ", names) + " {}");
  }

  private static final class Extend extends PhpSetInheritanceBetweenClassesQuickFixBase {
    private Extend(PhpClass phpClass, PhpClass superClass) {
      super(phpClass, superClass);
    }

    @Override
    public @NotNull String getFamilyName() {
      return "Make '" + myClassFqn + "' extend '" + mySuperFqn + "'";
    }

    @Override
    protected void addSuper(Project project, PhpClass phpClass) {
      ExtendsList list = phpClass.getExtendsList();
      // getFix offers Extend only for a class with no superclass, so this list usually ends up
      // holding just the new name.
      list.replace(createList(phpClass, list.getReferenceElements(), "extends", ExtendsList.class));
    }
  }

  private static final class Implement extends PhpSetInheritanceBetweenClassesQuickFixBase {
    private Implement(PhpClass phpClass, PhpClass superClass) {
      super(phpClass, superClass);
    }

    @Override
    public @NotNull String getFamilyName() {
      return "Make '" + myClassFqn + "' implement '" + mySuperFqn + "'";
    }

    @Override
    protected void addSuper(Project project, PhpClass phpClass) {
      // An interface takes other interfaces through extends; a class takes them through
      // implements.
      if (phpClass.isInterface()) {
        ExtendsList list = phpClass.getExtendsList();
        list.replace(createList(phpClass, list.getReferenceElements(), "extends", ExtendsList.class));
      }
      else {
        ImplementsList list = phpClass.getImplementsList();
        list.replace(createList(phpClass, list.getReferenceElements(), "implements", ImplementsList.class));
      }
    }
  }
}
