/*
 * Describes PHP elements to the platform's find-usages machinery: which elements can be searched,
 * which help topic the dialog opens, the type label, and the names shown in results, plus the
 * words scanner used when indexing files. The factory consults canFindUsagesFor before building a
 * handler. The other methods are chains of instanceof checks in which the first matching branch
 * wins, so moving a branch can change the label or name an element gets. Unlisted kinds get an
 * empty string rather than null.
 */
package com.jetbrains.php.lang.findUsages;

import com.intellij.lang.cacheBuilder.WordsScanner;
import com.intellij.lang.findUsages.FindUsagesProvider;
import com.intellij.openapi.util.text.StringUtil;
import com.intellij.psi.PsiElement;
import com.jetbrains.php.lang.PhpLangUtil;
import com.jetbrains.php.lang.documentation.phpdoc.psi.PhpDocVariable;
import com.jetbrains.php.lang.psi.PhpFile;
import com.jetbrains.php.lang.psi.elements.Constant;
import com.jetbrains.php.lang.psi.elements.Field;
import com.jetbrains.php.lang.psi.elements.Function;
import com.jetbrains.php.lang.psi.elements.Method;
import com.jetbrains.php.lang.psi.elements.Parameter;
import com.jetbrains.php.lang.psi.elements.PhpClass;
import com.jetbrains.php.lang.psi.elements.PhpClassMember;
import com.jetbrains.php.lang.psi.elements.PhpGotoLabel;
import com.jetbrains.php.lang.psi.elements.PhpNamedElement;
import com.jetbrains.php.lang.psi.elements.PhpNamespace;
import com.jetbrains.php.lang.psi.elements.PhpUse;
import com.jetbrains.php.lang.psi.elements.Variable;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class PhpFindUsagesProvider implements FindUsagesProvider {

    @Nullable
    @Override
    public WordsScanner getWordsScanner() {
        // A new scanner instance is created for each call.
        return new PhpWordsScanner();
    }

    @Override
    public boolean canFindUsagesFor(@NotNull PsiElement psiElement) {
        // Only the listed kinds qualify, and each is cast to PhpNamedElement for the name check; a
        // null or empty name makes the element unsearchable.
        return (psiElement instanceof PhpClass || psiElement instanceof Function ||
                psiElement instanceof Field || psiElement instanceof Parameter || psiElement instanceof Constant ||
                psiElement instanceof PhpUse || psiElement instanceof PhpDocVariable || psiElement instanceof PhpNamespace ||
                psiElement instanceof Variable || psiElement instanceof PhpGotoLabel) &&
                StringUtil.isNotEmpty(((PhpNamedElement) psiElement).getName());
    }

    @Nullable
    @Override
    public String getHelpId(@NotNull PsiElement element)
    {
        // Variables, doc variables and parameters share one topic; classes and methods have their
        // own, and everything else, such as functions, fields and constants, gets the general
        // topic.
        if (element instanceof Variable || element instanceof PhpDocVariable || element instanceof Parameter) {
            return "reference.dialogs.findUsages.variable";
        } else if (element instanceof PhpClass) {
            return "reference.dialogs.findUsages.class";
        } else if (element instanceof Method) {
            return "reference.dialogs.findUsages.method";
        }
        return "reference.dialogs.findUsages.other";
    }

    @NotNull
    @Override
    public String getType(@NotNull PsiElement element) {
        // Doc variables read as "Variable"; a class is split into "Interface" or "Class", and a
        // field into "Class constant" or "Field" by isConstant.
        if (element instanceof Variable || element instanceof PhpDocVariable) {
            return "Variable";
        } else if (element instanceof Parameter) {
            return "Parameter";
        } else if (element instanceof PhpClass) {
            return ((PhpClass)element).isInterface() ? "Interface" : "Class";
        } else if (element instanceof Method) {
            return "Method";
        } else if (element instanceof Function) {
            return "Function";
        } else if (element instanceof Field) {
            return ((Field) element).isConstant() ? "Class constant" : "Field";
        } else if (element instanceof Constant) {
            return "Constant";
        } else if (element instanceof PhpUse) {
            return "Alias";
        } else if (element instanceof PhpNamespace) {
            return "Namespace";
        } else if (element instanceof PhpGotoLabel) {
            return "Label";
        }
        return "";
    }

    @NotNull
    @Override
    public String getDescriptiveName(@NotNull PsiElement element) {
        // Parameters, class members, variables, constants, functions and labels show their short
        // name with null turned into ""; classes and namespaces show a presentable form of their
        // FQN.
        if (element instanceof Parameter) {
            return StringUtil.notNullize(((Parameter) element).getName());
        } else if (element instanceof PhpClassMember) {
            return StringUtil.notNullize(((PhpClassMember) element).getName());
        } else if (element instanceof Variable) {
            return StringUtil.notNullize(((Variable) element).getName());
        } else if (element instanceof Constant) {
            return StringUtil.notNullize(((Constant) element).getName());
        } else if (element instanceof PhpClass) {
            return PhpLangUtil.toPresentableFQN(StringUtil.notNullize(((PhpClass) element).getFQN()));
        } else if (element instanceof Function) {
            return StringUtil.notNullize(((Function) element).getName());
        } else if (element instanceof PhpNamespace) {
            return PhpLangUtil.toPresentableFQN(StringUtil.notNullize(((PhpNamespace) element).getFQN()));
        } else if (element instanceof PhpGotoLabel) {
            return StringUtil.notNullize(((PhpGotoLabel) element).getName());
        } else if(element instanceof PhpNamedElement){
            String name = ((PhpNamedElement) element).getFQN();
            return name == null ? "" : name;
        } else if (element instanceof PhpFile) {
            return ((PhpFile) element).getName();
        }
        return "";
    }

    @NotNull
    @Override
    public String getNodeText(@NotNull PsiElement element, boolean useFullName) {
        // useFullName is ignored: named elements always show their short name, and other elements
        // show an empty string.
        if (element instanceof PhpNamedElement) {
            String name = ((PhpNamedElement) element).getName();
            return name == null ? "" : name;
        }

        return "";
    }
}
