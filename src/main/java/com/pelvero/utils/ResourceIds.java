/*
 * Looks up resource ids by name in the app's own package for id, layout and string types;
 * Android's getIdentifier returns 0 when no match exists.
 */
package com.pelvero.utils;

import android.content.Context;

public class ResourceIds {
    public static int getIdRes(Context context,String name){
        return context.getResources().getIdentifier(name, "id", context.getPackageName());
    }
    public static int getLayoutRes(Context context,String name){
        return context.getResources().getIdentifier(name, "layout", context.getPackageName());
    }
    public static int getStringRes(Context context,String name){
        return context.getResources().getIdentifier(name, "string", context.getPackageName());
    }
}
