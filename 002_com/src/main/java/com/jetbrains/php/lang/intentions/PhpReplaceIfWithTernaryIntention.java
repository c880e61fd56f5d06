/*
 * Turns an if/else whose two branches each hold a single statement into one statement built around
 * a ternary expression. isAvailable and invoke both climb from the caret element to the enclosing
 * If, require an else branch, and pick one statement per branch with
 * getTheFirstStatementFromBranch. They then consult branchProcessors: isAvailable asks each
 * processor whether it accepts the pair, and invoke asks each to build the replacement, which then
 * takes the place of the whole if. One processor handles two assignments to the same target and
 * the other handles two returns with arguments. Both build the new statement as text and parse it
 * through PhpPsiElementFactory.
 */
package com.jetbrains.php.lang.intentions;

import com.intellij.codeInsight.intention.PsiElementBaseIntentionAction;
import com.intellij.lang.ASTNode;
import com.intellij.openapi.editor.Editor;
import com.intellij.openapi.project.Project;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiReference;
import com.intellij.psi.PsiWhiteSpace;
import com.intellij.util.IncorrectOperationException;
import com.jetbrains.php.PhpBundle;
import com.jetbrains.php.PhpWorkaroundUtil;
import com.jetbrains.php.lang.lexer.PhpTokenTypes;
import com.jetbrains.php.lang.psi.PhpPsiElementFactory;
import com.jetbrains.php.lang.psi.PhpPsiUtil;
import com.jetbrains.php.lang.psi.elements.AssignmentExpression;
import com.jetbrains.php.lang.psi.elements.Else;
import com.jetbrains.php.lang.psi.elements.FieldReference;
import com.jetbrains.php.lang.psi.elements.GroupStatement;
import com.jetbrains.php.lang.psi.elements.If;
import com.jetbrains.php.lang.psi.elements.PhpExpression;
import com.jetbrains.php.lang.psi.elements.PhpPsiElement;
import com.jetbrains.php.lang.psi.elements.PhpReturn;
import com.jetbrains.php.lang.psi.elements.SelfAssignmentExpression;
import com.jetbrains.php.lang.psi.elements.Statement;
import com.jetbrains.php.lang.psi.elements.TernaryExpression;

import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * PhpStorm Intention. Replaces 'if' clause with ternary expression.
 */
public class PhpReplaceIfWithTernaryIntention extends PsiElementBaseIntentionAction {

    /**
     * The assignment processor rejects any PhpReturn, and the return processor accepts only
     * PhpReturn pairs, so at most one processor matches a given pair of statements.
     */
    public IfStatementProcessor[] branchProcessors = new IfStatementProcessor[] {
            new AssignmentStatementProcessor(), new ReturnStatementProcessor()
    };

    @Override
    public void invoke(@NotNull Project project, Editor editor, @NotNull PsiElement element) throws IncorrectOperationException {
        // The caret element is usually a leaf token, so the search walks up the tree to the
        // nearest enclosing If.
        If ifClause = PhpPsiUtil.getParentByCondition(element, If.INSTANCEOF);
        if (ifClause == null) {
            return;
        }

        Else elseBranch = ifClause.getElseBranch();
        if (elseBranch == null) {
            return;
        }

        // Null comes back when a branch has no usable statement, for example an empty body, and
        // the method then stops without changing anything.
        Statement ifStatement = getTheFirstStatementFromBranch(ifClause);
        Statement elseStatement = getTheFirstStatementFromBranch(elseBranch);
        PhpPsiElement condition = ifClause.getCondition();

        if (condition == null || ifStatement == null || elseStatement == null) {
            return;
        }

        // Processors run in array order, and the first one that produces a statement replaces the if.
        for (IfStatementProcessor processor : branchProcessors) {
            Statement toReplace = processor.tryToBuildTernary(condition, ifStatement, elseStatement);
            if (toReplace != null) {
                // replace swaps the entire if/else construct, else branch included, for the single
                // built statement.
                ifClause.replace(toReplace);
                return;
            }
        }
    }

    @Override
    public boolean isAvailable(@NotNull Project project, Editor editor, @NotNull PsiElement element) {
        if (!PhpWorkaroundUtil.isIntentionAvailable(element)) {
            return false;
        }

        If ifClause = PhpPsiUtil.getParentByCondition(element, If.INSTANCEOF);
        // Branches with elseif are refused, because a ternary expresses only two outcomes.
        if (ifClause == null || (ifClause.getElseIfBranches().length != 0)) {
            return false;
        }

        Else elseBranch = ifClause.getElseBranch();
        if (elseBranch == null) {
            return false;
        }

        Statement ifStatement = getTheFirstStatementFromBranch(ifClause);
        Statement elseStatement = getTheFirstStatementFromBranch(elseBranch);
        PhpPsiElement condition = ifClause.getCondition();

        if (condition == null || ifStatement == null || elseStatement == null) {
            return false;
        }

        // This loop only checks the shape of the statements; the replacement text is built later,
        // in invoke.
        for (IfStatementProcessor processor : branchProcessors) {
            if (processor.isAvailable(ifStatement, elseStatement)) {
                return true;
            }
        }
        return false;
    }

    /**
     * A processor's isAvailable is a shape check, and tryToBuildTernary returns null when the pair
     * doesn't fit that processor.
     */
    interface IfStatementProcessor {
        boolean isAvailable(Statement thenStatement, Statement elseStatement);
        Statement tryToBuildTernary(@NotNull PsiElement condition, @NotNull Statement ifStatement, @NotNull Statement elseStatement);
    }

    /**
     * A braced branch counts only when its group has exactly one non-whitespace child, and that
     * child is returned if it is a Statement. Otherwise the branch's first direct Statement child
     * is used, which covers an unbraced body such as "else $a = 2;".
     */
    @Nullable
    private static Statement getTheFirstStatementFromBranch(@NotNull PsiElement branch) {
        GroupStatement branchGroupStatement = PhpPsiUtil.getChildByCondition(branch, GroupStatement.INSTANCEOF);
        Statement singleStatement = null;
        // Whitespace is filtered out so that "{ $a = 1; }" counts as one child, while a comment
        // next to the statement still counts and pushes the method onto the fallback path.
        List<PsiElement> statements = PhpPsiUtil.getChildren(branchGroupStatement,
                element -> !(element instanceof PsiWhiteSpace));
        if (branchGroupStatement != null && statements.size() == 1) {
            PsiElement temp = branchGroupStatement.getFirstPsiChild();
            if (temp instanceof Statement) {
                singleStatement = (Statement) temp;
            }
        }
        else {
            singleStatement = PhpPsiUtil.getChildByCondition(branch, Statement.INSTANCEOF);
        }
        return singleStatement;
    }

    @Override
    @NotNull
    public String getFamilyName() {
        return "Replace if clause with ternary expression";
    }

    @Override
    @NotNull
    public String getText() {
        return getTitle();
    }

    /**
     * Decides whether two assignments write the same target. It returns false when either side is
     * missing a variable or a reference, and otherwise compares what the two references resolve
     * to, with a special path for field accesses.
     */
    private static boolean assignmentsToTheSameVariable(@Nullable AssignmentExpression assignmentExpression1,
                                                        @Nullable AssignmentExpression assignmentExpression2) {
        if (assignmentExpression1 == null || assignmentExpression2 == null) {
            return false;
        }

        PhpPsiElement thenVariable = assignmentExpression1.getVariable();
        PhpPsiElement elseVariable = assignmentExpression2.getVariable();

        if (thenVariable == null || elseVariable == null) {
            return false;
        }

        PsiReference thenReference = thenVariable.getReference();
        PsiReference elseReference = elseVariable.getReference();

        if (thenReference instanceof FieldReference && elseReference instanceof FieldReference) {
            FieldReference thenFieldReference = (FieldReference) thenReference;
            PhpExpression thenClassExpression = thenFieldReference.getClassReference();
            FieldReference elseFieldReference = (FieldReference) elseReference;
            PhpExpression elseClassExpression = elseFieldReference.getClassReference();

            PsiElement resolvedThen = thenReference.resolve();
            PsiElement resolvedElse = elseReference.resolve();

            // When neither field access resolves, the names are compared as text. For example,
            // "$obj->x = 1" and "$obj->x = 2" give the class expression name "obj" on both sides
            // and the field name "x" on both sides, so the result is true.
            if (resolvedThen == null && resolvedElse == null && thenClassExpression != null && elseClassExpression != null) {
                String thenClassExpressionName = thenClassExpression.getName();
                CharSequence thenFieldReferenceNameCS = thenFieldReference.getNameCS();
                return thenClassExpressionName != null && thenClassExpressionName.equals(elseClassExpression.getName()) &&
                        thenFieldReferenceNameCS != null && thenFieldReferenceNameCS.equals(elseFieldReference.getNameCS());
            }

            // If at least one side resolves, the qualifiers must still carry equal names before
            // the resolved targets are compared below.
            if (!checkClassReference(thenClassExpression, elseClassExpression)) {
                return false;
            }
        }

        // Plain variables land here too, and the two resolved elements must be equal, so an
        // unresolved reference on the then side yields false.
        if (thenReference != null && elseReference != null) {
            PsiElement resolvedThen = thenReference.resolve();
            return resolvedThen != null && resolvedThen.equals(elseReference.resolve());
        }

        return false;
    }

    /**
     * A missing qualifier on either side does not block the match and returns true. When both are
     * present, their names must be equal and non-null.
     */
    private static boolean checkClassReference(PhpExpression thenClassExpression, PhpExpression elseClassExpression) {
        if (thenClassExpression == null || elseClassExpression == null) {
            return true;
        }
        String thenName = thenClassExpression.getName();
        String elseClassExpressionName = elseClassExpression.getName();
        if (thenName == null || (! thenName.equals(elseClassExpressionName))) {
            return false;
        }
        return true;
    }

    static class AssignmentStatementProcessor implements IfStatementProcessor {

        @Override
        public boolean isAvailable(Statement thenStatement, Statement elseStatement) {
            PhpPsiElement ifFirstPsiChild = thenStatement.getFirstPsiChild();
            PhpPsiElement elseFirstPsiChild = elseStatement.getFirstPsiChild();

            // A returned assignment is left to the return processor.
            if (thenStatement instanceof PhpReturn || elseStatement instanceof PhpReturn ||
                !(ifFirstPsiChild instanceof AssignmentExpression) || !(elseFirstPsiChild instanceof AssignmentExpression)) {
                return false;
            }

            AssignmentExpression assignmentExpressionIf = (AssignmentExpression) ifFirstPsiChild;
            AssignmentExpression assignmentExpressionElse = (AssignmentExpression) elseFirstPsiChild;

            // Values bound by reference are refused, because the & in "$a = &$b" has no place
            // inside a ternary operand.
            return assignmentsToTheSameVariable(assignmentExpressionIf, assignmentExpressionElse)
                    && assignmentExpressionIf.getValue_2() != null
                    && assignmentExpressionElse.getValue_2() != null
                    && !isPassedByReference(assignmentExpressionIf.getValue_2()) &&
                    !isPassedByReference(assignmentExpressionElse.getValue_2());
        }

        @Override
        public Statement tryToBuildTernary(@NotNull PsiElement condition,
                                           @NotNull Statement ifStatement,
                                           @NotNull Statement elseStatement) {

            PhpPsiElement ifFirstPsiChild = ifStatement.getFirstPsiChild();
            PhpPsiElement elseFirstPsiChild = elseStatement.getFirstPsiChild();
            if (!(ifStatement instanceof PhpReturn) && !(elseStatement instanceof PhpReturn) &&
                    ifFirstPsiChild instanceof AssignmentExpression &&
                    elseFirstPsiChild instanceof AssignmentExpression) {
                AssignmentExpression assignmentExpressionThen = (AssignmentExpression) ifFirstPsiChild;
                AssignmentExpression assignmentExpressionElse = (AssignmentExpression) elseFirstPsiChild;

                PhpPsiElement thenVariable = assignmentExpressionThen.getVariable();
                PhpPsiElement thenValue = assignmentExpressionThen.getValue_2();
                PhpPsiElement elseValue = assignmentExpressionElse.getValue_2();
                // Each prefix is "" for a plain "=", and "$var+" for a compound operator such as
                // "+=". For example, "$a += 1" / "$a += 2" under condition C becomes
                // "$a=C?$a+1:$a+2;", which keeps both branches' effect.
                String prefixThen = getPrefix(assignmentExpressionThen);
                String prefixElse = getPrefix(assignmentExpressionElse);

                if (assignmentsToTheSameVariable(assignmentExpressionThen, assignmentExpressionElse)) {
                    // The helper returns true only when the variable is non-null, and isAvailable
                    // has already required both values to be non-null.
                    assert thenVariable != null;
                    assert thenValue != null;
                    assert elseValue != null;

                    // For example, "if (C) $a = 1; else $a = 2;" produces "$a=C?1:2;". Any operand
                    // that is itself a ternary gets wrapped in parentheses.
                    String builtStatement =
                            thenVariable.getText() + "="
                                    + prepareExpressionText(condition)
                                    + "?" + prefixThen + prepareExpressionText(thenValue)
                                    + ":" + prefixElse + prepareExpressionText(elseValue) + ";";
                    return PhpPsiElementFactory.createFromText(condition.getProject(), Statement.class, builtStatement);
                }
            }
            return null;
        }
    }

    static class ReturnStatementProcessor implements IfStatementProcessor {

        @Override
        public boolean isAvailable(@NotNull Statement thenStatement, @NotNull Statement elseStatement) {
            // Both statements must be returns with an argument, so a bare "return;" in either
            // branch disables this processor.
            if (thenStatement instanceof PhpReturn && elseStatement instanceof PhpReturn) {
                PsiElement thenElement = ((PhpReturn) thenStatement).getArgument();
                PsiElement elseElement = ((PhpReturn) elseStatement).getArgument();

                return elseElement != null && thenElement != null &&
                        !isPassedByReference(thenElement) && !isPassedByReference(elseElement);
            }
            return false;
        }

        @Override
        public Statement tryToBuildTernary(@NotNull PsiElement condition,
                                           @NotNull Statement thenStatement,
                                           @NotNull Statement elseStatement) {

            if (thenStatement instanceof PhpReturn && elseStatement instanceof PhpReturn) {
                PsiElement thenElement = ((PhpReturn) thenStatement).getArgument();
                PsiElement elseElement = ((PhpReturn) elseStatement).getArgument();

                if (elseElement != null && thenElement != null) {
                    Project project = condition.getProject();
                    // For example, "return $x;" and "return $y;" under condition C become "return
                    // C?$x:$y;".
                    return PhpPsiElementFactory.createFirstFromText(project, PhpReturn.class,
                            "return " + prepareExpressionText(condition) +
                                    "?" + prepareExpressionText(thenElement) +
                                    ":" + prepareExpressionText(elseElement) + ";");
                }
            }
            return null;
        }
    }

    /**
     * Nested ternaries are wrapped because PHP reads unparenthesized nested ternaries
     * left-associatively in older versions and rejects them in PHP 8. For example, "$b ? 1 : 2"
     * becomes "($b ? 1 : 2)".
     */
    private static String prepareExpressionText(@NotNull PsiElement element) {
        String elementText = element.getText();
        if (element instanceof TernaryExpression) {
            return "(" + elementText + ")";
        }
        return elementText;
    }

    /**
     * Only the AST node directly before the element is inspected: either a lone & token, or an
     * assignment operator token whose text ends with "&".
     */
    public static boolean isPassedByReference(PsiElement element) {
        ASTNode prevSiblingNode = element.getNode().getTreePrev();
        return prevSiblingNode != null &&
                (prevSiblingNode.getElementType() == PhpTokenTypes.opBIT_AND ||
                 prevSiblingNode.getElementType() == PhpTokenTypes.opASGN && prevSiblingNode.getText().endsWith("&"));
    }

    /**
     * Returns the text placed in front of a ternary operand so that a compound assignment keeps
     * its arithmetic once it is rewritten as a plain "=".
     */
    private static String getPrefix(AssignmentExpression expression) {
        String operationText = "";
        if (expression instanceof SelfAssignmentExpression) {
            SelfAssignmentExpression selfAssignmentExpression = (SelfAssignmentExpression) expression;
            PsiElement operation = selfAssignmentExpression.getOperation();
            if (operation != null) {
                operationText = operation.getText();
                if (!PhpPsiUtil.isOfType(operation, PhpTokenTypes.opASGN)) {
                    // Compound operation such as "+=": expand into "$var +" before the value
                    operationText = operationText.replace("=", "");
                    PsiElement variable = expression.getVariable();
                    if (variable != null) {
                        operationText = variable.getText() + operationText;
                    }
                }
                else {
                    // A self-assignment whose operator is the plain "=" needs no prefix.
                    operationText = "";
                }
            }
        }
        return operationText;
    }

    /**
     * The text comes from the localized bundle, whereas getFamilyName returns a fixed English
     * string.
     */
    public static String getTitle() {
        return PhpBundle.message("intention.replace.if.with.ternaryExpression");
    }
}
