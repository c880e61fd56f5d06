// Stand-in for the host IDE's Kotlin PSI helpers.
package com.intellij.psi.util

import com.intellij.psi.PsiElement
import com.intellij.psi.tree.IElementType

fun getElementType(element: PsiElement?): IElementType? = element?.elementType
