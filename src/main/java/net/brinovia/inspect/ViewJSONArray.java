/*
 * Builds a JSON array from a map's values, a collection, an array or a single object, passing each
 * element through ViewJSON.wrap so nested objects are reflected as in ViewJSON. Optional value
 * methods choose what each element contributes: one method adds a single value per element, and
 * several add one value per method, in element order and then method order. Null elements are
 * skipped, and a failure on one element is swallowed.
 */
package net.brinovia.inspect;

import java.lang.reflect.Array;
import java.util.Collection;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONTokener;

public class ViewJSONArray extends JSONArray
{
   public ViewJSONArray()
   {
      super();
   }
   
   /**
    * Parses JSON text from the tokener through JSONArray; nothing is wrapped or reflected.
    */
   public ViewJSONArray(JSONTokener x) throws JSONException
   {
      super(x);
   }
   
   /**
    * Map keys are dropped and only the values become elements. A single non-container object
    * becomes a one-element array holding its wrapped form.
    */
   public ViewJSONArray(Object object)
   {
      super();

      if (object != null)
      {
         try
         {
            if (object instanceof Map<?, ?>)
            {
               addCollection(((Map)object).values(), (String)null);
            }
            else if (object instanceof Collection<?>)
            {
               addCollection((Collection<Object>) object, (String)null);
            }
            else if (object.getClass().isArray())
            {
               addArray(object, (String)null);
            }
            else
            {
               addObject(object, (String)null);
            }
         }
         catch (Exception ignore)
         {
         }
      }
   }

   /**
    * Each element is added once per value method: two elements with methods getA and getB give
    * four entries, e1.getA, e1.getB, e2.getA, e2.getB.
    */
   public ViewJSONArray(Object object, Collection<String> valueMethods)
   {
      super();

      if (object != null)
      {
         try
         {
            if (object instanceof Map<?, ?>)
            {
               addCollection(((Map)object).values(), valueMethods);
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
         catch (Exception ignore)
         {
         }
      }
   }

   public ViewJSONArray(Object object, String valueMethod)
   {
      super();

      if (object != null)
      {
         try
         {
            if (object instanceof Map<?, ?>)
            {
               addCollection(((Map)object).values(), valueMethod);
            }
            else if (object instanceof Collection<?>)
            {
               addCollection((Collection<Object>) object, valueMethod);
            }
            else if (object.getClass().isArray())
            {
               addArray(object, valueMethod);
            }
            else
            {
               addObject(object, valueMethod);
            }
         }
         catch (Exception ignore)
         {
         }
      }
   }

   /**
    * Parses a JSON text through JSONArray; elements are not wrapped.
    */
   public ViewJSONArray(String source) throws JSONException
   {
      super(source);
   }
   
   private ViewJSONArray addCollection(Collection<Object> objects, Collection<String> valueMethods)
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

   private ViewJSONArray addCollection(Collection<Object> objects, String valueMethod)
   {
      if (objects != null)
      {
         try
         {
            for (Object object : objects)
            {
               addObject(object, valueMethod);
            }
         }
         catch (Exception ignore)
         {
         }
      }

      return this;
   }

   private ViewJSONArray addArray(Object array, Collection<String> valueMethods)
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

   private ViewJSONArray addArray(Object array, String valueMethod)
   {
      try
      {
         if (array != null && array.getClass().isArray())
         {
            int length = Array.getLength(array);

            for (int i = 0; i < length; i++)
            {
               addObject(Array.get(array,i), valueMethod);
            }
         }
      }
      catch (Exception ignore)
      {
      }

      return this;
   }

   /**
    * A null valueMethods throws inside the try and adds nothing for this element.
    */
   private ViewJSONArray addObject(Object object, Collection<String> valueMethods)
   {
      if (object != null)
      {
         try
         {
            for (String valueMethod : valueMethods)
            {
               addObject(object, valueMethod);
            }
         }
         catch (Exception ignore)
         {
         }
      }

      return this;
   }

   /**
    * wrap returns JSONObject.NULL when conversion fails, so a failed element is appended as a null
    * entry rather than skipped.
    */
   private ViewJSONArray addObject(Object object, String valueMethod)
   {
      if (object != null)
      {
         try
         {
            Object value = ViewJSON.wrap(object, valueMethod);

            put(value);
         }
         catch (Exception ignore)
         {
         }
      }

      return this;
   }
}
