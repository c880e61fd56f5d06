/*
 * Builds a naming service tagged Dbms.UNKNOWN from two patterns chosen by the caller, and offers
 * three ready patterns that differ only in which letter case they accept.
 */
package com.intellij.database.dialects.generic.naming

import com.intellij.database.Dbms
import com.intellij.database.dialects.base.generator.AbstractNamingService
import java.util.regex.Pattern

class GenericNamingService(aptNamePattern: Pattern, aptPlainNamePattern: Pattern) :
  AbstractNamingService(Dbms.UNKNOWN, aptNamePattern, aptPlainNamePattern) {

  /**
   * IsAlphabetic accepts letters of any case and script, while IsLower and IsUpper accept one case
   * only, so "abc_1" passes the lower and mixed patterns and "Abc" passes only the mixed one.
   */
  companion object {

    /**
     * The !! turns the platform type that Pattern.compile returns into a non-null Kotlin type.
     */
    val aptMixedCaseNamePattern = Pattern.compile("\\p{IsAlphabetic}[\\p{IsAlphabetic}\\d_]*")!!
    val aptLowerCaseNamePattern = Pattern.compile("\\p{IsLower}[\\p{IsLower}\\d_]*")!!
    val aptUpperCaseNamePattern = Pattern.compile("\\p{IsUpper}[\\p{IsUpper}\\d_]*")!!

  }
}
