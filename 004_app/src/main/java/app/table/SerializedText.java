package app.table;

import java.io.Serializable;

/**
 * A serializable holder for a single text.
 */
final class SerializedText implements Serializable
{
  /**
   * The only state held; it is null until assigned.
   */
  String text;

}
