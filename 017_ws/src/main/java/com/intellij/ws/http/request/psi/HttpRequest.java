package com.intellij.ws.http.request.psi;

import com.intellij.psi.impl.PsiElementBase;
import com.intellij.psi.tree.IElementType;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * An HTTP request: the request line ("METHOD URL [HTTP-version]", or the URL alone for GET), header lines up to
 * the first blank line, then the body.
 */
public final class HttpRequest extends PsiElementBase {
  private static final IElementType REQUEST = new IElementType("REQUEST");
  private static final Pattern BLANK_LINE = Pattern.compile("\\n[^\\S\\n]*\\n");

  public HttpRequest(String text) {
    super(REQUEST, text);
  }

  private String[] requestLine() {
    String[] parts = getText().lines().findFirst().orElse("").trim().split("\\s+");
    return parts.length == 1 ? new String[]{"GET", parts[0]} : parts;
  }

  public String getHttpMethod() {
    return requestLine()[0];
  }

  public String getUrl() {
    return requestLine()[1];
  }

  /**
   * The header lines, "Name: value" each.
   */
  public List<String> getHeaders() {
    List<String> headers = new ArrayList<>();
    for (String line : getText().lines().skip(1).toList()) {
      if (line.isBlank()) break;
      headers.add(line.trim());
    }
    return headers;
  }

  public String getBody() {
    String text = getText();
    Matcher blank = BLANK_LINE.matcher(text);
    return blank.find() ? text.substring(blank.end()) : "";
  }
}
