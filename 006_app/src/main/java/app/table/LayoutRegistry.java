/*
 * Keeps named handler configurations for layout items, each built from a map keyed by handler
 * interface class. register turns such a map into a HandlerConfig, requiring a path calculator and
 * a bend handler, and stores it by name. getHandler reads one handler back by name and interface
 * class, and bind attaches a stored config to a LayoutItem. Handler interface classes are looked
 * up by name on first use and cached in static fields of LayoutItem, which every method here
 * shares. The name set and the config map stay in step because one is a view of the other.
 */
package app.table;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

public final class LayoutRegistry {
   private final static long decodeKey =
       StringKeys.create(8451504365559445329L, 18374348803439268L, null).derive(101955421191163L);
   /**
    * Built in the constructor with the default bend handler and path calculator and handed out by
    * getDefaultConfig; the constructor does not put it in configs, so lookups by name do not see
    * it unless something is registered under that name.
    */
   private final HandlerConfig defaultConfig;
   /**
    * Maps config name to HandlerConfig; as a HashMap it accepts a null name, and a second register
    * under the same name replaces the first entry.
    */
   Map configs;
   /**
    * Read-only view of the keys of configs, so it reflects later register and unregister calls and
    * rejects changes made through it.
    */
   Set names;

   /**
    * Private, so instances are made only through the token constructor at the end of the class.
    */
   private LayoutRegistry() {
      long key = decodeKey ^ 0x18de644fab59L;
      this.defaultConfig = new HandlerConfig("DEFAULT");
      this.defaultConfig.bendHandler = new DefaultBendHandler();
      this.defaultConfig.pathCalculator = new DefaultPathCalculator();
      this.configs = new HashMap();
      // Must be created after configs exists, since the view wraps that map's key set; giving
      // configs a new map later would leave names showing the old keys.
      this.names = Collections.unmodifiableSet(this.configs.keySet());
   }

   /**
    * Builds a fresh two-entry map with new default instances on every call, keyed by the classes
    * loaded from "b.i.gL" and "b.i.ga"; these are the two keys register requires, so
    * register(name, defaultHandlers()) succeeds and leaves every other handler field null.
    */
   public Map defaultHandlers() {
      long key = decodeKey ^ 0x3edc6f705296L;
      Map result = new HashMap();

      try {
         result.put(LayoutItem.classGL == null ? (LayoutItem.classGL = LayoutItem.classForName("b.i.gL")) : LayoutItem.classGL, new DefaultBendHandler());
      } catch (IllegalArgumentException e) {
         throw e;
      }

      result.put(LayoutItem.classGa == null ? (LayoutItem.classGa = LayoutItem.classForName("b.i.ga")) : LayoutItem.classGa, new DefaultPathCalculator());
      return result;
   }

   /**
    * Copies each handler out of the map by its interface class. A missing key leaves the matching
    * field null, a value of the wrong type fails its cast with ClassCastException before anything
    * is stored, and a null map fails on the first get.
    */
   public void register(String name, Map handlers) {
      long key = decodeKey ^ 0x252b8310a1ceL;
      HandlerConfig config = new HandlerConfig(name);

      // handler types are resolved lazily and cached on LayoutItem
      try {
         config.kbImpl = (kb) handlers.get(LayoutItem.classKb == null ? (LayoutItem.classKb = LayoutItem.classForName("b.i.kb")) : LayoutItem.classKb);
         config.akImpl = (ak) handlers.get(LayoutItem.classAk == null ? (LayoutItem.classAk = LayoutItem.classForName("b.i.ak")) : LayoutItem.classAk);
         config.dImpl = (D) handlers.get(LayoutItem.classD == null ? (LayoutItem.classD = LayoutItem.classForName("b.i.D")) : LayoutItem.classD);
         config.i9Impl = (i9) handlers.get(LayoutItem.classI9 == null ? (LayoutItem.classI9 = LayoutItem.classForName("b.i.i9")) : LayoutItem.classI9);
         config.wImpl = (w) handlers.get(LayoutItem.classW == null ? (LayoutItem.classW = LayoutItem.classForName("b.i.w")) : LayoutItem.classW);
         config.pathCalculator = (ga) handlers.get(LayoutItem.classGa == null ? (LayoutItem.classGa = LayoutItem.classForName("b.i.ga")) : LayoutItem.classGa);
         config.g3Impl = (g3) handlers.get(LayoutItem.classG3 == null ? (LayoutItem.classG3 = LayoutItem.classForName("b.i.g3")) : LayoutItem.classG3);
         config.aImpl = (A) handlers.get(LayoutItem.classA == null ? (LayoutItem.classA = LayoutItem.classForName("b.i.A")) : LayoutItem.classA);
         config.b2Impl = (b2) handlers.get(LayoutItem.classB2 == null ? (LayoutItem.classB2 = LayoutItem.classForName("b.i.b2")) : LayoutItem.classB2);
         config.geImpl = (ge) handlers.get(LayoutItem.classGe == null ? (LayoutItem.classGe = LayoutItem.classForName("b.i.ge")) : LayoutItem.classGe);
         config.bendHandler = (gL) handlers.get(LayoutItem.classGL == null ? (LayoutItem.classGL = LayoutItem.classForName("b.i.gL")) : LayoutItem.classGL);
         config.e3Impl = (e3) handlers.get(LayoutItem.classE3 == null ? (LayoutItem.classE3 = LayoutItem.classForName("b.i.e3")) : LayoutItem.classE3);
         config.bCImpl = (bC) handlers.get(LayoutItem.classBC == null ? (LayoutItem.classBC = LayoutItem.classForName("b.i.bC")) : LayoutItem.classBC);
         config.cKImpl = (cK) handlers.get(LayoutItem.classCK == null ? (LayoutItem.classCK = LayoutItem.classForName("b.i.cK")) : LayoutItem.classCK);
         config.azImpl = (az) handlers.get(LayoutItem.classAz == null ? (LayoutItem.classAz = LayoutItem.classForName("b.i.az")) : LayoutItem.classAz);
         config.f4Impl = (f4) handlers.get(LayoutItem.classF4 == null ? (LayoutItem.classF4 = LayoutItem.classForName("b.i.f4")) : LayoutItem.classF4);
         // The path calculator check runs before the bend handler check, so a map missing both
         // reports the path calculator; either failure leaves configs unchanged because the put
         // comes last.
         if (config.pathCalculator == null) {
            throw new IllegalArgumentException("Need PathCalculator instance!");
         }
      } catch (IllegalArgumentException e) {
         throw e;
      }

      try {
         if (config.bendHandler == null) {
            throw new IllegalArgumentException("Need BendHandler instance!");
         }
      } catch (IllegalArgumentException e) {
         throw e;
      }

      // Stored only after both required handlers are present; an existing entry with the same name
      // is replaced, and tables bound to the old config are not revisited here.
      this.configs.put(name, config);
   }

   /**
    * Returns null in three cases: the name is unknown, the class matches none of the sixteen
    * checked, or the config left that handler unset. The result does not tell these cases apart.
    * Classes are compared by identity, so a subclass or any other interface gets null.
    */
   public Object getHandler(String configName, Class interf) {
      long key = decodeKey ^ 0x1ac59d7b2af5L;
      HandlerConfig config = (HandlerConfig) this.configs.get(configName);

      try {
         if (config == null) {
            return null;
         }
      } catch (IllegalArgumentException e) {
         try {
            throw e;
         } catch (IllegalArgumentException e2) {
            throw e2;
         }
      }

      try {
         // Checks run in a fixed order and the first match returns, so classes further down the
         // list that are not yet cached are not resolved on this call.
         if (interf == (LayoutItem.classKb == null ? (LayoutItem.classKb = LayoutItem.classForName("b.i.kb")) : LayoutItem.classKb)) {
            return config.kbImpl;
         }
      } catch (IllegalArgumentException e) {
         throw e;
      }

      try {
         if (interf == (LayoutItem.classAk == null ? (LayoutItem.classAk = LayoutItem.classForName("b.i.ak")) : LayoutItem.classAk)) {
            return config.akImpl;
         }
      } catch (IllegalArgumentException e) {
         throw e;
      }

      try {
         if (interf == (LayoutItem.classD == null ? (LayoutItem.classD = LayoutItem.classForName("b.i.D")) : LayoutItem.classD)) {
            return config.dImpl;
         }
      } catch (IllegalArgumentException e) {
         throw e;
      }

      try {
         if (interf == (LayoutItem.classI9 == null ? (LayoutItem.classI9 = LayoutItem.classForName("b.i.i9")) : LayoutItem.classI9)) {
            return config.i9Impl;
         }
      } catch (IllegalArgumentException e) {
         throw e;
      }

      try {
         if (interf == (LayoutItem.classW == null ? (LayoutItem.classW = LayoutItem.classForName("b.i.w")) : LayoutItem.classW)) {
            return config.wImpl;
         }
      } catch (IllegalArgumentException e) {
         throw e;
      }

      try {
         if (interf == (LayoutItem.classGa == null ? (LayoutItem.classGa = LayoutItem.classForName("b.i.ga")) : LayoutItem.classGa)) {
            return config.pathCalculator;
         }
      } catch (IllegalArgumentException e) {
         throw e;
      }

      try {
         if (interf == (LayoutItem.classG3 == null ? (LayoutItem.classG3 = LayoutItem.classForName("b.i.g3")) : LayoutItem.classG3)) {
            return config.g3Impl;
         }
      } catch (IllegalArgumentException e) {
         throw e;
      }

      try {
         if (interf == (LayoutItem.classA == null ? (LayoutItem.classA = LayoutItem.classForName("b.i.A")) : LayoutItem.classA)) {
            return config.aImpl;
         }
      } catch (IllegalArgumentException e) {
         throw e;
      }

      try {
         if (interf == (LayoutItem.classB2 == null ? (LayoutItem.classB2 = LayoutItem.classForName("b.i.b2")) : LayoutItem.classB2)) {
            return config.b2Impl;
         }
      } catch (IllegalArgumentException e) {
         throw e;
      }

      try {
         if (interf == (LayoutItem.classGe == null ? (LayoutItem.classGe = LayoutItem.classForName("b.i.ge")) : LayoutItem.classGe)) {
            return config.geImpl;
         }
      } catch (IllegalArgumentException e) {
         throw e;
      }

      try {
         if (interf == (LayoutItem.classGL == null ? (LayoutItem.classGL = LayoutItem.classForName("b.i.gL")) : LayoutItem.classGL)) {
            return config.bendHandler;
         }
      } catch (IllegalArgumentException e) {
         throw e;
      }

      try {
         if (interf == (LayoutItem.classE3 == null ? (LayoutItem.classE3 = LayoutItem.classForName("b.i.e3")) : LayoutItem.classE3)) {
            return config.e3Impl;
         }
      } catch (IllegalArgumentException e) {
         throw e;
      }

      try {
         if (interf == (LayoutItem.classBC == null ? (LayoutItem.classBC = LayoutItem.classForName("b.i.bC")) : LayoutItem.classBC)) {
            return config.bCImpl;
         }
      } catch (IllegalArgumentException e) {
         throw e;
      }

      try {
         if (interf == (LayoutItem.classCK == null ? (LayoutItem.classCK = LayoutItem.classForName("b.i.cK")) : LayoutItem.classCK)) {
            return config.cKImpl;
         }
      } catch (IllegalArgumentException e) {
         throw e;
      }

      try {
         if (interf == (LayoutItem.classAz == null ? (LayoutItem.classAz = LayoutItem.classForName("b.i.az")) : LayoutItem.classAz)) {
            return config.azImpl;
         }
      } catch (IllegalArgumentException e) {
         throw e;
      }

      try {
         if (interf == (LayoutItem.classF4 == null ? (LayoutItem.classF4 = LayoutItem.classForName("b.i.f4")) : LayoutItem.classF4)) {
            return config.f4Impl;
         }
      } catch (IllegalArgumentException e) {
         throw e;
      }

      // Reached when interf is none of the sixteen known interface classes.
      return null;
   }

   /**
    * Returns the shared instance itself, so changes a caller makes to it are seen by every later
    * reader.
    */
   HandlerConfig getDefaultConfig() {
      return this.defaultConfig;
   }

   /**
    * An unregistered name fails with an IllegalArgumentException carrying no message. Binding a
    * table to the config object it already holds does nothing: neither configure nor configChanged
    * runs. A new config registered under the same name is a different object, so binding it counts
    * as a change.
    */
   public void bind(LayoutItem table, String configName) {
      HandlerConfig config = (HandlerConfig) this.configs.get(configName);

      try {
         if (config == null) {
            throw new IllegalArgumentException();
         }
      } catch (IllegalArgumentException e) {
         try {
            throw e;
         } catch (IllegalArgumentException e2) {
            throw e2;
         }
      }

      try {
         if (LayoutItem.getConfig(table) == config) {
            return;
         }

         LayoutItem.setConfig(table, config);
         // The cK handler, when present, is configured after the config is set and before
         // configChanged, so it already sees the new config on the table.
         if (LayoutItem.getConfig(table).cKImpl != null) {
            LayoutItem.getConfig(table).cKImpl.configure(table);
         }
      } catch (IllegalArgumentException e) {
         throw e;
      }

      table.configChanged();
      if (!RuntimeState.active) {
         return;
      }

      throw new IllegalArgumentException();
   }

   public Set getNames() {
      return this.names;
   }

   /**
    * Removing an unknown name does nothing; only the map entry goes, so tables bound earlier are
    * not changed here.
    */
   public void unregister(String configName) {
      this.configs.remove(configName);
   }

   /**
    * Package-level way in; the token is not stored, and all setup is done by the private
    * constructor.
    */
   LayoutRegistry(AccessToken token) {
      this();
   }
}
