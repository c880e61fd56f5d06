/*
 * Offers the project's classes, interfaces and traits as import candidates for an unresolved class
 * reference, and rewrites that reference to a fully qualified one. getCandidates strips a trailing
 * "[]" from the reference text. It asks getImportOptions which kinds of type fit the reference's
 * parent element, then gathers matching index entries through addFilteredClasses. That step drops
 * entries in IGNORABLE_NAMESPACES and collapses duplicates by FQN. replaceReference parses the
 * chosen FQN into a new class reference and swaps it in.
 */
package com.jetbrains.php.lang.inspections.quickfix;

import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.text.StringUtil;
import com.intellij.psi.PsiElement;
import com.intellij.psi.tree.IElementType;
import com.intellij.psi.util.PsiUtilCore;
import com.jetbrains.php.PhpBundle;
import com.jetbrains.php.PhpIndex;
import com.jetbrains.php.lang.PhpLangUtil;
import com.jetbrains.php.lang.parser.PhpElementTypes;
import com.jetbrains.php.lang.psi.PhpPsiElementFactory;
import com.jetbrains.php.lang.psi.elements.ClassReference;
import com.jetbrains.php.lang.psi.elements.PhpClass;
import com.jetbrains.php.lang.psi.elements.PhpReference;
import com.jetbrains.php.lang.psi.resolve.types.PhpType;

import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.Map;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class PhpImportClassQuickFix extends PhpBaseImportQuickFix<PhpClass> {
  /**
   * Which kinds of type lookup suit a reference: interfaces only, classes only, or interfaces,
   * classes and traits together.
   */
  private enum Options {
    IMPORT_INTERFACES,
    IMPORT_CLASSES,
    IMPORT_BOTH
  }

  public static final PhpImportClassQuickFix INSTANCE = new PhpImportClassQuickFix();
  // Classes from these namespaces are never offered as import candidates
  public static final String[] IGNORABLE_NAMESPACES = {"\\___PHPSTORM_HELPERS\\"};

  @NotNull
  public String getFamilyName() {
    String nameText = getNameText();
    return nameText;
  }

  @Override
  @NotNull
  protected String getImportPopupTitle() {
    String message = PhpBundle.message("quickfix.import.class.popup.title");
    return message;
  }

  @Override
  @Nullable
  protected String getImportKeyword() {
    return null;
  }

  @Override
  protected void replaceReference(@NotNull Project project, @NotNull PhpReference reference, @NotNull String fqn) {
    // The FQN is turned into its presentable form before parsing, and the new reference node
    // replaces the old one in the tree.
    ClassReference qualifiedClassReference = PhpPsiElementFactory.createClassReference(project, PhpLangUtil.toPresentableFQN(fqn));
    reference.replace(qualifiedClassReference);
  }

  @Override
  @NotNull
  public Collection<PhpClass> getCandidates(@NotNull Project project, @NotNull PhpReference reference) {
    // Array types like "Foo[]" are looked up by their element class name
    String fqn = PhpType.isPluralType(reference.getText()) ? StringUtil.trimEnd(reference.getText(), "[]") : reference.getText();
    // Keyed by FQN in insertion order. A type found twice keeps its first position, and interfaces
    // come before classes, which come before traits.
    Map<String, PhpClass> candidates = new LinkedHashMap<>();
    Options options = getImportOptions(reference);
    if (options == Options.IMPORT_INTERFACES || options == Options.IMPORT_BOTH) {
      addFilteredClasses(candidates, PhpIndex.getInstance(project).getInterfacesByName(fqn));
    }
    if (options == Options.IMPORT_CLASSES || options == Options.IMPORT_BOTH) {
      addFilteredClasses(candidates, PhpIndex.getInstance(project).getClassesByName(fqn));
    }
    // Traits are searched only in the unrestricted case, not after implements, extends or new.
    if (options == Options.IMPORT_BOTH) {
      addFilteredClasses(candidates, PhpIndex.getInstance(project).getTraitsByName(fqn));
    }

    return candidates.values();
  }

  /**
   * Copies each source class into the map unless its namespace is listed as ignorable; a later
   * entry with the same FQN overwrites the earlier value.
   */
  private static void addFilteredClasses(@NotNull Map<String, PhpClass> targetList, @NotNull Collection<PhpClass> sourceClasses) {
    for (PhpClass phpClass : sourceClasses) {
      String namespace = phpClass.getNamespaceName();
      boolean ignore = false;

      for (String ignorableNamepsace : IGNORABLE_NAMESPACES) {
        // Exact string match, so only a namespace equal to an ignorable entry is skipped, not one
        // nested below it.
        if (ignorableNamepsace.equals(namespace)) {
          ignore = true;
          break;
        }
      }

      if (!ignore) {
        targetList.put(phpClass.getFQN(), phpClass);
      }
    }
  }

  /**
   * Decides from the parent element's type: an implements list gives IMPORT_INTERFACES, an extends
   * list or a new expression gives IMPORT_CLASSES, and any other parent gives IMPORT_BOTH.
   */
  @NotNull
  public static Options getImportOptions(@NotNull PhpReference classReference) {
    PsiElement target = classReference.getParent();
    IElementType targetType = PsiUtilCore.getElementType(target);
    if (targetType == PhpElementTypes.IMPLEMENTS_LIST) {
      return Options.IMPORT_INTERFACES;
    } else {
      if (targetType != PhpElementTypes.EXTENDS_LIST && targetType != PhpElementTypes.NEW_EXPRESSION) {
        return Options.IMPORT_BOTH;
      } else {
        return Options.IMPORT_CLASSES;
      }
    }
  }

  public static String getNameText() {
    return PhpBundle.message("quickfix.import.class.name");
  }
}
