/*
 * Checks that a GQL query embedded in a Python string literal is given arguments for every
 * parameter it uses. For each GqlQuery, visitElement finds the injection host, requires it to be a
 * string literal that passes AppEngineUtil.isGql, takes the nearest enclosing Python call, and
 * hands that call's arguments to analyzeGqlQueryArguments. That method splits the query's
 * parameter names into numeric positions and named ids. It then checks the argument count for
 * positional-only queries, passes named-only queries to checkNamedParameters, and flags queries
 * that mix both kinds. The named checks end in reportMissingKeys, which lists every named
 * parameter not bound by a dict key or a keyword argument.
 */
package com.jetbrains.appengine.inspection;

import com.intellij.codeInspection.ProblemsHolder;
import com.intellij.lang.injection.InjectedLanguageManager;
import com.intellij.openapi.util.text.StringUtil;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiElementVisitor;
import com.intellij.psi.util.PsiTreeUtil;
import com.jetbrains.appengine.lang.gql.psi.GqlQuery;
import com.jetbrains.appengine.ui.AppEngineBundle;
import com.jetbrains.appengine.util.AppEnginePythonUtil;
import com.jetbrains.appengine.util.AppEngineUtil;
import com.jetbrains.python.psi.PyArgumentList;
import com.jetbrains.python.psi.PyCallExpression;
import com.jetbrains.python.psi.PyDictLiteralExpression;
import com.jetbrains.python.psi.PyExpression;
import com.jetbrains.python.psi.PyStringLiteralExpression;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

import org.jetbrains.annotations.Nls;
import org.jetbrains.annotations.NotNull;

public class QueryBoundParametersInspection extends AppEngineInspection {
  @Nls
  @NotNull
  public String getDisplayName() {
    return AppEngineBundle.message("query-bound-param-inspection-name");
  }

  @NotNull
  @Override
  public String getShortName() {
    return "Query_bound_parameters";
  }

  @NotNull
  public PsiElementVisitor buildVisitor(@NotNull final ProblemsHolder holder, boolean isOnTheFly) {
    return new QueryParametersVisitor(holder);
  }

  private static class QueryParametersVisitor extends PsiElementVisitor {
    private final ProblemsHolder myHolder;

    private QueryParametersVisitor(ProblemsHolder holder) {
      myHolder = holder;
    }

    @Override
    public void visitElement(PsiElement element) {
      if (element instanceof GqlQuery) {
        final GqlQuery query = (GqlQuery)element;
        // The query lives inside a host string, so the Python-side lookup starts from the host
        // rather than from the query element.
        final PsiElement host = InjectedLanguageManager.getInstance(query.getProject()).getInjectionHost(query);
        if (!(host instanceof PyStringLiteralExpression)) return;
        final PyStringLiteralExpression stringLiteral = (PyStringLiteralExpression)host;
        if (!AppEngineUtil.isGql(stringLiteral)) return;

        // The innermost enclosing call is the one whose arguments are checked. Without a call, or
        // without an argument list, nothing is reported.
        final PyCallExpression query_call = PsiTreeUtil.getParentOfType(stringLiteral, PyCallExpression.class);
        if (query_call != null) {
          final PyArgumentList argumentList = query_call.getArgumentList();
          if (argumentList != null) {
            analyzeGqlQueryArguments(query, argumentList.getArguments());
          }
        }
      }
    }

    private void analyzeGqlQueryArguments(GqlQuery query, PyExpression[] gqlQueryArgs) {
      // A call with no arguments at all is not checked.
      if (gqlQueryArgs.length == 0) return;

      final Set<String> propertyNames = query.getParameterNames();
      final Set<Integer> positions = new HashSet<Integer>();
      final Set<String> ids = new HashSet<String>();

      if (!propertyNames.isEmpty()) {
        // A name that parses as an int goes into positions, for example 2; any other name, for
        // example title, goes into ids.
        for (String nameOrPosition : propertyNames) {
          try {
            final int position = Integer.parseInt(nameOrPosition);
            positions.add(position);
          }
          catch (NumberFormatException e) {
            ids.add(nameOrPosition);
          }
        }
      }

      // only positional parameters: after the query string there must be an argument for the largest position
      if (!positions.isEmpty() && ids.isEmpty()) {
        // For example, positions 1 and 3 give parameterCount 3, so at least four arguments are
        // needed, counting the query string. Gaps between positions are not checked.
        final int parameterCount = Collections.max(positions);
        if (gqlQueryArgs.length < parameterCount + 1) {
          myHolder.registerProblem(query, AppEngineBundle.message("query-param-error.incorrect-number", parameterCount));
        }
      }

      // A query with no parameters matches none of the three branches, so it is accepted.
      if (positions.isEmpty() && !ids.isEmpty()) {
        checkNamedParameters(query, gqlQueryArgs, ids);
      }
      if (!positions.isEmpty() && !ids.isEmpty()) {
        // Error: can't mix positional and named parameters.
        myHolder.registerProblem(query, "Named and position parameters mix");
      }
    }

    private void checkNamedParameters(GqlQuery query, PyExpression[] gqlQueryArgs, Set<String> ids) {
      // With only the query string there is nothing that could bind named parameters, so a missing
      // dict is reported.
      if (gqlQueryArgs.length < 2) {
        myHolder.registerProblem(query, AppEngineBundle.message("query-param-error.dict-expected"));
        return;
      }
      // When the only extra argument is a dict literal, its keys are checked. The keyword-argument
      // check below is then skipped.
      if (gqlQueryArgs.length == 2 && gqlQueryArgs[1] instanceof PyDictLiteralExpression) {
        final Set<String> argumentNamesFromDict = AppEnginePythonUtil.getKeyNames((PyDictLiteralExpression)gqlQueryArgs[1]);
        reportMissingKeys(query, ids, argumentNamesFromDict);
        return;
      }
      // Names are collected from index 1 onward, which skips the query string.
      final Set<String> keywordArguments = AppEnginePythonUtil.getArgumentNames(gqlQueryArgs, 1);
      reportMissingKeys(query, ids, keywordArguments);
    }

    private void reportMissingKeys(GqlQuery query, Set<String> params, Set<String> boundParams) {
      // The set is copied so that removeAll does not change the caller's ids set.
      final Set<String> unboundParams = new HashSet<String>(params);
      unboundParams.removeAll(boundParams);
      if (!unboundParams.isEmpty()) {
        // All unbound names go into a single problem, joined with ", ", in no fixed order. For
        // example, ids a and b checked against the bound name a report only b.
        myHolder.registerProblem(query, AppEngineBundle.message("query-param-error.named-not-passed",
                                                                StringUtil.join(unboundParams, ", ")));
      }
    }
  }
}
