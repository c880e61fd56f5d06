/*
 * Reports private, non-static fields that act as a local variable of one method, and offers a
 * quick fix that turns such a field into a local. Candidates are the class's own private instance
 * fields that the constructor does not touch. The other methods' control flow is then scanned. A
 * field is dropped once it is reached through something other than this class or is used in a
 * second method. A survivor is reported only if, on every path from method entry, each of its
 * reads comes after a write to it. The fix receives the field and its single using method.
 */
package com.jetbrains.php.lang.inspections.controlFlow;

import com.intellij.codeInspection.LocalQuickFixOnPsiElement;
import com.intellij.codeInspection.ProblemsHolder;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.Ref;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiElementVisitor;
import com.intellij.psi.PsiFile;
import com.intellij.psi.util.PsiTreeUtil;
import com.intellij.util.ArrayUtil;
import com.intellij.util.ObjectUtils;
import com.intellij.util.containers.ContainerUtil;
import com.jetbrains.php.codeInsight.controlFlow.PhpControlFlowUtil;
import com.jetbrains.php.codeInsight.controlFlow.PhpInstructionProcessor;
import com.jetbrains.php.codeInsight.controlFlow.instructions.PhpAccessFieldByVariableInstruction;
import com.jetbrains.php.codeInsight.controlFlow.instructions.PhpAccessInstruction;
import com.jetbrains.php.codeInsight.controlFlow.instructions.PhpEntryPointInstruction;
import com.jetbrains.php.codeInsight.controlFlow.instructions.impl.PhpAccessFieldByVariableInstructionImpl;
import com.jetbrains.php.lang.inspections.PhpDeprecationInspection;
import com.jetbrains.php.lang.psi.elements.Field;
import com.jetbrains.php.lang.psi.elements.FieldReference;
import com.jetbrains.php.lang.psi.elements.Method;
import com.jetbrains.php.lang.psi.elements.PhpClass;
import com.jetbrains.php.lang.psi.elements.PhpReference;
import com.jetbrains.php.lang.psi.visitors.PhpElementVisitor;
import com.jetbrains.php.refactoring.PhpMoveClassMemberBase;
import com.jetbrains.php.refactoring.introduce.PhpIntroduceBaseHandler;
import com.jetbrains.php.refactoring.introduce.PhpIntroduceContext;
import com.jetbrains.php.refactoring.introduce.inplace.PhpVariableInplaceIntroduceFacade;
import com.jetbrains.php.refactoring.introduce.introduceVariable.PhpIntroduceVariableHandler;
import com.jetbrains.php.refactoring.introduce.introduceVariable.PhpIntroduceVariableNameSuggestionProvider;
import com.jetbrains.php.refactoring.introduce.introduceVariable.PhpIntroduceVariableSettings;

import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.stream.Collectors;

import org.jetbrains.annotations.Nls;
import org.jetbrains.annotations.NotNull;

public class PhpPrivateFieldCanBeLocalVariableInspection extends PhpDeprecationInspection {


  @NotNull
  @Override
  public PsiElementVisitor buildVisitor(@NotNull ProblemsHolder holder, boolean isOnTheFly) {
    return new PhpElementVisitor() {
      @Override
      public void visitPhpClass(PhpClass clazz) {

        Collection<Field> candidateFields = getCandidateFields(clazz);

        // Maps each candidate to the one method it was last seen in, starting at null. The
        // collector fills it, and it is later handed to the quick fix as the method to rewrite.
        Map<Field, Method> fieldsWithMethodUsage = new HashMap<>();
        for (Field field : candidateFields) {
          fieldsWithMethodUsage.put(field, null);
        }

        Map<Field, Collection<PhpAccessFieldByVariableInstruction>> candidateFieldsReadInstructions =
          collectFieldReadInstructionsInsideOnlyOneMethod(clazz, candidateFields, fieldsWithMethodUsage);
        // Only fields with at least one read reach this stream, so fields that are never
        // referenced, or only written, are never reported.
        candidateFieldsReadInstructions.entrySet().stream()
          .filter(e -> allInstructionHasPreviousWriteAccessInSameControlStatement(e.getValue()))
          .map(Map.Entry::getKey)
          .forEach(candidate -> {
            holder.registerProblem(candidate, "Property can be replaced with local variable",
              new PhpReplaceWithLocalVariableQuickFix(candidate, fieldsWithMethodUsage.get(candidate)));
          });
      }
    };
  }

  /**
   * Walks the control flow of every own method except the constructor. It mutates candidateFields
   * by removing disqualified fields and records in fieldNamesWithMethod the method that last
   * touched each candidate. It returns the read accesses of the fields still qualifying. The walk
   * ends early once no candidate is left.
   */
  @NotNull
  private static Map<Field, Collection<PhpAccessFieldByVariableInstruction>> collectFieldReadInstructionsInsideOnlyOneMethod(
    PhpClass clazz,
    Collection<Field> candidateFields,
    Map<Field, Method> fieldNamesWithMethod) {

    Map<Field, Collection<PhpAccessFieldByVariableInstruction>> fieldReadInstructions = new HashMap<>();
    for (Method currentMethod : clazz.getOwnMethods()) {
      if (candidateFields.isEmpty()) {
        break;
      }
      if (currentMethod.getMethodType(false) == Method.MethodType.CONSTRUCTOR) {
        continue;
      }
      PhpControlFlowUtil.processFlow(currentMethod.getControlFlow(), new PhpInstructionProcessor() {
        @Override
        public boolean processAccessFieldByVariableInstruction(PhpAccessFieldByVariableInstruction instruction) {
          FieldReference fieldReference = (FieldReference)instruction.getAnchor();
          PhpReference classReference = ObjectUtils.tryCast(fieldReference.getClassReference(), PhpReference.class);
          if (classReference == null) {
            return true;
          }
          Field field = ObjectUtils.tryCast(fieldReference.resolve(), Field.class);
          if (field != null && candidateFields.contains(field)) {
            final Method previousMethod = fieldNamesWithMethod.put(field, currentMethod);
            // A field is disqualified when its access goes through an object that does not resolve
            // to this class, or when an earlier method already used it. Its collected reads are
            // discarded as well. Accesses whose class reference is not a PhpReference were already
            // skipped above.
            if(classReference.resolve() != clazz || (previousMethod != null && previousMethod != currentMethod)) {
              candidateFields.remove(field);
              fieldReadInstructions.remove(field);
            } else if (isReadInstruction(instruction)) {
              fieldReadInstructions.computeIfAbsent(field, e -> new HashSet<>()).add(instruction);
            }
          }
          // Returning false stops the flow walk of this method once no candidates remain.
          return !candidateFields.isEmpty();
        }
      });
    }
    return fieldReadInstructions;
  }

  private static boolean allInstructionHasPreviousWriteAccessInSameControlStatement(Collection<PhpAccessFieldByVariableInstruction> instructions) {
    return instructions.stream()
      .noneMatch(instruction -> findPreviousAlwaysAccessibleWriteInstruction(instruction).isNull());
  }

  /**
   * Walks backwards from a read, ignoring loop back edges, and stops at the nearest non-read
   * access to the same field reference. If the walk reaches the method's entry point, some path
   * lacks a write before the read, and the result is emptied. Example: with `if ($c) { $this->x =
   * 1; } echo $this->x;`, the path where the condition is false reaches entry, so the result is
   * null. With an unconditional write first, the write is returned.
   */
  @NotNull
  private static Ref<PhpAccessFieldByVariableInstruction> findPreviousAlwaysAccessibleWriteInstruction(PhpAccessFieldByVariableInstruction instruction) {
    Ref<PhpAccessFieldByVariableInstruction> writeInstruction = new Ref<>();
    Ref<Boolean> writeAccessCanBeUnreachable = new Ref<>(Boolean.FALSE);

    PhpControlFlowUtil.processPredecessorsIgnoreBackEdges(instruction, false, new PhpInstructionProcessor() {
      @Override
      public boolean processAccessFieldByVariableInstruction(PhpAccessFieldByVariableInstruction writeFieldReference) {
        if (!isReadInstruction(writeFieldReference) && ((PhpAccessFieldByVariableInstructionImpl) instruction).isSameFieldReference(writeFieldReference)) {
          writeInstruction.set(writeFieldReference);
          return false;
        }
        return true;
      }

      @Override
      public boolean processEntryPointInstruction(PhpEntryPointInstruction instruction) {
        writeAccessCanBeUnreachable.set(Boolean.TRUE);
        return true;
      }
    });

    // Clearing after the walk means a found write on one branch does not hide an entry point
    // reached on another.
    if (writeAccessCanBeUnreachable.get()) {
      writeInstruction.set(null);
    }

    return writeInstruction;
  }

  /**
   * The constructor filter runs after the private, non-static filter, so fields the constructor
   * touches never become candidates.
   */
  @NotNull
  private static Collection<Field> getCandidateFields(PhpClass clazz) {
    Collection<Field> candidateFields = Arrays.stream(clazz.getOwnFields())
      .filter(field -> field.getModifier().isPrivate() && !field.getModifier().isStatic())
      .collect(Collectors.toCollection(HashSet::new));


    removeFieldsUsedInConstructor(clazz, candidateFields);
    return candidateFields;
  }

  private static boolean isReadInstruction(@NotNull PhpAccessFieldByVariableInstruction instruction) {
    final PhpAccessInstruction.Access access = instruction.getAccess();
    return access.isRead() || access.isLightRead();
  }

  private static void removeFieldsUsedInConstructor(PhpClass clazz, Collection<Field> fields) {
    Method constructor = clazz.getOwnConstructor();
    if (constructor == null) {
      return;
    }

    PhpControlFlowUtil.processFlow(constructor.getControlFlow(), new PhpInstructionProcessor() {
      @Override
      public boolean processAccessFieldByVariableInstruction(PhpAccessFieldByVariableInstruction instruction) {
        FieldReference fieldReference = (FieldReference)instruction.getAnchor();
        PhpReference classReference = ObjectUtils.tryCast(fieldReference.getClassReference(), PhpReference.class);
        Field resolvedField = ObjectUtils.tryCast(fieldReference.resolve(), Field.class);
        // Any constructor access whose class reference is not a PhpReference removes the resolved
        // field. An access through a reference resolving to this class also removes it. The method
        // returns false when nothing is left, which stops the walk.
        if (
          resolvedField != null &&
            (classReference == null || ( classReference.resolve() == clazz && fields.contains(resolvedField))
            )
          ) {
          fields.remove(resolvedField);
        }
        return !fields.isEmpty();
      }
    });
  }

  /**
   * The fix's start and end elements are the field and the method it is used in, which invoke
   * receives as field and method.
   */
  private static class PhpReplaceWithLocalVariableQuickFix extends LocalQuickFixOnPsiElement  {

    private PhpReplaceWithLocalVariableQuickFix(Field field, Method method) {
      super(field, method);
    }

    @NotNull
    @Override
    public String getText() {
      return getFamilyName();
    }

    @Nls(capitalization = Nls.Capitalization.Sentence)
    @NotNull
    @Override
    public String getFamilyName() {
      return "Replace property with local variable";
    }

    @Override
    public void invoke(@NotNull Project project, @NotNull PsiFile file, @NotNull PsiElement field, @NotNull PsiElement method) {
      // The fix starts from the first reference in the method that resolves to the field. If none
      // is found, nothing is changed.
      FieldReference firstTargetReference = ContainerUtil.find(
        PsiTreeUtil.findChildrenOfAnyType(method, FieldReference.class),
        reference -> ((FieldReference)reference).resolve() == field
      );
      if (firstTargetReference == null) {
        return;
      }

      PhpIntroduceVariableHandler handler = new PhpIntroduceVariableHandler();
      try {
        PhpIntroduceContext context = handler.getIntroduceContext(null, firstTargetReference);
        PhpIntroduceVariableSettings settings = getIntroduceVariableSettings(firstTargetReference, context);
        PsiElement expressionForOriginalElement = PhpIntroduceVariableHandler.getNewExpressionForOriginalElement(context, settings);
        PhpIntroduceVariableHandler.findAnchor(context, settings, expressionForOriginalElement);
        PhpIntroduceVariableHandler.replaceOccurrences(context, settings, expressionForOriginalElement);
      } catch (PhpIntroduceBaseHandler.RefactoringErrorException e) {
        return;
      }
      // delete field
      // delete phpdoc
      PhpMoveClassMemberBase.removeFieldWithPhpDoc((Field)field);
    }

    @NotNull
    private static PhpIntroduceVariableSettings getIntroduceVariableSettings(FieldReference firstTargetReference,
                                                                             PhpIntroduceContext context) {
      return new PhpIntroduceVariableSettings() {
        @Override
        public boolean isReplaceAllOccurrences() {
          return true;
        }

        @Override
        public boolean isEmbedVariable() {
          return false;
        }

        // Uses the first suggestion from the provider below, which offers the field's own name.
        @Override
        public String getName() {
          final String suggestedName = ArrayUtil.getFirstElement(
            new MyNameSuggestionProvider(firstTargetReference.getName(), context).getSuggestedNames());
          return suggestedName;
        }
      };
    }
  }

  private static class MyNameSuggestionProvider extends PhpIntroduceVariableNameSuggestionProvider {
    private final String myFieldName;

    private MyNameSuggestionProvider(String fieldName, PhpIntroduceContext introduceContext) {
      super(introduceContext, PhpVariableInplaceIntroduceFacade.getOccupiedElements(introduceContext));
      myFieldName = fieldName;
    }

    @Override
    protected void suggest() {
      // The field's name is offered with weight 1 as the only suggestion added here.
      myManager.add(myFieldName, 1);
    }
  }
}
