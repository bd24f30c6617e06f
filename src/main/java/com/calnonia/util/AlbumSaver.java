/*
 * Copies state from an object into an instance of its direct subclass: each field the parent's
 * class declares is read through its public no-argument getter and written into the child's
 * inherited field.
 */
package com.calnonia.util;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

public abstract class AlbumSaver {

	// 通过反射调用父类对象的getter，将值复制到子类对象的同名字段

	public static void copyFields(Object father, Object child){
		// Exact match only, so a deeper subclass is refused and nothing is copied.
		if (child.getClass().getSuperclass() != father.getClass()) {
			System.err.println("child不是father的子类");
			return;
		}
		Class fClass = father.getClass();
		Field[] fFields = fClass.getDeclaredFields();
		for( int i=0; i<fFields.length; i++){
			Field fField = fFields[i];
			fField.getType();
			try {
				String fName = fField.getName();
				String methodName = "get" + capitalize(fName);
				// A field with no such getter throws here and is skipped.
				Method getMethod = fClass.getMethod(methodName);
				Object fValue = getMethod.invoke(father);
				boolean accessible = fField.isAccessible();
				fField.setAccessible(true);
				fField.set(child, fValue);
				fField.setAccessible(accessible);
			} catch (Exception ex) {

			}
		}

	}

	private static String capitalize(String string) {
		return string.substring(0, 1).toUpperCase() + string.substring(1);
	}

}
