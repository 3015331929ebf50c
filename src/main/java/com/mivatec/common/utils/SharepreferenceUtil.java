/*
 * Reads and writes single string or boolean values through one lazily created instance; each value
 * sits in its own private SharedPreferences file named after its key.
 */
package com.mivatec.common.utils;

import android.content.Context;
import android.content.SharedPreferences;

public class SharepreferenceUtil {
	
	private static SharepreferenceUtil instance;
	
	public static SharepreferenceUtil getInstance(){

		if(instance == null){
			instance = new SharepreferenceUtil();
		}

		return instance;
	}
	
	public void setPreferences(String name, String obj, Context context) {    
	      SharedPreferences sharedPreferences = context.getSharedPreferences(name, Context.MODE_PRIVATE);    
	      // commit() writes synchronously, and its success result is ignored.
	      sharedPreferences.edit().putString(name, obj).commit();    
	}  
	
	public String getPreferences(String name, Context context) {    
	      SharedPreferences sharedPreferences = context.getSharedPreferences(name, Context.MODE_PRIVATE);    
	      // Returns "" when the key was never stored.
	      return sharedPreferences.getString(name,"");    
	} 
	

	public void setBooleanPreferences(String name, Boolean obj, Context context) {    
	      SharedPreferences sharedPreferences = context.getSharedPreferences(name, Context.MODE_PRIVATE);    
	      // A null obj fails when it is unboxed to boolean.
	      sharedPreferences.edit().putBoolean(name, obj).commit();    
	}
	
	
	
	public Boolean getBooleanPreferences(String name,Boolean defaultValue, Context context) {    
	      SharedPreferences sharedPreferences = context.getSharedPreferences(name, Context.MODE_PRIVATE);    
	      // defaultValue is unboxed too, so a null default fails here.
	      return sharedPreferences.getBoolean(name,defaultValue);    
	} 
	
}
