// Stand-in for part 002's PhpRefactoringUtil (refactoring/), until issue 26 builds that file, which then replaces this one: the
// methods the intentions and the annotator's fixes call, as they stand there.
package com.jetbrains.php.refactoring;

import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.text.StringUtil;
import com.intellij.psi.PsiElement;
import com.jetbrains.php.config.PhpLanguageFeature;
import com.jetbrains.php.lang.documentation.phpdoc.psi.PhpDocComment;
import com.jetbrains.php.lang.inspections.quickfix.type.PhpChangeFieldTypeToMatchSuperQuickFix;
import com.jetbrains.php.lang.inspections.type.PhpMissingFieldTypeInspection;
import com.jetbrains.php.lang.intentions.PhpDeclareFieldIntention;
import com.jetbrains.php.lang.psi.PhpCodeEditUtil;
import com.jetbrains.php.lang.psi.PhpPsiElementFactory;
import com.jetbrains.php.lang.psi.PhpPsiUtil;
import com.jetbrains.php.lang.psi.elements.AssignmentExpression;
import com.jetbrains.php.lang.psi.elements.ClassReference;
import com.jetbrains.php.lang.psi.elements.ExtendsList;
import com.jetbrains.php.lang.psi.elements.Field;
import com.jetbrains.php.lang.psi.elements.GroupStatement;
import com.jetbrains.php.lang.psi.elements.ImplementsList;
import com.jetbrains.php.lang.psi.elements.Method;
import com.jetbrains.php.lang.psi.elements.Parameter;
import com.jetbrains.php.lang.psi.elements.PhpClass;
import com.jetbrains.php.lang.psi.elements.PhpModifier;
import com.jetbrains.php.lang.psi.elements.PhpPsiElement;
import com.jetbrains.php.lang.psi.elements.Statement;
import com.jetbrains.php.lang.psi.resolve.types.PhpType;

import gnu.trove.THashSet;

import java.util.Collection;
import java.util.List;
import java.util.Set;
import java.util.stream.Collectors;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class PhpRefactoringUtil {

  private PhpRefactoringUtil() {
  }

  public static void initializeFieldsByParameters(@NotNull final PhpClass clazz,
                                                  @NotNull final Collection<? extends Parameter> parameters,
                                                  @NotNull final PhpModifier.Access access) {
    if (parameters.isEmpty()) {
      return;
    }

    final Method constructor = clazz.getConstructor();
    final PsiElement body = PhpPsiUtil.getChildByCondition(constructor, GroupStatement.INSTANCEOF);

    // Without a constructor body nothing is declared or assigned.
    if (body != null) {
      final Set<String> fieldNames = new THashSet<>();

      for (Field field : clazz.getFields()) {
        // Private fields inherited from a parent are not visible in this class, so only the
        // class's own fields and non-private inherited ones count as already present.
        if (!field.getModifier().isPrivate() || field.getContainingClass() == clazz) {
          fieldNames.add(field.getName());
        }
      }

      final Project project = clazz.getProject();
      for (Parameter parameter : parameters) {
        final String parameterName = parameter.getName();

        // A field is declared only when no visible field of that name exists, but the assignment
        // below is added for every parameter either way.
        if (!fieldNames.contains(parameterName)) {
          final PhpModifier modifier = PhpModifier.instance(access, PhpModifier.Abstractness.IMPLEMENTED, PhpModifier.State.DYNAMIC);
          PhpType paramType = parameter.getType().global(project);
          // The field gets a declared type only when typed properties are supported; otherwise the
          // type is null and the type information goes only into the PHPDoc.
          final PhpPsiElement field = PhpPsiElementFactory.createClassField(project, modifier, parameterName, null, createFieldTypeDeclaration(project, paramType, clazz));

          final PhpDocComment phpDoc = PhpDeclareFieldIntention.getDocComment(project, field, clazz, paramType);
          PhpCodeEditUtil.insertClassMemberWithPhpDoc(clazz, field, phpDoc);
        }

        final AssignmentExpression assignmentExpression = PhpPsiElementFactory.createPhpPsiFromText(project, AssignmentExpression.class,
                                                                                                    "$this->" + parameterName + " = $" + parameterName + ";");
        // The parsed assignment's next sibling is its ";" token, which is why the range from the
        // assignment up to it is copied.
        final PsiElement semicolon = assignmentExpression.getNextSibling();
        assert (semicolon != null);

        // Inserts the assignment together with its semicolon just before the body's last child,
        // the closing brace, so each parameter's assignment is added at the end of the constructor
        // in the order of the parameters.
        body.addRangeBefore(assignmentExpression, semicolon, body.getLastChild());
      }
    }
  }

  @Nullable
  public static String createFieldTypeDeclaration(@NotNull Project project, @Nullable PhpType type, @NotNull PsiElement scope) {
    if (type != null && PhpLanguageFeature.TYPED_PROPERTIES.isSupported(project)) {
      type = type.global(project);
      PhpType declaredType = PhpMissingFieldTypeInspection.composeType(type, PhpType.EMPTY);
      return PhpChangeFieldTypeToMatchSuperQuickFix.getDeclaredTypeString(declaredType, scope);
    }
    return null;
  }

  public static boolean isElementConstructor(@Nullable PsiElement element) {
    return element instanceof Method && ((Method)element).getMethodType(false) == Method.MethodType.CONSTRUCTOR;
  }

  @NotNull
  public static Statement wrapWithBraces(@NotNull Project project, @NotNull Statement statement) {
    GroupStatement groupStatement = (GroupStatement)PhpPsiElementFactory.createStatement(project, "{}");

    // The statement goes right after "{", the first child of the new group.
    groupStatement.addAfter(statement, groupStatement.getFirstChild());
    // After the replace the passed statement is no longer in the tree; callers must use the
    // returned copy inside the braces.
    groupStatement = (GroupStatement)statement.replace(groupStatement);

    return (Statement)groupStatement.getStatements()[0];
  }

  public static void removeReferenceFromExtendsList(ExtendsList extendsList, PhpClass toRemove) {
    List<ClassReference> elements = extendsList.getReferenceElements();
    // Entries are kept by their text, and only those that don't resolve to toRemove are joined
    // with ",".
    List<String> newExtendsList = elements.stream().filter(i -> !i.isReferenceTo(toRemove)).map(e -> e.getText()).collect(Collectors.toList());
    if (newExtendsList.isEmpty()) {
      // Parsing "class A {}" yields an extends list with no references, which takes the old one's
      // place.
      extendsList.replace(createEmptyExtendsList(extendsList.getProject()));
    } else {
      extendsList.replace(PhpPsiElementFactory.createExtendsList(extendsList.getProject(), StringUtil.join(newExtendsList, ",")));
    }
  }

  public static void removeReferenceFromImplementsList(ImplementsList implementsList, PhpClass toRemove) {
    List<ClassReference> elements = implementsList.getReferenceElements();
    List<String> newExtendsList = elements.stream().filter(i -> !i.isReferenceTo(toRemove)).map(e -> e.getText()).collect(Collectors.toList());
    if (newExtendsList.isEmpty()) {
      // Same as for extends lists: an empty implements list replaces the old one when nothing
      // remains.
      implementsList.replace(createEmptyImplementsList(implementsList.getProject()));
    } else {
      implementsList.replace(PhpPsiElementFactory.createImplementsList(implementsList.getProject(), StringUtil.join(newExtendsList, ",")));
    }
  }

  private static PsiElement createEmptyExtendsList(Project project) {
    return PhpPsiElementFactory.createPhpPsiFromText(project, ExtendsList.class, "class A {}");
  }

  private static PsiElement createEmptyImplementsList(Project project) {
    return PhpPsiElementFactory.createPhpPsiFromText(project, ImplementsList.class, "class A {}");
  }
}
