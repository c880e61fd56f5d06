/*
 * Holds one shared Ingres naming object that gives AbstractNamingService its Dbms tag and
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
 * After a leading letter or underscore, the characters #, @ and $ are also allowed, so "_a#@$"
 * matches.
 */
object IngresNamingService : AbstractNamingService(Dbms.INGRES, Pattern.compile("[_a-zA-Z][_a-zA-Z0-9#@$]*")) {
  override fun openQuotes(): String = "\""

  override fun closeQuotes(): String = "\""

  class Provider : NamingService.Provider {
    override fun getNamingService(model: BasicModel?, database: BasicDatabase?): NamingService {
      return IngresNamingService
    }
  }
}
