/*
 * Field intention labelled with TEXT that builds setters through
 * PhpAccessorsGenerator.createSetters with the flags true and false.
 */
package com.jetbrains.php.lang.intentions;

import com.intellij.psi.PsiElement;
import com.jetbrains.php.lang.intentions.generators.PhpAccessorMethodData;
import com.jetbrains.php.lang.intentions.generators.PhpAccessorsGenerator;
import com.jetbrains.php.lang.psi.elements.Field;

import org.jetbrains.annotations.Nls;
import org.jetbrains.annotations.NotNull;

public class PhpAddFluentSetterIntention extends PhpAddFieldAccessorBase {
    public static final String TEXT = "Add fluent setter";

    @Override
    protected PhpAccessorMethodData[] createAccessors(PsiElement parent) {
        // Casts parent to Field, so any element that is not a field throws ClassCastException
        // here.
        return new PhpAccessorsGenerator((Field)parent).createSetters(true, false);
    }

    @Override
    protected boolean hasAccessors(Field field) {
        // A static field counts as already covered, so no setter is reported missing for it
        // whatever setters exist; otherwise any one existing setter is enough.
        return field.getModifier().isStatic() || new PhpAccessorsGenerator(field).findSetters().length > 0;
    }

    @Override
    @Nls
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
