/*
 * Converts a List to a Base64 string with Java object serialization, and back again, so a list can
 * be kept as text. Both directions report failure through their return value, "" or null, instead
 * of throwing checked exceptions.
 */
package com.pelrerex.xsp.cn.utils;

import android.util.Base64;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.StreamCorruptedException;
import java.util.List;

public class ListChangeUtils {
	/**
	 * Any IOException, including one from an element that is not Serializable, returns "".
	 */
	public static String list2String(List<?> stringList) {  
	    String str="";  
	    try {  
	        ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream(  
	                3000);  
	        ObjectOutputStream objectOutputStream = new ObjectOutputStream(  
	                byteArrayOutputStream);  
	        objectOutputStream.writeObject(stringList);  
	        // Base64.DEFAULT may insert line breaks; string2List decodes with the same flag, so
	        // the two calls round-trip.
	        str = new String(Base64.encodeToString(byteArrayOutputStream  
	                .toByteArray(), Base64.DEFAULT));  
	        objectOutputStream.close();  
	        byteArrayOutputStream.close();  
	    } catch (IOException e) {  
	        str = "";  
	    }  
	    return str;  
	}  
	  
	/**
	 * Corrupt bytes, read errors or an unknown class return null; a null argument throws at
	 * getBytes, which is not caught.
	 */
	public static List<?> string2List(String listString) {  
	    List<?> list=null;  
	    try {  
	        byte[] bytes = Base64.decode(listString.getBytes(), Base64.DEFAULT);  
	        ByteArrayInputStream byteArrayInputStream = new ByteArrayInputStream(  
	                bytes);  
	        ObjectInputStream objectInputStream = new ObjectInputStream(  
	                byteArrayInputStream);  
	        list = (List<?>) objectInputStream.readObject();  
	        objectInputStream.close();  
	        byteArrayInputStream.close();  
	    } catch (StreamCorruptedException e) {  
	        list = null;  
	    } catch (IOException e) {  
	        list = null;  
	    } catch (ClassNotFoundException e) {  
	        list = null;  
	    }  
	    return list;  
	}  
}
