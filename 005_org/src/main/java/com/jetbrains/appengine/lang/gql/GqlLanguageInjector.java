package com.jetbrains.appengine.lang.gql;

import com.intellij.psi.InjectedLanguagePlaces;
import com.intellij.psi.LanguageInjector;
import com.intellij.psi.PsiLanguageInjectionHost;
import com.jetbrains.appengine.util.AppEngineUtil;
import com.jetbrains.python.psi.PyStringLiteralExpression;
import org.jetbrains.annotations.NotNull;

/**
 * Injects GQL into the Python string literals that are the query of a GqlQuery or gql call.
 */
public class GqlLanguageInjector implements LanguageInjector {
  @Override
  public void getLanguagesToInject(@NotNull PsiLanguageInjectionHost host, @NotNull InjectedLanguagePlaces injectionPlacesRegistrar) {
    if (host instanceof PyStringLiteralExpression && AppEngineUtil.isGql((PyStringLiteralExpression)host)) {
      injectionPlacesRegistrar.addPlace(GqlLanguage.INSTANCE, ((PyStringLiteralExpression)host).getStringValueTextRange(), null, null);
    }
  }
}
