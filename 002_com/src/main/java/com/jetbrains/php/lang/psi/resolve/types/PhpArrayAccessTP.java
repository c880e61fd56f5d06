/*
 * Works out element and key types for variables bound by a PHP foreach, including ones nested
 * inside list(...), and resolves deferred signatures that ask for the element type of another
 * type. getType runs during analysis and builds types from the iterated expression's type, using
 * countNestedList to see how deep a variable sits in list(...) groups. complete later strips the
 * leading element markers from a signature, resolves the rest across the project and takes the
 * element type once per marker. getBySignature turns an element-of signature into the classes,
 * interfaces or further signature targets that the element type names.
 */
package com.jetbrains.php.lang.psi.resolve.types;

import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.IntRef;
import com.intellij.psi.PsiElement;
import com.intellij.util.SmartList;
import com.jetbrains.php.PhpIndex;
import com.jetbrains.php.PhpIndexImpl;
import com.jetbrains.php.codeInsight.controlFlow.PhpControlFlowUtil;
import com.jetbrains.php.codeInsight.controlFlow.instructions.PhpAccessVariableInstruction;
import com.jetbrains.php.codeInsight.typeInference.PhpArrayAccessTypeAnalyzer;
import com.jetbrains.php.codeInsight.typeInference.PhpTypeAnalyzerProcessor;
import com.jetbrains.php.lang.lexer.PhpTokenTypes;
import com.jetbrains.php.lang.psi.PhpPsiUtil;
import com.jetbrains.php.lang.psi.elements.ArrayAccessExpression;
import com.jetbrains.php.lang.psi.elements.ForeachStatement;
import com.jetbrains.php.lang.psi.elements.PhpClass;
import com.jetbrains.php.lang.psi.elements.PhpNamedElement;
import com.jetbrains.php.lang.psi.elements.PhpPsiElement;
import com.jetbrains.php.lang.psi.elements.PhpTypedElement;
import com.jetbrains.php.lang.psi.elements.Variable;

import java.util.ArrayDeque;
import java.util.Collection;
import java.util.List;
import java.util.Set;

import org.jetbrains.annotations.Nullable;

public class PhpArrayAccessTP implements PhpTypeProvider4 {

    public static final char SEPARATOR = '.';

    /**
     * getNumberOfElementSigns looks for this 'E' in the second slot of each leading two-character
     * prefix when a signature is completed.
     */
    public char getKey() {
        return 'E';
    }

    @Nullable
    public PhpType getType(final PsiElement element) {
        if (element instanceof ArrayAccessExpression) {

        }

        // Only variables whose direct parent is a foreach statement get a type; every other
        // element falls through to null.
        if (element instanceof Variable) {
            PsiElement forEach = element.getParent();
            if (forEach instanceof ForeachStatement) {
                ForeachStatement foreachStatement = (ForeachStatement) forEach;
                PsiElement haystack = foreachStatement.getArray();
                if (haystack instanceof PhpTypedElement) {
                    // The count is the number of list( groups still open at this variable, so it
                    // is 0 for a plain `as $v` or `as $k => $v`.
                    int iListNesting = countNestedList(element);
                    if (iListNesting > 0) {
                        // AS list($x, list($y, $z))
                        PhpType type = ((PhpTypedElement) haystack).getType().elementType();
                        // One elementType for the iterated value plus one per open list: for `as
                        // list($x, list($y, $z))`, $x (depth 1) takes two steps and $y (depth 2)
                        // takes three.
                        for (int i = 0; i < iListNesting; i++) {
                            type = type.elementType();
                        }
                        return type;
                    }

                    if (element == foreachStatement.getKey()) {
                        PhpType type = new PhpType();
                        // Each haystack type is wrapped as an array-key signature, first being
                        // class-signed if it carries no signature yet, so the key type can be
                        // resolved later from the array's own type.
                        for (String t : ((PhpTypedElement) haystack).getType().getTypes()) {
                            type.add(PhpTypeSignatureKey.ARRAY_KEY.sign(PhpTypeSignatureKey.CLASS.signIfUnsigned(t)));
                        }
                        // NUMERIC is always added, so a key variable never ends up with an empty
                        // type here.
                        type.add(PhpType.NUMERIC);
                        return type;
                    }

                    if (element == foreachStatement.getValue()) {
                        PhpType type = ((PhpTypedElement) haystack).getType().elementType();

                        // A control-flow access instruction is needed as the starting point for
                        // walking back over earlier writes to the iterated variable.
                        PhpAccessVariableInstruction instruction = PhpControlFlowUtil.getAccessInstruction((PhpPsiElement) haystack, PhpAccessVariableInstruction.class);

                        if (instruction != null) {
                            String arrayName = ((PhpTypedElement) haystack).getName();
                            if (arrayName != null) {
                                PhpTypeAnalyzerProcessor processor = new PhpArrayAccessTypeAnalyzer(arrayName, null);
                                // Predecessors are visited without following loop back edges; the
                                // types the analyzer collects from element writes to the named
                                // array are merged with the declared element type.
                                PhpControlFlowUtil.processPredecessorsIgnoreBackEdges(instruction, false, processor);
                                return new PhpType().add(type).add(processor.getType());
                            }
                        }

                        return type;
                    }
                }
            }
        }

        return null;
    }

    /**
     * The walk starts at the foreach's `as` keyword and steps through next siblings up to the
     * variable; with no `as` found, it returns 0.
     */
    private static int countNestedList(final PsiElement variable) {
        PsiElement element = PhpPsiUtil.findPrevSiblingOfAnyType(variable, PhpTokenTypes.kwAS);

        ArrayDeque<IntRef> currentListParensDepth = new ArrayDeque<IntRef>();

        while (element != variable && element != null) {
            element = element.getNextSibling();

            // Each list keyword pushes its own paren counter, so parentheses are matched per list
            // and not across the whole statement.
            if (PhpPsiUtil.isOfType(element, PhpTokenTypes.kwLIST)) {
                currentListParensDepth.push(new IntRef(0));
            } else if (PhpPsiUtil.isOfType(element, PhpTokenTypes.chLPAREN)) {
                IntRef p = currentListParensDepth.peek();
                if (p != null) {
                    p.inc();
                }
            } else if (PhpPsiUtil.isOfType(element, PhpTokenTypes.chRPAREN)) {
                IntRef p = currentListParensDepth.peek();
                if (p != null) {
                    int newDepth = p.get() - 1;
                    p.set(newDepth);
                    // When a list's closing paren brings its counter back to zero, that list has
                    // closed before the variable and no longer counts; in `as list($a), $b`
                    // nothing is open at $b.
                    if (newDepth == 0) {
                        currentListParensDepth.pop();
                    }
                }
            }

        }

        return currentListParensDepth.size();
    }

    @Nullable
    public PhpType complete(String expression, Project project) {
        // The count tells how many times to take an element type: "#E#E#C\Foo" has 'E' at indices
        // 1 and 3 and 'C' at index 5, which gives 2.
        int iNumberOfElementSigns = getNumberOfElementSigns(expression);

        // Each marker is two characters, so with 2 markers the first 4 characters are cut, leaving
        // "#C\Foo" to be resolved globally.
        String refSignature = expression.substring(iNumberOfElementSigns * 2);
        PhpType completed = new PhpType().add(refSignature).global(project);

        PhpType newType = new PhpType();

        boolean atLeastOnPluralType = false;

        for (String t : completed.getTypes()) {
            // Plural and array types lose one level of element type per marker; a type that is
            // neither becomes MIXED.
            if (PhpType.isPluralType(t) || PhpType.isArray(t)) {
                atLeastOnPluralType = true;

                PhpType elementType = new PhpType().add(t);
                for(int i = 0; i < iNumberOfElementSigns; ++i) {
                    elementType = elementType.elementType();
                }
                newType.add(elementType);
            } else {
                if (PhpType.isMixedType(t)) {
                    atLeastOnPluralType = true;
                }
                newType.add(PhpType.MIXED);
            }
        }

        // Null is returned when no resolved type was plural, array or mixed, and MIXED-only
        // results are then thrown away.
        if (!atLeastOnPluralType) {
            return null;
        }

        return newType;
    }

    private static int getNumberOfElementSigns(String expression) {
        // .E.S. => [.E]*
        int iNumberOfSignatures = 0;
        int iHowMuch = 0;

        // Checking starts at index 1 and moves by two, so only the second character of each prefix
        // is tested, and counting stops at the first prefix whose second character is not 'E'.
        while (expression.charAt(iHowMuch + 1) == 'E') {
            iHowMuch += 2;
            iNumberOfSignatures += 1;
        }
        return iNumberOfSignatures;
    }

    /**
     * Resolves the signature through the index, then returns the targets of each found element's
     * element type.
     */
    public Collection<? extends PhpNamedElement> getBySignature(String expression, Set<String> parsed, int masxDepth, Project project) {
        Collection<PhpNamedElement> elems = new SmartList<PhpNamedElement>();
        final PhpIndex index = PhpIndex.getInstance(project);
        // The depth passed on is raised by one so that nested resolution through other providers
        // is bounded.
        Collection<? extends PsiElement> res = index.getBySignature(expression, parsed, masxDepth + 1);

        for (PsiElement elem : res) {
            if (elem instanceof PhpTypedElement) {
                PhpType type = ((PhpTypedElement) elem).getType();
                type = type.elementType();
                Set<String> types = type.getTypes();

                for (String typeName : types) {
                    if (PhpType.isUnresolved(typeName)) {
                        // An unresolved element type marked as array element (key character at
                        // index 1) goes back through the array-value providers on the signature
                        // after that two-character prefix.
                        if (PhpTypeSignatureKey.ARRAY_ELEMENT.is(typeName.charAt(1))) {
                            // any dim in array
                            elems.addAll(index.getTypeMethods(typeName.substring(2), parsed, PhpIndexImpl.ARRAY_VALUE_PROVIDERS, masxDepth + 1));
                        } else {
                            elems.addAll(index.getBySignature(typeName));
                        }
                    } else {
                        // A resolved name is looked up as both a class and an interface, and every
                        // match found is added.
                        Collection<PhpClass> classesByFQN = index.getClassesByFQN(typeName);
                        if (classesByFQN.size() > 0) {
                            elems.addAll(classesByFQN);
                        }
                        Collection<PhpClass> interfacesByFQN = index.getInterfacesByFQN(typeName);
                        if (interfacesByFQN.size() > 0) {
                            elems.addAll(interfacesByFQN);
                        }
                    }
                }
            }
        }

        return elems;
    }
}
