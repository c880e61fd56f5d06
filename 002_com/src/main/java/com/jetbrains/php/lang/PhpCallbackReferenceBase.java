package com.jetbrains.php.lang;

import com.intellij.psi.PsiReference;

/**
 * The reference of a string that names a callback, as 'A::b' given to call_user_func, to the function it names.
 */
public abstract class PhpCallbackReferenceBase implements PsiReference {
}
