/*
 * Field intention that builds both getters and setters in one call to
 * PhpAccessorsGenerator.createAccessors with both flags false.
 */
package com.jetbrains.php.lang.intentions;

import com.intellij.psi.PsiElement;
import com.jetbrains.php.lang.intentions.generators.PhpAccessorMethodData;
import com.jetbrains.php.lang.intentions.generators.PhpAccessorsGenerator;
import com.jetbrains.php.lang.psi.elements.Field;

import org.jetbrains.annotations.NotNull;

public class PhpAddGetterAndSetterIntention extends PhpAddFieldAccessorBase {
    public static final String TEXT = "Add getter and setter";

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

    @Override
    protected PhpAccessorMethodData[] createAccessors(PsiElement parent) {
        // Casts parent to Field; any other element type throws ClassCastException.
        return new PhpAccessorsGenerator((Field)parent).createAccessors(false, false);
    }

    @Override
    protected boolean hasAccessors(Field field) {
        // One generator serves both lookups, and the result is true when either a getter or a
        // setter exists, so a field with only half of the pair still counts as having accessors;
        // static fields get no special case here.
        PhpAccessorsGenerator accessorsGenerator = new PhpAccessorsGenerator(field);
        return accessorsGenerator.findGetters().length > 0 || accessorsGenerator.findSetters().length > 0;
    }
}
