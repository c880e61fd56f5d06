// Stand-in for the host IDE's injected language manager: asks the registered language injectors what each host element holds, and parses that text with the language's parser definition.
package com.intellij.lang.injection;

import com.intellij.lang.ParserDefinition;
import com.intellij.openapi.extensions.ExtensionPointName;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.TextRange;
import com.intellij.psi.LanguageInjector;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;
import com.intellij.psi.PsiLanguageInjectionHost;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public final class InjectedLanguageManager {
  private static final ExtensionPointName<LanguageInjector> INJECTORS = ExtensionPointName.create("com.intellij.languageInjector");
  private static final String PARSER_EP = "com.intellij.lang.parserDefinition";
  private final Project myProject;
  private final Map<PsiElement, List<PsiFile>> myInjected = new ConcurrentHashMap<>();
  private final Map<PsiFile, PsiLanguageInjectionHost> myHosts = new ConcurrentHashMap<>();
  /** The range of each injected file's text that stands for the host's text: all but the prefix and suffix. */
  private final Map<PsiFile, TextRange> myHostParts = new ConcurrentHashMap<>();

  public InjectedLanguageManager(Project project) {
    myProject = project;
  }

  public static InjectedLanguageManager getInstance(Project project) {
    return project.getService(InjectedLanguageManager.class);
  }

  /** The files parsed from the text that the injectors place in the element; none for an element that is no injection host. */
  public List<PsiFile> getInjectedPsiFiles(PsiElement element) {
    if (!(element instanceof PsiLanguageInjectionHost host)) return List.of();
    return myInjected.computeIfAbsent(host, h -> {
      List<PsiFile> files = new ArrayList<>();
      for (LanguageInjector injector : INJECTORS.getExtensionList()) {
        injector.getLanguagesToInject(host, (language, range, prefix, suffix) -> {
          String text = (prefix == null ? "" : prefix) + range.substring(host.getText()) + (suffix == null ? "" : suffix);
          PsiFile file = parserFor(language.getID()).createFile(myProject, null, text);
          myHosts.put(file, host);
          int start = prefix == null ? 0 : prefix.length();
          myHostParts.put(file, new TextRange(start, start + range.getLength()));
          files.add(file);
        });
      }
      return files;
    });
  }

  /** The element that holds the injected fragment the element is in, or null outside injected fragments. */
  public PsiLanguageInjectionHost getInjectionHost(PsiElement element) {
    PsiFile file = element.getContainingFile();
    return file == null ? null : myHosts.get(file);
  }

  /** Whether the element of an injected fragment is in the prefix or suffix the injector added, not in the host's text. */
  public boolean isInPrefixOrSuffix(PsiElement element) {
    TextRange hostPart = myHostParts.get(element.getContainingFile());
    return hostPart != null && !hostPart.contains(element.getTextRange());
  }

  /** Whether the file was parsed from a fragment injected into another file. */
  public boolean isInjectedFragment(PsiFile file) {
    return myHosts.containsKey(file);
  }

  private static ParserDefinition parserFor(String languageId) {
    ParserDefinition definition = ExtensionPointName.<ParserDefinition>create(PARSER_EP).findByAttribute("language", languageId);
    if (definition == null) throw new IllegalStateException("no parser definition for language " + languageId);
    return definition;
  }
}
