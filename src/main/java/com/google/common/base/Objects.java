/*
 * Null-tolerant static helpers for equality, defaulting and hashing several values, plus
 * ToStringHelper factories that all delegate to MoreObjects.toStringHelper, the Class and Object
 * forms first passing a short name from simpleName.
 */
package com.google.common.base;

import com.google.common.annotations.GwtCompatible;

import java.util.Arrays;

import javax.annotation.CheckReturnValue;
import javax.annotation.Nullable;

@GwtCompatible
public final class Objects
{

   private Objects()
   {
   }

   @CheckReturnValue
   public static boolean equal(@Nullable Object a,
            @Nullable Object b)
   {
      // a == b covers two nulls or one shared reference; equals runs only when a is non-null, so
      // null against non-null gives false.
      return (a == b) || (a != null && a.equals(b));
   }

   public static Object firstNonNull(@Nullable Object first,
            @Nullable Object second)
   {
      // When both arguments are null, checkNotNull throws instead of returning null.
      return first != null ? first : Preconditions.checkNotNull(second);
   }

   public static int hashCode(@Nullable Object... objects)
   {
      return Arrays.hashCode(objects);
   }

   private static String simpleName(Class clazz)
   {
      // Keeps the text after the last '$', or else after the last '.': a.b.Outer$Inner gives
      // Inner, and a.b.Foo gives Foo.
      String name = clazz.getName().replaceAll("\\$[0-9]+", "\\$");
      int start = name.lastIndexOf('$');
      if (start == -1) {
         start = name.lastIndexOf('.');
      }
      return name.substring(start + 1);
   }

   public static MoreObjects.ToStringHelper toStringHelper(Class clazz)
   {
      return MoreObjects.toStringHelper(simpleName(clazz));
   }

   public static MoreObjects.ToStringHelper toStringHelper(Object instance)
   {
      return MoreObjects.toStringHelper(simpleName(instance.getClass()));
   }

   public static MoreObjects.ToStringHelper toStringHelper(String className) 
   {
      return MoreObjects.toStringHelper(className);
   }

}
