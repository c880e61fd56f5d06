/*
 * Holds one shared Presto naming object that gives AbstractNamingService its Dbms tag and
 * identifier pattern and uses double quotes on both sides, while the nested Provider hands out
 * that object.
 */
package com.intellij.database.dialects.generic.naming

import com.intellij.database.Dbms
import com.intellij.database.dialects.base.generator.AbstractNamingService
import com.intellij.database.model.basic.BasicDatabase
import com.intellij.database.model.basic.BasicModel
import com.intellij.database.script.generator.NamingService
import java.util.regex.Pattern

/**
 * This is the same as GenericNamingService's mixed-case pattern: a Unicode alphabetic character
 * leads, then alphabetic characters, digits or underscores follow, and "$" is rejected.
 */
object PrestoNamingService : AbstractNamingService(Dbms.PRESTO, Pattern.compile("\\p{IsAlphabetic}[\\p{IsAlphabetic}\\d_]*")) {

  override fun openQuotes(): String = "\""
  override fun closeQuotes(): String = "\""

  class Provider : NamingService.Provider {
    override fun getNamingService(model: BasicModel?, database: BasicDatabase?): NamingService {
      return PrestoNamingService
    }

  }
}
