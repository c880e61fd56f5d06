package com.jetbrains.php.refactoring.introduce.introduceVariable;

import com.jetbrains.php.refactoring.introduce.PhpIntroduceContext;
import org.jetbrains.annotations.NotNull;

import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Suggests names for a variable introduced in a context: those that suggest adds, the best first, none of them taken.
 */
public abstract class PhpIntroduceVariableNameSuggestionProvider {
  protected final PhpIntroduceContext myIntroduceContext;
  protected final NameManager myManager;

  protected PhpIntroduceVariableNameSuggestionProvider(PhpIntroduceContext introduceContext, Collection<String> occupiedNames) {
    myIntroduceContext = introduceContext;
    myManager = new NameManager(occupiedNames);
  }

  /**
   * Adds the names to the manager, each with its priority.
   */
  protected abstract void suggest();

  public String @NotNull [] getSuggestedNames() {
    suggest();
    return myManager.myNames.entrySet().stream().sorted(Map.Entry.<String, Integer>comparingByValue().reversed())
      .map(Map.Entry::getKey).toArray(String[]::new);
  }

  /**
   * The names suggested and their priorities; a taken name gets the first number after it that makes it free.
   */
  protected static final class NameManager {
    private final Collection<String> myOccupiedNames;
    private final Map<String, Integer> myNames = new LinkedHashMap<>();

    NameManager(Collection<String> occupiedNames) {
      myOccupiedNames = occupiedNames;
    }

    public void add(String name, int priority) {
      String free = name;
      for (int i = 1; myOccupiedNames.contains(free); i++) free = name + i;
      myNames.merge(free, priority, Math::max);
    }
  }
}
