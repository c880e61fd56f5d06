package com.jetbrains.php.lang.intentions;

import com.intellij.psi.PsiElement;
import com.jetbrains.php.lang.intentions.generators.PhpAccessorMethodData;
import com.jetbrains.php.lang.intentions.generators.PhpAccessorsGenerator;
import com.jetbrains.php.lang.psi.elements.Field;

import org.jetbrains.annotations.NotNull;

public class PhpAddSetterIntention extends PhpAddFieldAccessorBase {
    public static final String TEXT = "Add setter";

    @Override
    protected PhpAccessorMethodData[] createAccessors(PsiElement parent) {
        return new PhpAccessorsGenerator((Field)parent).createSetters(false, false);
    }

    @Override
    protected boolean hasAccessors(Field field) {
        return new PhpAccessorsGenerator(field).findSetters().length > 0;
    }

    @Override
    @NotNull
    public String getFamilyName() {
        return TEXT;
    }

    @Override
    @NotNull
    public String getText() {
        return TEXT;
    }

}
