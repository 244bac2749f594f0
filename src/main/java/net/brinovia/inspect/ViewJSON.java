package net.brinovia.inspect;

import java.io.IOException;
import java.io.Writer;
import java.lang.reflect.Array;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.brinovia.v2.util.StringUtil;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONString;

public class ViewJSON extends JSONObject
{
   /**
    * Holds every entry in insertion order; keys are normally Strings, but the Map constructor
    * copies the source map's keys unchanged. sortByKey swaps in a new map, so no outside reference
    * to this one should be kept.
    */
   private Map lmap;

   public ViewJSON()
   {
      lmap = new LinkedHashMap<>();
   }
   
   /**
    * Copies only the listed names from jo, in the order of names; an exception from putOnce for
    * one name, such as a name listed twice, is swallowed so the remaining names are still copied.
    */
   public ViewJSON(JSONObject jo, String[] names)
   {
      this();

      for (int i = 0; i < names.length; i++)
      {
         try
         {
            putOnce(names[i], jo.opt(names[i]));
         }
         catch (Exception ignore)
         {
         }
      }
   }
   
   /**
    * Copies the map entry by entry, keeping the source keys unchanged and wrapping each value with
    * wrap(Object); entries with a null value are skipped, and put is bypassed, so neither the
    * '<null>' placeholder nor testValidity applies here.
    */
   public ViewJSON(Map _map)
   {
      this();
      if (_map != null)
      {
         Iterator i = _map.entrySet().iterator();
         while (i.hasNext())
         {
            Map.Entry e = (Map.Entry)i.next();
            Object    value = e.getValue();
            if (value != null)
            {
               lmap.put(e.getKey(), wrap(value));
            }
         }
      }
   }

   /**
    * Dispatches on the object's shape with no key or value method. For a Map or a Collection each
    * value goes through populateMap with null key and value methods, so getKey(null, null) names
    * every entry 'NullObject-' plus an ID from StringUtil.createID. Anything else, arrays
    * included, is reflected as a bean.
    */
   public ViewJSON(Object object)
   {
      this();

      if (object != null)
      {
         if (object instanceof Map)
         {
            populateMap((Map) object, (String) null, (String) null);
         }
         else if (object instanceof Collection<?>)
         {
            addCollection((Collection<Object>) object, (String) null, (String) null);
         }
         else
         {
            populateMap(object);
         }
      }
   }

   /**
    * Like the one-argument form, but keyMethod names each entry: it is called on each collection
    * or array element, or on each map key (a String map key is used as it is). A single
    * non-container object becomes one entry keyed by keyMethod whose value is the object wrapped
    * whole.
    */
   public ViewJSON(Object object, String keyMethod)
   {
      this();

      if (object != null)
      {
         if (object instanceof Map)
         {
            populateMap((Map) object, keyMethod, (String) null);
         }
         else if (object instanceof Collection<?>)
         {
            addCollection((Collection<Object>) object, keyMethod, (String) null);
         }
         else if (object.getClass().isArray())
         {
            addArray(object, keyMethod, (String) null);
         }
         else
         {
            populateMap(object, keyMethod, (String) null);
         }
      }
   }

   /**
    * Adds valueMethod: each element's stored value is the result of calling valueMethod on it (see
    * wrap(Object, String)) rather than the whole reflected element.
    */
   public ViewJSON(Object object, String keyMethod, String valueMethod)
   {
      this();

      if (object != null)
      {
         if (object instanceof Map)
         {
            populateMap((Map) object, keyMethod, valueMethod);
         }
         else if (object instanceof Collection<?>)
         {
            addCollection((Collection<Object>) object, keyMethod, valueMethod);
         }
         else if (object.getClass().isArray())
         {
            addArray(object, keyMethod, valueMethod);
         }
         else
         {
            populateMap(object, keyMethod, valueMethod);
         }
      }
   }

   /**
    * Maps are keyed by keyMethod, and each value becomes a nested object holding its value
    * methods. Collections, arrays and single objects ignore keyMethod and add one entry per value
    * method, keyed by the method name plus '()'; for example valueMethods getName and getAge on
    * one bean give keys 'getName()' and 'getAge()'. Elements of a collection share those keys, so
    * each later element replaces the values of the earlier one.
    */
   public ViewJSON(Object object, String keyMethod, Collection<String> valueMethods)
   {
      this();

      if (object != null)
      {
         if (object instanceof Map)
         {
            populateMap((Map) object, keyMethod, valueMethods);
         }
         else if (object instanceof Collection<?>)
         {
            addCollection((Collection<Object>) object, valueMethods);
         }
         else if (object.getClass().isArray())
         {
            addArray(object, valueMethods);
         }
         else
         {
            addObject(object, valueMethods);
         }
      }
   }

   /**
    * Reflects only the static get/is methods in methods and calls them with no receiver;
    * isQualifyingMethod filters out instance methods.
    */
   public ViewJSON(Collection<Method> methods)
   {
      this();
      populateMap(methods);
   }

   /**
    * Answers from lmap only, so it is true for a key whose value is the '<null>' text stored by
    * put.
    */
   public boolean has(String key)
   {
      return lmap.containsKey(key);
   }

   /**
    * Iterates in insertion order, or in key order after sortByKey.
    */
   public Iterator keys()
   {
      return lmap.keySet().iterator();
   }

   public int length()
   {
      return lmap.size();
   }

   @Override
   public Object opt(String key)
   {
      // A null key returns null without touching the map; a missing key also returns null.
      return key == null ? null : lmap.get(key);
   }

   @Override
   public ViewJSON optJSONObject(String key)
   {
      Object object = opt(key);
      // Only nested ViewJSON values are returned; a plain JSONObject stored under the key gives
      // null.
      return object instanceof ViewJSON ? (ViewJSON) object : null;
   }

   /**
    * Turns a method name into a key. With convertToProperty false, '()' is appended, so getName
    * becomes 'getName()'. With true, Name becomes name and X becomes x, but URL stays URL because
    * its second letter is upper-case.
    */
   private static String getKeyFromMethodName(String key, boolean convertToProperty)
   {
      //
      // Convert to a property (foo.bar form) vs. embedded method call (foo.bar() form).
      //
      if (convertToProperty)
      {
         //
         // Lower-case the first letter. If having two leading
         // capitals, leave the method name as is.
         //
         if (key.length() == 1)
         {
            key = key.toLowerCase();
         }
         else if (!Character.isUpperCase(key.charAt(1)))
         {
            key = key.substring(0, 1).toLowerCase() + key.substring(1);
         }
      }
      else
      {
         //
         // Add '()' to mark the key as a method call.
         //
         key = key + "()";
      }

      return key;
   }

   /**
    * Reflects a bean into one entry per qualifying getter, each invoked on the bean.
    */
   private void populateMap(Object bean)
   {
      if (bean == null)
      {
         return;
      }

      Class klass = bean.getClass();

      //
      // If klass is a System class then set includeSuperClass to false.
      // Otherwise true. We don't GET all the SUPER methods for system clases.
      //
      boolean includeSuperClass = klass.getClassLoader() == null ? false : true;
      // Bootstrap-loaded classes yield their declared methods of any visibility, while application
      // classes yield all public methods, inherited ones included; isQualifyingMethod filters both
      // lists afterwards.
      List<Method> methods = new ArrayList<>(Arrays.asList(includeSuperClass ? klass.getMethods() : klass.getDeclaredMethods()));

      // This scan must finish before any getter runs: a public no-arg getViewJSON anywhere in the
      // list wins, and the bean then becomes a single entry keyed by its simple class name whose
      // value is whatever getViewJSON returns, wrapped.
      for (final Method method : methods)
      {
         //
         // If the bean has a public no-arg "getViewJSON" method, use it
         // for the whole bean instead of reflecting over its getters.
         //
         if (StringUtil.nullEquals(method.getName(), "getViewJSON"))
         {
            if (Modifier.isPublic(method.getModifiers()))
            {
               if (method.getParameterTypes().length == 0)
               {
                  populateMap(bean, (String) null, "getViewJSON");
                  // Returning here keeps the getter pass from adding entries beside the custom
                  // view.
                  return;
               }
            }
         }            
      }

      // Static and instance getters both qualify; keys keep the full method name plus '()', so
      // getName is stored as 'getName()' and isActive as 'isActive()'.
      for (final Method method : methods)
      {
         if (isQualifyingMethod(method, true, true))
         {
            //
            // Get the return value and add it. Only add it if it wraps non-Null
            //
            try
            {
               String methodName = method.getName();
               String key        = getKeyFromMethodName(methodName, false);

               // Masked getters are never invoked; the key is still added, with the mask string as
               // its value.
               if (isMaskValue(methodName))
               {
                  lmap.put(key, wrap("********"));
               }
               else
               {
                  // A static getter ignores the bean argument. A getter that throws surfaces as
                  // InvocationTargetException, which the catch below drops so the remaining
                  // getters still run.
                  Object result = method.invoke(bean, (Object[]) null);

                  if (result != null)
                  {
                     //
                     // Put, wrapped, into findings map.
                     //
                     lmap.put(key, wrap(result));
                  }
               }
            }
            catch (Exception ignore)
            {
               //
               // It's ok. Drop it and move on. Just don't populate.
               //
            }
         }
      }
   }

   /**
    * Same pass as for a bean, but over the given methods, with instance methods filtered out
    * because each method is invoked with a null receiver.
    */
   private void populateMap(Collection<Method> methods)
   {
      if (methods == null)
      {
         return;
      }

      for (final Method method : methods)
      {
         if (isQualifyingMethod(method, true, false))
         {
            //
            // Get the return value and add it. Only add it if it wraps non-Null
            //
            try
            {
               String methodName = method.getName();
               String key        = getKeyFromMethodName(methodName, false);

               if (isMaskValue(methodName))
               {
                  lmap.put(key, wrap("********"));
               }
               else
               {
                  Object result = method.invoke((Object)null);

                  if (result != null)
                  {
                     //
                     // Put, wrapped, into findings map.
                     //
                     lmap.put(key, wrap(result));
                  }
               }
            }
            catch (Exception ignore)
            {
               //
               // It's ok. Drop it and move on. Just don't populate.
               //
            }
         }
      }
   }

   /**
    * Accepts only public, parameterless get/is accessors of the wanted static kind. A name needs
    * an upper-case letter right after its prefix: getName and isOpen pass, while get, getter, is
    * and island fail. getClass and the other listed names are refused, as is any name containing
    * both View and JSON, so getViewJSON is never read as an ordinary getter. Last, return types
    * whose simple name contains one of the listed fragments are refused.
    */
   public static boolean isQualifyingMethod(Method method, boolean includeStatic, boolean includeNonStatic)
   {
      //
      // First, check that the method is public
      //
      if (!Modifier.isPublic(method .getModifiers()))
      {
         return false;
      }

      //
      // Next, filter out anything with an argument
      //
      if (method.getParameterTypes().length != 0)
      {
         return false;
      }

      //
      // Next, check if we want or don't want to include Static methods
      //
      boolean isStatic = Modifier.isStatic(method.getModifiers());
      
      if (isStatic && !includeStatic)
      {
         return false;
      }

      if (!isStatic && !includeNonStatic)
      {
         return false;
      }

      String name = method.getName();

      //
      // Filter out any non-get/is methods and methods we don't want
      //
      if (name.startsWith("get"))
      {
         if (   name.equals("getClass")
             || name.equals("getDeclaringClass")
             || name.equals("getParent")
             || name.equals("getTop")
             || name.equals("getConfigDoc")
             || (name.contains("View") && name.contains("JSON"))
            )
         {
            return false;
         }

         if (name.length() < 4)
         {
            return false;
         }

         if (!Character.isUpperCase(name.charAt(3)))
         {
            return false;
         }
      }
      else if (name.startsWith("is"))
      {
         if (name.length() < 3)
         {
            return false;
         }

         if (!Character.isUpperCase(name.charAt(2)))
         {
            return false;
         }
      }
      else
      {
         return false;
      }

      //
      // Skip certain classes in reflection here.
      //
      String methodReturnTypeName = method.getReturnType().getSimpleName();
      if (   methodReturnTypeName.contains("DrillDown")
          || methodReturnTypeName.contains("eclContact")
          || methodReturnTypeName.contains("eclEntity")
          || (methodReturnTypeName.contains("eclLightSpeedIndex") && !methodReturnTypeName.contains("Config"))
          || methodReturnTypeName.contains("eclProduct")
          || methodReturnTypeName.contains("eclUser")
          || methodReturnTypeName.contains("eclWebTemplate")
         )
      {
         return false;
      }

      //
      // Passed all those filters. So we'll keep this puppy.
      //
      return true;
   }

   /**
    * Case-sensitive match on the end of the name: getPassword, getUserPass and getApiKey are
    * masked; getMonkey (lower-case key) and isKey are not.
    */
   public static boolean isMaskValue(String methodName)
   {
      return methodName.startsWith("get")
              && (   methodName.endsWith("Password")
                  || methodName.endsWith("Pass")
                  || methodName.endsWith("Key")
                 );
   }

   /**
    * Adds one entry for object. The key comes from keyMethod when given, from the simple class
    * name when the value method is getViewJSON, and otherwise from getKey(null, valueMethod),
    * which gives valueMethod plus '()', or 'NullObject-' plus a generated ID when valueMethod is
    * null. An existing key is overwritten in place by put, and any exception drops only this
    * entry.
    */
   private ViewJSON populateMap(Object object, String keyMethod, String valueMethod)
   {
      if (object != null)
      {
         try
         {
            String key;
            
            if (StringUtil.hasValue(keyMethod))
            {
               key   = getKey(object, keyMethod);
            }
            else if (StringUtil.nullEquals(valueMethod, "getViewJSON", true))
            {
               key   = object.getClass().getSimpleName();
            }
            else
            {
               key = getKey(null, valueMethod);
            }

            // Without a value method the whole object is wrapped, so a bean becomes a nested
            // ViewJSON; with one, only that method's result is kept.
            Object value = StringUtil.hasValue(valueMethod) ? wrap(object, valueMethod) : wrap(object);

            put(key, value);
         }
         catch (Exception ignore)
         {
         }
      }

      return this;
   }

   /**
    * Adds one entry per map entry, keyed from the entry's key through keyMethod, or as in the
    * single-object form when keyMethod is absent. The try surrounds the whole loop, so an
    * exception on one entry stops the remaining entries while those already added stay.
    */
   private ViewJSON populateMap(Map<?, ?> entries, String keyMethod, String valueMethod)
   {
      if (entries != null)
      {
         try
         {
            for (Map.Entry<?, ?> entry : entries.entrySet())
            {
               Object keyObject   = entry.getKey();
               Object valueObject = entry.getValue();
               String key;
               
               if (StringUtil.hasValue(keyMethod))
               {
                  key   = getKey(keyObject, keyMethod);
               }
               else if (StringUtil.nullEquals(valueMethod, "getViewJSON", true))
               {
                  key   = valueObject.getClass().getSimpleName();
               }
               else
               {
                  key = getKey(null, valueMethod);
               }

               // The value is always wrapped with valueMethod, which may be null; wrap(Object,
               // String) then reflects application objects whole.
               Object value = wrap(valueObject, valueMethod);
               
               put(key, value);
            }
         }
         catch (Exception ignore)
         {
         }
      }

      return this;
   }

   /**
    * Keys always come from getKey(entryKey, keyMethod): a String map key is used as it is (an
    * empty one becomes 'String-' plus a generated ID), and with a null keyMethod any other key
    * becomes its class name plus an ID. Each value is wrapped with all the value methods.
    */
   private ViewJSON populateMap(Map<?, ?> entries, String keyMethod, Collection<String> valueMethods)
   {
      if (entries != null)
      {
         try
         {
            for (Map.Entry<?, ?> entry : entries.entrySet())
            {
               Object keyObject   = entry.getKey();
               Object valueObject = entry.getValue();
               String key;
               
               key   = getKey(keyObject, keyMethod);
               
               Object value = wrap(valueObject, valueMethods);
               
               put(key, value);
            }
         }
         catch (Exception ignore)
         {
         }
      }

      return this;
   }
   
   /**
    * Stores under key, replacing any existing value in its current position. A null value is
    * stored as the text '<null>' rather than removing the key, and testValidity throws
    * JSONException for a non-finite number such as NaN.
    */
   @Override
   public ViewJSON put(String key, Object value) throws JSONException
   {
      if (key == null)
      {
         throw new JSONException("Null key.");
      }

      if (value != null)
      {
         testValidity(value);
         lmap.put(key, value);
      }
      else
      {
         lmap.put(key, "<null>");
      }

      return this;
   }
   
   public Object remove(String key)
   {
      return lmap.remove(key);
   }

   /**
    * Compact form with no whitespace, in lmap order, each value rendered by
    * JSONObject.valueToString. Any exception makes this return null rather than a partial string.
    */
   @Override
   public String toString()
   {
      try
      {
         Iterator keys = keys();
         StringBuffer sb = new StringBuffer("{");

         while (keys.hasNext())
         {
            if (sb.length() > 1)
            {
               sb.append(',');
            }

            Object o = keys.next();

            sb.append(quote(o.toString()));
            sb.append(':');
            sb.append(valueToString(lmap.get(o)));
         }
         sb.append('}');

         return sb.toString();
      }
      catch (Exception e)
      {
         return null;
      }
   }

   /**
    * Pretty form. One entry stays on one line; with more, each entry goes on its own line indented
    * by indent + indentFactor spaces and the closing brace by indent spaces. With indentFactor 2
    * and indent 0, entries a=1 and b=2 print as '{', '  "a": 1,', '  "b": 2' and '}' on four
    * lines.
    */
   public String toString(int indentFactor, int indent)
      throws JSONException
   {
      int length = length();

      if (length == 0)
      {
         return "{}";
      }

      Iterator keys     = keys();
      int      newindent = indent + indentFactor;
      Object   object;
      StringBuffer sb = new StringBuffer("{");

      if (length == 1)
      {
         object = keys.next();
         sb.append(quote(object.toString()));
         sb.append(": ");
         // A single entry is not indented itself, so its nested value keeps the outer indent
         // rather than newindent.
         sb.append(valueToString(lmap.get(object), indentFactor, indent));
      }
      else
      {
         while (keys.hasNext())
         {
            object = keys.next();
            if (sb.length() > 1)
            {
               sb.append(",\n");
            }
            else
            {
               sb.append('\n');
            }

            for (int i = 0; i < newindent; i += 1)
            {
               sb.append(' ');
            }

            sb.append(quote(object.toString()));
            sb.append(": ");
            sb.append(valueToString(lmap.get(object), indentFactor, newindent));
         }
         if (sb.length() > 1)
         {
            sb.append('\n');
            for (int i = 0; i < indent; i += 1)
            {
               sb.append(' ');
            }
         }
      }
      sb.append('}');
      return sb.toString();
   }

   /**
    * Renders one value for the pretty form. Null and JSONObject.NULL, which equals null, print as
    * null; a JSONString contributes its own text unless it throws or returns null, in which case
    * the value falls through; numbers use numberToString, booleans print bare, and nested ViewJSON
    * recurse with the same indentFactor. Anything else is written as the quoted text of its
    * toString().
    */
   static String valueToString(Object value, int indentFactor, int indent)
      throws JSONException
   {
      if (   value == null
          || value.equals(null)
         )
      {
         return "null";
      }

      try
      {
         if (value instanceof JSONString)
         {
            Object o = ((JSONString) value).toJSONString();
            if (o instanceof String)
            {
               return (String) o;
            }
         }
      }
      catch (Exception ignore)
      {
      }

      if (value instanceof Number)
      {
         return numberToString((Number) value);
      }
      
      if (value instanceof Boolean)
      {
         return value.toString();
      }
      
      if (value instanceof ViewJSON)
      {
         return ((ViewJSON) value).toString(indentFactor, indent);
      }

      return quote(value.toString());
   }
   
   /**
    * Converts a value into something storable. Ready JSON values, boxed primitives and Strings are
    * returned unchanged; a Method is invoked statically through dispatch and its result wrapped;
    * collections and arrays become a ViewJSONArray, and a map becomes a ViewJSON of its non-null
    * values.
    */
   public static Object wrap(Object object)
   {
      try
      {
         if (object == null)
         {
            return NULL;
         }

         if (   NULL.equals(object) 
             ||    object            instanceof JSONString
             ||    object            instanceof JSONObject
             ||    object            instanceof JSONArray
             ||    object            instanceof ViewJSON
             ||    object            instanceof ViewJSONArray
             ||    object            instanceof Byte
             ||    object            instanceof Character
             ||    object            instanceof Short
             ||    object            instanceof Integer
             ||    object            instanceof Long
             ||    object            instanceof Boolean
             ||    object            instanceof Float
             ||    object            instanceof Double
             ||    object            instanceof String
            )
         {
            return object;
         }

         if (object instanceof Method)
         {
            Object methodReturn = dispatch((Method)object);

            return wrap(methodReturn);
         }
         if (object instanceof Collection<?>)
         {
            return new ViewJSONArray((Collection<?>) object);
         }
         
         if (object.getClass().isArray())
         {
            return new ViewJSONArray(object);
         }
         
         if (object instanceof Map<?, ?>)
         {
            return new ViewJSON((Map) object);
         }
         
         // Objects from java. or javax. packages, or loaded by the bootstrap loader, are stored as
         // their toString text, so a BigDecimal or Date becomes a string; any other object is
         // reflected into a nested ViewJSON, which recurses through its getters. Any exception
         // yields JSONObject.NULL.
         Package objectPackage     = object.getClass().getPackage();
         String  objectPackageName = objectPackage != null ? objectPackage.getName() : "";

         if (objectPackageName.startsWith("java.")
             || objectPackageName.startsWith("javax.")
             || object.getClass().getClassLoader() == null
            )
         {
            return object.toString();
         }
         else
         {
            return new ViewJSON(object);
         }
      }
      catch (Exception exception)
      {
         return NULL;
      }
   }
   
   /**
    * Like wrap(Object), but valueMethod narrows what is kept. Collections and arrays hand it to
    * each element through ViewJSONArray. A Map goes to the (Object, String) constructor, where the
    * string acts as the key method and is applied to each map key.
    */
   public static Object wrap(Object object, String valueMethod)
   {
      try
      {
         if (object == null)
         {
            return NULL;
         }

         if (   NULL.equals(object) 
             ||    object            instanceof JSONString
             ||    object            instanceof JSONObject
             ||    object            instanceof JSONArray
             ||    object            instanceof ViewJSON
             ||    object            instanceof ViewJSONArray
             ||    object            instanceof Byte
             ||    object            instanceof Character
             ||    object            instanceof Short
             ||    object            instanceof Integer
             ||    object            instanceof Long
             ||    object            instanceof Boolean
             ||    object            instanceof Float
             ||    object            instanceof Double
             ||    object            instanceof String
            )
         {
            return object;
         }

         if (object instanceof Collection<?>)
         {
            return new ViewJSONArray((Collection<?>) object, valueMethod);
         }
         
         if (object.getClass().isArray())
         {
            return new ViewJSONArray(object, valueMethod);
         }
         
         if (object instanceof Map<?, ?>)
         {
            return new ViewJSON((Map) object, valueMethod);
         }

         // Method objects are checked after maps here; the method is invoked statically and its
         // result wrapped with no value method.
         if (object instanceof Method)
         {
            Object methodReturn = dispatch((Method)object);

            return wrap(methodReturn, (String)null);
         }
         
         Package objectPackage     = object.getClass().getPackage();
         String  objectPackageName = objectPackage != null ? objectPackage.getName() : "";

         if (   objectPackageName.startsWith("java.")
             || objectPackageName.startsWith("javax.")
             || object.getClass().getClassLoader() == null
            )
         {
            return object.toString();
         }
         else 
         {
            // With no value method an application object is reflected whole; otherwise only
            // valueMethod is called on it, and the result is wrapped again with no value method,
            // so a bean it returns is reflected whole. For example, valueMethod getName on a bean
            // whose getName returns "abc" stores just "abc".
            if (valueMethod == null)
            {
               return new ViewJSON(object);
            }

            Object valueMethodReturn = dispatch(object, valueMethod);
            
            return wrap(valueMethodReturn, (String)null);
         }
      }
      catch (Exception exception)
      {
         return NULL;
      }
   }
   
   /**
    * Variant for several value methods. Collections and arrays give one array element per element
    * and value method; application objects become a ViewJSON keyed by each value method name plus
    * '()', and maps a ViewJSON keyed from their own keys. There is no Method branch, so a Method
    * object falls to the package test and is stored as its toString text.
    */
   public static Object wrap(Object object, Collection<String> valueMethods)
   {
      try
      {
         if (object == null)
         {
            return NULL;
         }

         if (   NULL.equals(object) 
             ||    object            instanceof JSONString
             ||    object            instanceof JSONObject
             ||    object            instanceof JSONArray
             ||    object            instanceof ViewJSON
             ||    object            instanceof ViewJSONArray
             ||    object            instanceof Byte
             ||    object            instanceof Character
             ||    object            instanceof Short
             ||    object            instanceof Integer
             ||    object            instanceof Long
             ||    object            instanceof Boolean
             ||    object            instanceof Float
             ||    object            instanceof Double
             ||    object            instanceof String
            )
         {
            return object;
         }

         if (object instanceof Collection<?>)
         {
            return new ViewJSONArray((Collection<?>) object, valueMethods);
         }
         
         if (object.getClass().isArray())
         {
            return new ViewJSONArray(object, valueMethods);
         }
         
         if (object instanceof Map<?, ?>)
         {
            return new ViewJSON(object, (String)null, valueMethods);
         }

         Package objectPackage     = object.getClass().getPackage();
         String  objectPackageName = objectPackage != null ? objectPackage.getName() : "";

         if (   objectPackageName.startsWith("java.")
             || objectPackageName.startsWith("javax.")
             || object.getClass().getClassLoader() == null
            )
         {
            return object.toString();
         }
         else 
         {
            return new ViewJSON(object, (String)null, valueMethods);
         }
      }
      catch (Exception exception)
      {
         return NULL;
      }
   }
   
   /**
    * Streams the compact form to writer in lmap order, with commanate putting a comma before every
    * entry except the first. Nested ViewJSON, JSONObject and JSONArray values write themselves;
    * others go through JSONObject.valueToString. An IOException is rethrown wrapped in
    * JSONException.
    */
   @Override
   public Writer write(Writer writer)
      throws JSONException
   {
      try
      {
         boolean commanate = false;
         Iterator keys     = keys();
         writer.write('{');

         while (keys.hasNext())
         {
            if (commanate)
            {
               writer.write(',');
            }
            Object key = keys.next();
            writer.write(quote(key.toString()));
            writer.write(':');

            Object value = lmap.get(key);
            
            if (value instanceof ViewJSON)
            {
               ((ViewJSON) value).write(writer);
            }
            else if (value instanceof JSONObject)
            {
               ((JSONObject) value).write(writer);
            }
            else if (value instanceof JSONArray)
            {
               ((JSONArray) value).write(writer);
            }
            else
            {
               writer.write(valueToString(value));
            }
            
            commanate = true;
         }
         writer.write('}');
         return writer;
      }
      catch (IOException exception)
      {
         throw new JSONException(exception);
      }
   }
   
   /**
    * Rebuilds lmap as a new LinkedHashMap ordered by case-sensitive String.compareTo on the keys,
    * so 'B' comes before 'a'; entries with a null value are left out. All keys must be Strings, or
    * the comparator throws ClassCastException. Returns this for chaining.
    */
   public ViewJSON sortByKey()
   {
      if (lmap != null)
      {
         List<Map.Entry<String, Object>> entries = new ArrayList<>();
         Iterator                        i       = lmap.entrySet().iterator();

         while (i.hasNext())
         {
            Map.Entry<String, Object> e     = (Map.Entry)i.next();
            Object                    value = e.getValue();

            if (value != null)
            {
               entries.add(e);
            }
         }

         Collections.sort(entries, (left, right) -> (left.getKey().compareTo(right.getKey()))
                         );

         Map<String, Object> sortedMap = new LinkedHashMap<>();

         for (Map.Entry<String, Object> entry : entries)
         {
            sortedMap.put(entry.getKey(), entry.getValue());
         }

         lmap = sortedMap;
      }

      return this;
   }
   
   /**
    * Derives an entry key by the first rule that fits: a String target is itself the key, or when
    * empty 'String-' plus a generated ID; a null keyMethod gives 'NullObject-' plus an ID for a
    * null target and the target's class name plus an ID otherwise; a null target with a method
    * gives the method name plus '()'; otherwise keyMethod is called on the target.
    */
   private static String getKey(Object keyTarget, String keyMethod)
   {
      if (   keyTarget                != null
          && keyTarget instanceof String
         )
      {
         if (StringUtil.isEmpty((String)keyTarget))
         {
            return keyTarget.getClass
                            ().getSimpleName()
                 + "-"
                 + StringUtil.createID();
         }
         
         return (String)keyTarget;
      }

      if (keyMethod == null)
      {
         if (keyTarget == null)
         {
            return "NullObject-"
                 + StringUtil.createID();
         }

         return keyTarget.getClass
                         ().getSimpleName()
              + "-"
              + StringUtil.createID();
      }
      
      if (keyTarget == null)
      {
         return getKeyFromMethodName(keyMethod, false);
      }
      
      // The call goes through dispatch, so a masked method name gives the mask string as the key.
      // A String result is the key, and a null result uses the target's class name plus an ID. Any
      // other result uses its own class name plus an ID, so getId returning Long 42 gives 'Long-'
      // and an ID rather than '42', while toString called on Integer 5 gives '5'.
      Object keyMethodReturn = dispatch(keyTarget, keyMethod);
      
      if (keyMethodReturn == null)
      {
         return keyTarget.getClass
                         ().getSimpleName()
              + "-"
              + StringUtil.createID();
      }
      
      if (   keyMethodReturn != null
          && keyMethodReturn instanceof String
         )
      {
         return (String)keyMethodReturn;
      }
      
      return keyMethodReturn.getClass().getSimpleName()
           + "-"
           + StringUtil.createID();
   }
   
   /**
    * Adds one populateMap entry per element; null elements add nothing, since populateMap skips
    * them.
    */
   private ViewJSON addCollection(Collection<Object> objects, String keyMethod, String valueMethod)
   {
      if (objects != null)
      {
         try
         {
            for (Object object : objects)
            {
               populateMap(object, keyMethod, valueMethod);
            }
         }
         catch (Exception ignore)
         {
         }
      }

      return this;
   }

   private ViewJSON addCollection(Collection<Object> objects, Collection<String> valueMethods)
   {
      if (objects != null)
      {
         try
         {
            for (Object object : objects)
            {
               addObject(object, valueMethods);
            }
         }
         catch (Exception ignore)
         {
         }
      }

      return this;
   }

   /**
    * Array.get boxes primitive elements, so an int[] yields Integer values that wrap keeps
    * unchanged.
    */
   private ViewJSON addArray(Object array, String keyMethod, String valueMethod)
   {
      try
      {
         if (array != null && array.getClass().isArray())
         {
            int length = Array.getLength(array);

            for (int i = 0; i < length; i++)
            {
               populateMap(Array.get(array, i), keyMethod, valueMethod);
            }
         }
      }
      catch (Exception ignore)
      {
      }

      return this;
   }

   private ViewJSON addArray(Object array, Collection<String> valueMethods)
   {
      try
      {
         if (array != null && array.getClass().isArray())
         {
            int length = Array.getLength(array);

            for (int i = 0; i < length; i++)
            {
               addObject(Array.get(array,i), valueMethods);
            }
         }
      }
      catch (Exception ignore)
      {
      }

      return this;
   }

   /**
    * Adds one entry per value method, keyed by the method name plus '()', or by the class name for
    * getViewJSON. A null valueMethods throws inside the try and adds nothing.
    */
   private ViewJSON addObject(Object object, Collection<String> valueMethods)
   {
      if (object != null)
      {
         try
         {
            for (String valueMethod : valueMethods)
            {
               populateMap(object, (String)null, valueMethod);
            }
         }
         catch (Exception ignore)
         {
         }
      }

      return this;
   }

   /**
    * Calls a public no-arg method by name, inherited ones included, and returns null when it is
    * missing, inaccessible or throws. Masked names return the mask without calling anything. A
    * RuntimeException outside the caught types, such as SecurityException, reaches the caller,
    * whose own catch handles it.
    */
   private static Object dispatch(Object target, String methodName)
      throws RuntimeException
   {
      Object result = null;

      if (target != null)
      {
         if (isMaskValue(methodName))
         {
            return wrap("********");
         }

         Class<?> klass  = target.getClass();

         if (klass != null)
         {
            try
            {
               Method method = klass.getMethod(methodName);

               result = method.invoke(target);
            }
            catch (NoSuchMethodException | InvocationTargetException | IllegalAccessException ignore)
            {
            }
         }
      }

      return result;
   }

   /**
    * Invokes a static no-arg method with no receiver. For an instance method, invoke throws
    * NullPointerException, which is not caught here and reaches wrap, where it becomes
    * JSONObject.NULL.
    */
   private static Object dispatch(Method method)
      throws RuntimeException
   {
      Object result = null;

      if (method != null)
      {
         if (isMaskValue(method.getName()))
         {
            return wrap("********");
         }

         try
         {
            result = method.invoke((Object)null);
         }
         catch (InvocationTargetException | IllegalAccessException ignore)
         {
         }
      }

      return result;
   }
}
