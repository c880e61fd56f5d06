// Stand-in for the host IDE's Kotlin PSI helpers.
package com.intellij.psi.util

import com.intellij.psi.PsiElement
import com.intellij.psi.tree.IElementType

fun getElementType(element: PsiElement?): IElementType? = element?.elementType

/** The element's type, or null for no element. */
@get:JvmName("elementTypeOf")
val PsiElement?.elementType: IElementType?
  get() = this?.getElementType()
