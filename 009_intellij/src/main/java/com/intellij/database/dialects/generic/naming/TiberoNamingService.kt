/*
 * Gives the shared naming base Tibero's identifier pattern and double-quote delimiters.
 */
package com.intellij.database.dialects.generic.naming

import com.intellij.database.Dbms
import com.intellij.database.dialects.base.generator.AbstractNamingService
import com.intellij.database.model.basic.BasicDatabase
import com.intellij.database.model.basic.BasicModel
import com.intellij.database.script.generator.NamingService
import java.util.regex.Pattern

/**
 * Hash and dollar may appear only after a leading underscore or letter, along with digits, so
 * "a#1" matches and "#a" does not.
 */
object TiberoNamingService : AbstractNamingService(Dbms.TIBERO, Pattern.compile("[_\\p{IsAlphabetic}][_\\p{IsAlphabetic}\\d#$]*")) {
  override fun openQuotes(): String = "\""

  override fun closeQuotes(): String = "\""

  class Provider : NamingService.Provider {

    /**
     * Ignores both arguments, returning the shared object.
     */
    override fun getNamingService(model: BasicModel?, database: BasicDatabase?): NamingService = TiberoNamingService

  }
}
