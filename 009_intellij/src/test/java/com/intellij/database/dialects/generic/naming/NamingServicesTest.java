/*
 * Checks that every registered naming service quotes identifiers the same way. Plain names stay
 * bare, names with a space or reserved words are quoted, and an embedded quote character is
 * doubled. Impala's service quotes with backticks and all the others with double quotes.
 */
package com.intellij.database.dialects.generic.naming;

import com.intellij.database.Dbms;
import com.intellij.database.script.generator.NamingService;
import org.junit.jupiter.api.Test;

import java.util.List;

import static org.junit.jupiter.api.Assertions.*;

class NamingServicesTest {
  @Test
  void eachRegisteredServiceWritesPlainNamesAsTheyAreAndQuotesTheOthers() {
    List<NamingService.Provider> providers = NamingService.Provider.EP_NAME.getExtensionList();
    // The count pins the number of registered providers, so adding or removing one means updating
    // it.
    assertEquals(14, providers.size());
    for (NamingService.Provider provider : providers) {
      // Each service is created with both arguments null.
      NamingService service = provider.getNamingService(null, null);
      String q = service.getDbms() == Dbms.IMPALA ? "`" : "\"";
      String dbms = service.getDbms().getName();
      assertEquals("orders1", service.nameToScript("orders1", false, 0), dbms);
      assertEquals(q + "order lines" + q, service.nameToScript("order lines", false, 0), dbms);
      assertEquals(q + "select" + q, service.nameToScript("select", true, 0), dbms);
      // An embedded quote is doubled inside the quotes, so a"b becomes "a""b".
      assertEquals(q + "a" + q + q + "b" + q, service.nameToScript("a" + q + "b", false, 0), dbms);
    }
    // each system's own pattern decides
    assertEquals("#tmp1", TeradataNamingService.INSTANCE.nameToScript("#tmp1", false, 0));
    assertEquals("_a", HanaNamingService.INSTANCE.nameToScript("_a", false, 0));
    assertEquals("\"_a\"", FileMakerNamingService.INSTANCE.nameToScript("_a", false, 0));
  }
}
