/*
 * Typed boolean view of one preference key: get and put take Object and cast it to Boolean, so a
 * value of any other type throws ClassCastException. getBoolean reads the store on each call, once
 * for the log line and once for the returned value.
 */
package com.quadarix.bobbleapp.prefs;

import android.content.SharedPreferences;

import com.quadarix.bobbleapp.util.Logger;

public final class BooleanPrefField
  extends PrefField
{
  BooleanPrefField(SharedPreferences preferences, String key, Boolean defaultValue)
  {
    super(preferences, key, defaultValue);
  }
  
  public Boolean getBoolean(Boolean defaultValue) {
    Logger.log("BooleanPrefField GET called : key = " + key + ", value = "+this.preferences.getBoolean(key,defaultValue));
    return this.preferences.getBoolean(key, defaultValue);
  }
  
  protected void setBoolean(Boolean value) {
    save(edit().putBoolean(key, value));
  }
  
  @Override
  public Object get(Object defaultValue)
  {
    return getBoolean((Boolean)defaultValue);
  }
  
  @Override
  protected void put(Object value)
  {
    setBoolean((Boolean)value);
  }
}
