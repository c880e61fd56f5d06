package com.jetbrains.appengine.lang.gql.psi;

import com.intellij.psi.impl.PsiElementBase;
import com.intellij.psi.tree.IElementType;
import com.intellij.util.containers.ContainerUtil;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * A GQL query: SELECT … FROM kind WHERE conditions ORDER BY properties, with its bound parameters (:1, :name).
 * The parts it needs are read from its text: the kind, the filters (property and operator), whether an
 * ANCESTOR IS condition is there, the sort orders and the parameter names.
 */
public class GqlQuery extends PsiElementBase {
  public static final IElementType GQL_QUERY = new IElementType("GQL_QUERY");
  private static final Set<String> CONDITION_ENDS = ContainerUtil.newHashSet("AND", "ORDER", "LIMIT", "OFFSET");
  private static final Pattern TOKEN = Pattern.compile("'(?:''|[^'])*'|\"(?:\"\"|[^\"])*\"|:\\w+|[\\w.]+|<=|>=|!=|\\S");

  public static final class Filter {
    private final String myProperty;
    private final String myOperator;

    public Filter(String property, String operator) {
      myProperty = property;
      myOperator = operator;
    }

    public String property() {
      return myProperty;
    }

    public String operator() {
      return myOperator;
    }

    /**
     * A filter other than =, IN or ANCESTOR IS compares by order.
     */
    public boolean isInequality() {
      return !myOperator.equals("=") && !myOperator.equals("IN");
    }
  }

  public static final class Order {
    private final String myProperty;
    private final boolean myDescending;

    public Order(String property, boolean descending) {
      myProperty = property;
      myDescending = descending;
    }

    public String property() {
      return myProperty;
    }

    public boolean descending() {
      return myDescending;
    }
  }

  private final List<String> myTokens = new ArrayList<>();
  private final List<Filter> myFilters = new ArrayList<>();
  private final List<Order> myOrders = new ArrayList<>();
  private final Set<String> myParameterNames = new LinkedHashSet<>();
  private String myKind;
  private boolean myAncestor;
  private int myIndex;

  public GqlQuery(@NotNull String text) {
    super(GQL_QUERY, text);
    Matcher matcher = TOKEN.matcher(text);
    while (matcher.find()) {
      myTokens.add(matcher.group());
      if (matcher.group().startsWith(":")) myParameterNames.add(matcher.group().substring(1));
    }
    parse();
  }

  private String keyword() {
    return myIndex < myTokens.size() ? myTokens.get(myIndex).toUpperCase(Locale.ROOT) : "";
  }

  private void parse() {
    while (myIndex < myTokens.size()) {
      switch (keyword()) {
        case "FROM":
          myIndex++;
          if (myIndex < myTokens.size()) myKind = myTokens.get(myIndex++);
          break;
        case "WHERE":
        case "AND":
          myIndex++;
          parseCondition();
          break;
        case "ORDER":
          myIndex += 2;
          parseOrders();
          break;
        default:
          myIndex++;
      }
    }
  }

  /**
   * property operator value, property IN list, or ANCESTOR IS value; the value is skipped.
   */
  private void parseCondition() {
    if (keyword().equals("ANCESTOR")) {
      myAncestor = true;
      myIndex += 2;
    }
    else if (myIndex + 1 < myTokens.size()) {
      String property = myTokens.get(myIndex++);
      myFilters.add(new Filter(property, keyword()));
      myIndex++;
    }
    int depth = 0;
    while (myIndex < myTokens.size() && (depth > 0 || !CONDITION_ENDS.contains(keyword()))) {
      if (keyword().equals("(")) depth++;
      if (keyword().equals(")")) depth--;
      myIndex++;
    }
  }

  private void parseOrders() {
    while (myIndex < myTokens.size() && !keyword().equals("LIMIT") && !keyword().equals("OFFSET")) {
      String property = myTokens.get(myIndex++);
      boolean descending = keyword().equals("DESC");
      if (descending || keyword().equals("ASC")) myIndex++;
      myOrders.add(new Order(property, descending));
      if (keyword().equals(",")) myIndex++;
    }
  }

  /**
   * The kind after FROM, or null where the query names none.
   */
  @Nullable
  public String getKind() {
    return myKind;
  }

  @NotNull
  public List<Filter> getFilters() {
    return myFilters;
  }

  public boolean hasAncestor() {
    return myAncestor;
  }

  @NotNull
  public List<Order> getOrders() {
    return myOrders;
  }

  /**
   * The names of the bound parameters, such as "1" for :1 and "user" for :user.
   */
  @NotNull
  public Set<String> getParameterNames() {
    return myParameterNames;
  }
}
