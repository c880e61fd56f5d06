/*
 * Field intention that builds getters through PhpAccessorsGenerator.createGetters(false) and looks
 * only at existing getters when reporting accessors.
 */
package com.jetbrains.php.lang.intentions;

import com.intellij.psi.PsiElement;
import com.jetbrains.php.lang.intentions.generators.PhpAccessorMethodData;
import com.jetbrains.php.lang.intentions.generators.PhpAccessorsGenerator;
import com.jetbrains.php.lang.psi.elements.Field;

import org.jetbrains.annotations.NotNull;

public class PhpAddGetterIntention extends PhpAddFieldAccessorBase {
    public static final String TEXT = "Add getter";

    @Override
    protected PhpAccessorMethodData[] createAccessors(PsiElement parent) {
        // Casts parent to Field, so a non-field element throws ClassCastException.
        return new PhpAccessorsGenerator((Field)parent).createGetters(false);
    }

    @Override
    protected boolean hasAccessors(Field field) {
        // True as soon as one getter is found; existing setters are ignored.
        return new PhpAccessorsGenerator(field).findGetters().length > 0;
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
