/*
 * Serializable holder of an int field starting at 0 and a hash map, both package visible.
 */
package app.layout.order;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

/**
 * Serializable routing state.
 */
class RouteState implements Serializable
{
  int version = 0;

  Map cache = new HashMap();

  RouteState ()
  {
  }
}
