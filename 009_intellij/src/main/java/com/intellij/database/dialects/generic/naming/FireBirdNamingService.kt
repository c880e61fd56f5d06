/*
 * Holds one shared Firebird naming object that gives AbstractNamingService its Dbms tag and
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
 * A leading ASCII letter is required, and later characters may also be digits, underscores or
 * dollar signs, so "a$1" matches and "$a" does not.
 */
object FireBirdNamingService : AbstractNamingService(Dbms.FIREBIRD, Pattern.compile("[a-zA-Z][a-zA-Z0-9_$]*")) {
  override fun openQuotes(): String = "\""

  override fun closeQuotes(): String = "\""

  class Provider : NamingService.Provider {
    override fun getNamingService(model: BasicModel?, database: BasicDatabase?): NamingService {
      return FireBirdNamingService
    }
  }
}
