/*
 * Holds one shared HANA naming object that gives AbstractNamingService its Dbms tag and identifier
 * pattern and uses double quotes on both sides, while the nested Provider returns that object.
 */
package com.intellij.database.dialects.generic.naming

import com.intellij.database.Dbms
import com.intellij.database.dialects.base.generator.AbstractNamingService
import com.intellij.database.model.basic.BasicDatabase
import com.intellij.database.model.basic.BasicModel
import com.intellij.database.script.generator.NamingService
import java.util.regex.Pattern

/**
 * Unlike the letter-only starts used elsewhere here, an underscore may lead, so "_x1" matches and
 * "1x" does not.
 */
object HanaNamingService : AbstractNamingService(Dbms.HANA, Pattern.compile("[_a-zA-Z][_a-zA-Z0-9]*")) {
  override fun openQuotes(): String = "\""

  override fun closeQuotes(): String = "\""

  class Provider : NamingService.Provider {
    override fun getNamingService(model: BasicModel?, database: BasicDatabase?): NamingService = HanaNamingService

  }
}
