/*
 * Reports switch cases whose body repeats the default case or an earlier case, and offers quick
 * fixes that delete the duplicate or merge it into the matching case. The visitor trims the case
 * list to its tail, maps case positions to non-empty bodies, and fills one shared set of processed
 * positions with empty cases, cases without a direct break or return, the default case and its
 * duplicates. Only positions still outside that set are compared, first against default and then
 * pairwise, and each reported case joins the set so it is reported once. Both fixes end in
 * deleteCase, which folds a directly preceding empty label into the removed case so that label
 * keeps the same statements.
 */
package com.jetbrains.php.lang.inspections.probablyBug;

import com.intellij.codeInsight.PsiEquivalenceUtil;
import com.intellij.codeInspection.LocalQuickFix;
import com.intellij.codeInspection.ProblemDescriptor;
import com.intellij.codeInspection.ProblemsHolder;
import com.intellij.openapi.project.Project;
import com.intellij.psi.PsiComment;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiElementVisitor;
import com.intellij.psi.SmartPointerManager;
import com.intellij.psi.SmartPsiElementPointer;
import com.intellij.psi.util.PsiTreeUtil;
import com.intellij.util.ArrayUtil;
import com.intellij.util.ObjectUtils;
import com.jetbrains.php.PhpBundle;
import com.jetbrains.php.lang.inspections.PhpInspection;
import com.jetbrains.php.lang.psi.PhpPsiElementFactory;
import com.jetbrains.php.lang.psi.PhpPsiUtil;
import com.jetbrains.php.lang.psi.elements.GroupStatement;
import com.jetbrains.php.lang.psi.elements.PhpBreak;
import com.jetbrains.php.lang.psi.elements.PhpCase;
import com.jetbrains.php.lang.psi.elements.PhpPsiElement;
import com.jetbrains.php.lang.psi.elements.PhpReturn;
import com.jetbrains.php.lang.psi.elements.PhpSwitch;
import com.jetbrains.php.lang.psi.visitors.PhpElementVisitor;

import gnu.trove.TIntHashSet;
import gnu.trove.TIntObjectHashMap;

import java.util.Arrays;
import java.util.Objects;
import java.util.stream.Collectors;
import java.util.stream.IntStream;

import org.jetbrains.annotations.Nls;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class PhpDuplicateSwitchCaseBodyInspection extends PhpInspection {
  public static final @Nls(capitalization = Nls.Capitalization.Sentence) String DELETE_REDUNDANT_SWITCH_BRANCH_FIX_NAME = "Delete redundant 'switch' branch";

  /**
   * Compare time is quadratic, so we limit the cost by only checking so many cases (checking tail of the switch).
   */
  private static final int SWITCH_CASES_TO_CONSIDER = 200;

  @NotNull
  @Override
  public PsiElementVisitor buildVisitor(@NotNull final ProblemsHolder holder, boolean isOnTheFly) {
    return new PhpElementVisitor() {
      @Override
      public void visitPhpSwitch(final PhpSwitch switchStatement) {
        // All later indices refer to this trimmed array, so with 250 cases index 0 is the 51st
        // case of the switch.
        final PhpCase[] allCases = getCasesFromTailToConsider(switchStatement.getAllCases());
        final TIntObjectHashMap<GroupStatement> casesBodies = collectBodies(allCases);
        // Shared by every step below; an index in this set is neither compared nor reported again.
        final TIntHashSet processedCasesIndices = new TIntHashSet();

        // Empty cases are marked first, so markCasesWithoutExplicitBreak only sees cases that have
        // statements.
        markEmptyCases(allCases, casesBodies, processedCasesIndices);
        // A case without a direct break or return can run on into the next case, so its body alone
        // does not describe its effect and it is left out of comparison.
        markCasesWithoutExplicitBreak(casesBodies, processedCasesIndices);
        // Runs after marking so comment texts are gathered only for cases that can still be
        // compared.
        final TIntObjectHashMap<String> casesCommentsTexts = collectCasesCommentsTexts(allCases, processedCasesIndices);

        final PhpCase defaultCase = switchStatement.getDefaultCase();
        if (defaultCase != null) {
          int defaultCaseIndex = ArrayUtil.indexOf(allCases, defaultCase);
          // Marked before collecting duplicates so the default case is never matched with itself.
          processedCasesIndices.add(defaultCaseIndex);

          TIntHashSet casesDuplicatingDefaultCaseIndices = collectSwitchCasesIndicesDuplicatingDefaultCase(allCases, casesCommentsTexts,
                                                                                                           casesBodies,
                                                                                                           processedCasesIndices,
                                                                                                           defaultCaseIndex);

          registerCasesDuplicatingDefaultCase(switchStatement, allCases, defaultCase, casesDuplicatingDefaultCaseIndices);

          // These cases are already reported against default; marking them keeps the pairwise pass
          // from reporting them again against another case.
          casesDuplicatingDefaultCaseIndices.forEach(processedCasesIndices::add);
        }

        // Pairwise pass over whatever is still unmarked; default and its duplicates are skipped by
        // now.
        processSwitchCasesWithoutDefaultCase(allCases, processedCasesIndices, switchStatement, casesCommentsTexts, casesBodies, holder);
      }

      private void registerCasesDuplicatingDefaultCase(@NotNull PhpSwitch switchStatement,
                                                       @NotNull PhpCase[] cases,
                                                       @NotNull PhpCase defaultCase,
                                                       @NotNull TIntHashSet casesDuplicatingDefaultCaseIndices) {
        final String defaultCastName = getSwitchCaseName(defaultCase, switchStatement);
        // One merge fix is shared by all problems reported here, since every one of them merges
        // into the same default case.
        LocalQuickFix mergeWithDefaultBranchFix = new PhpMergeSwitchCasesQuickFix(defaultCase, switchStatement);

        casesDuplicatingDefaultCaseIndices.forEach(i -> {
          holder.registerProblem(cases[i],
                                 PhpBundle.message("inspection.duplicate.switch.case.body", defaultCastName),
                                 PhpDeleteRedundantSwitchCaseQuickFix.INSTANCE,
                                 mergeWithDefaultBranchFix);

          // Returning true tells the Trove procedure to keep iterating over the remaining indices.
          return true;
        });
      }

      private PhpCase[] getCasesFromTailToConsider(PhpCase[] cases) {
        // With 250 cases the copy keeps indices 50 to 249, the last 200.
        return cases.length <= SWITCH_CASES_TO_CONSIDER ?
               cases :
               Arrays.copyOfRange(cases, cases.length - SWITCH_CASES_TO_CONSIDER, cases.length);
      }
    };
  }

  /** Collects empty cases and puts them to {@code processedCasesIndices} */
  private static void markEmptyCases(@NotNull PhpCase[] cases,
                                     TIntObjectHashMap<GroupStatement> bodies,
                                     @NotNull TIntHashSet processedCasesIndices) {
    for (int i = 0; i < cases.length; i++) {
      // bodies holds only cases with statements, so null here means the case has no body or an
      // empty one.
      final GroupStatement next = bodies.get(i);

      if (next == null) {
        processedCasesIndices.add(i);
      }
    }
  }

  /**
   * @return case index -> its body
   */
  @NotNull
  private static TIntObjectHashMap<GroupStatement> collectBodies(PhpCase[] cases) {
    // A case gets an entry only when getBody returns a body, so a missing key stands for an empty
    // case.
    TIntObjectHashMap<GroupStatement> res = new TIntObjectHashMap<>();

    for (int i = 0; i < cases.length; i++) {
      PhpCase phpCase = cases[i];
      final GroupStatement body = getBody(phpCase);
      if (body != null) {
        res.put(i, body);
      }
    }
    return res;
  }

  @NotNull
  private static String getSwitchCaseName(PhpCase aCase, PhpSwitch switchStatement) {
    if (switchStatement.getDefaultCase() == aCase) {
      return "default";
    }

    final PhpPsiElement condition = aCase.getCondition();

    // A condition 1 gives "case 1"; a case with no condition gives "case " with a trailing space.
    String caseName = "case " + (condition != null ? condition.getText() : "");
    return caseName;
  }

  private static void processSwitchCasesWithoutDefaultCase(@NotNull PhpCase[] cases,
                                                           @NotNull TIntHashSet processedCasesIndices,
                                                           @NotNull PhpSwitch switchStatement,
                                                           @NotNull TIntObjectHashMap<String> casesCommentsTexts,
                                                           @NotNull TIntObjectHashMap<GroupStatement> casesBodies,
                                                           @NotNull ProblemsHolder holder) {
    for (int i = 0; i < cases.length; i++) {
      PhpCase caseToCheck = cases[i];

      // Processed positions are skipped as references too, so each reported case names the first
      // unreported case it matches.
      if (processedCasesIndices.contains(i)) {
        continue;
      }

      final String caseToMergeName = getSwitchCaseName(caseToCheck, switchStatement);

      for (int j = i + 1; j < cases.length; j++) {
        if (processedCasesIndices.contains(j)) {
          continue;
        }

        // Runs for every unprocessed pair, so cost is quadratic, held down by the 200-case limit.
        if (areCaseBodiesEquivalent(i, j, casesBodies, casesCommentsTexts)) {
          holder.registerProblem(cases[j],
                                 PhpBundle.message("inspection.duplicate.switch.case.body", caseToMergeName),
                                 new PhpMergeSwitchCasesQuickFix(caseToCheck, switchStatement));
          // Marking j keeps it from being reported again for a later i and from serving as a
          // reference itself.
          processedCasesIndices.add(j);
        }
      }
    }
  }

  private static TIntObjectHashMap<String> collectCasesCommentsTexts(PhpCase @NotNull [] cases,
                                                                     @NotNull TIntHashSet processedCasesIndices) {
    final TIntObjectHashMap<String> result = new TIntObjectHashMap<>();

    for (int i = 0; i < cases.length; i++) {
      if (processedCasesIndices.contains(i)) {
        continue;
      }
      // Only comments that are direct children of the case node are gathered; a case without such
      // comments gets no entry.
      PsiComment[] comments = PsiTreeUtil.getChildrenOfType(cases[i], PsiComment.class);

      if (comments != null) {
        // Comment texts are joined with no separator; two cases differing only in such comments
        // are therefore not reported.
        result.put(i, Arrays.stream(comments).map(PsiElement::getText).collect(Collectors.joining()));
      }
    }

    return result;
  }

  private static void markCasesWithoutExplicitBreak(TIntObjectHashMap<GroupStatement> bodies,
                                                    @NotNull TIntHashSet processedCasesIndices) {
    // Iterates only cases that have a non-empty body, since the keys come from collectBodies.
    for (int i : bodies.keys()) {
      if (processedCasesIndices.contains(i)) {
        continue;
      }

      PsiElement body = bodies.get(i);
      // Only a break or return directly in the body counts; one inside nested statements does not.
      if (!explicitlyBreaks(body)) {
        processedCasesIndices.add(i);
      }
    }
  }

  /** Does the body directly contain a break or return? */
  public static boolean explicitlyBreaks(@Nullable PsiElement caseBody) {
    return PsiTreeUtil.getChildOfType(caseBody, PhpBreak.class) != null || PsiTreeUtil.getChildOfType(caseBody, PhpReturn.class) != null;
  }

  private static boolean areCaseBodiesEquivalent(int firstCaseIdx, int secondCaseIdx,
                                                 TIntObjectHashMap<GroupStatement> casesBodies,
                                                 TIntObjectHashMap<String> commentsTexts) {
    final PsiElement firstBody = casesBodies.get(firstCaseIdx);
    final PsiElement secondBody = casesBodies.get(secondCaseIdx);

    // An empty case has no entry in casesBodies and is never treated as a duplicate.
    if (firstBody == null || secondBody == null) return false;

    // Two cases with no comment entry both yield null and compare equal; the body trees are then
    // compared by PsiEquivalenceUtil.
    return Objects.equals(commentsTexts.get(firstCaseIdx), commentsTexts.get(secondCaseIdx)) &&
           PsiEquivalenceUtil.areElementsEquivalent(firstBody, secondBody, null, true);
  }

  @Nullable
  public static GroupStatement getBody(@Nullable PhpCase aCase) {
    // Takes the first GroupStatement child of the case.
    final GroupStatement groupStatement = PhpPsiUtil.getChildByCondition(aCase, GroupStatement.INSTANCEOF);

    if (groupStatement == null) {
      return null;
    }

    // An existing but empty group is treated like no group at all, so "case 1:" with no statements
    // yields null.
    return groupStatement.getStatements().length != 0 ? groupStatement : null;
  }

  /**
   * Collects indices of unprocessed cases whose body is equivalent to the default case's body
   */
  @NotNull
  private static TIntHashSet collectSwitchCasesIndicesDuplicatingDefaultCase(@NotNull PhpCase[] allCases,
                                                                             TIntObjectHashMap<String> commentsTexts,
                                                                             TIntObjectHashMap<GroupStatement> casesBodies,
                                                                             @NotNull TIntHashSet processedCasesIndices,
                                                                             int defaultCaseIndex) {
    final TIntHashSet result = new TIntHashSet();
    // Candidates are taken in index order; processed ones, the default among them, are dropped
    // before the costlier equivalence check.
    IntStream.range(0, allCases.length)
      .filter(i -> !processedCasesIndices.contains(i))
      .filter(i -> areCaseBodiesEquivalent(i, defaultCaseIndex, casesBodies, commentsTexts))
      .forEach(result::add);

    return result;
  }

  private static void deleteCase(@Nullable PhpCase phpCase) {
    if (phpCase == null) {
      return;
    }

    // Join cases conditions to prevent semantic change
    final PhpCase prevCase = ObjectUtils.tryCast(PhpPsiUtil.getPrevSiblingIgnoreWhitespace(phpCase, true), PhpCase.class);
    // Only the directly preceding sibling counts, and whitespace between them is skipped.
    if (prevCase != null) {
      final GroupStatement prevCaseBody = getBody(prevCase);
      // With "case 1: case 2: foo(); break;", deleting case 2 gives it condition 1 and removes
      // "case 1:", leaving "case 1: foo(); break;", so value 1 still runs foo().
      if (prevCaseBody == null || prevCaseBody.getStatements().length == 0) {
        replaceCondition(phpCase, prevCase.getCondition());
        prevCase.delete();

        return;
      }
    }

    phpCase.delete();
  }

  private static void replaceCondition(@NotNull PhpCase phpCase, PhpPsiElement condition) {
    // Does nothing when either condition is missing, so the case keeps its own condition.
    if (condition == null) {
      return;
    }

    final PhpPsiElement myCondition = phpCase.getCondition();

    if (myCondition == null) {
      return;
    }

    // A copy is used because the preceding case, and its condition with it, is deleted right
    // after.
    myCondition.replace(condition.copy());
  }

  /**
   * Adds an empty label with the reported case's condition just before the target case, so that
   * value falls through into the target's body, then removes the reported case.
   */
  private static class PhpMergeSwitchCasesQuickFix implements LocalQuickFix {

    /**
     * The case that the case holding the problem gets merged into.
     */
    private final SmartPsiElementPointer<PhpCase> myCaseToMerge;
    @NotNull
    private final String myCaseToMergeName;

    private PhpMergeSwitchCasesQuickFix(@NotNull PhpCase caseToMerge, @NotNull PhpSwitch switchStatement) {
      // The smart pointer follows the target across edits made before the fix runs; getElement
      // returns null once the target is gone.
      this.myCaseToMerge = SmartPointerManager.getInstance(caseToMerge.getProject()).createSmartPsiElementPointer(caseToMerge);
      // Computed when the problem is registered, so the fix title does not change with later
      // edits.
      myCaseToMergeName = getSwitchCaseName(caseToMerge, switchStatement);
    }

    @Nls(capitalization = Nls.Capitalization.Sentence)
    @NotNull
    @Override
    public String getFamilyName() {
      return String.format("Merge with '%s' branch", myCaseToMergeName);
    }

    @Override
    public void applyFix(@NotNull Project project, @NotNull ProblemDescriptor descriptor) {
      final PhpCase caseToMerge = myCaseToMerge.getElement();
      if (caseToMerge == null) {
        return;
      }

      // Climbs from the element the problem was registered on to its enclosing case.
      final PhpCase currentCase = PhpPsiUtil.getParentByCondition(descriptor.getStartElement(), false, PhpCase.INSTANCEOF);
      if (currentCase == null) {
        return;
      }

      final PhpCase currentCaseCopy = createEmptyCaseWithCopiedCondition(project, currentCase);
      // No copy can be made for a case without a condition, so the fix leaves the code unchanged.
      if (currentCaseCopy == null) {
        return;
      }

      // The new label must be inserted before deletion; deleteCase may also remove a preceding
      // empty case.
      caseToMerge.getParent().addBefore(currentCaseCopy, caseToMerge);

      deleteCase(currentCase);
    }

    @Nullable
    private static PhpCase createEmptyCaseWithCopiedCondition(@NotNull Project project, PhpCase currentCase) {
      final PhpPsiElement condition = currentCase.getCondition();
      if (condition == null) {
        return null;
      }

      // For condition 1 this parses "switch ($a) { case 1: }" and extracts its PhpCase, an empty
      // label.
      return PhpPsiElementFactory.createPhpPsiFromText(project, PhpCase.class, String.format("switch ($a) { case %s: }", condition.getText()));
    }
  }

  private static class PhpDeleteRedundantSwitchCaseQuickFix implements LocalQuickFix {
    /**
     * Holds no state, so one shared instance serves every problem.
     */
    final static PhpDeleteRedundantSwitchCaseQuickFix INSTANCE = new PhpDeleteRedundantSwitchCaseQuickFix();

    @Nls(capitalization = Nls.Capitalization.Sentence)
    @NotNull
    @Override
    public String getFamilyName() {
      return DELETE_REDUNDANT_SWITCH_BRANCH_FIX_NAME;
    }

    @Override
    public void applyFix(@NotNull Project project, @NotNull ProblemDescriptor descriptor) {
      // Registered only for cases whose body matches the default case; deleteCase ignores a null
      // case.
      final PhpCase phpCase = PhpPsiUtil.getParentByCondition(descriptor.getStartElement(), false, PhpCase.INSTANCEOF);
      deleteCase(phpCase);
    }
  }
}
