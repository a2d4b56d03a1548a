/*
 * Looks up resource ids by name in the app's own package for id, layout and string types;
 * Android's getIdentifier returns 0 when no match exists.
 */
package com.pelvero.utils;

import android.content.Context;

public class ResourceIds {
    public static int getIdRes(Context p,String rid){
        return p.getResources().getIdentifier(rid, "id", p.getPackageName());
    }
    public static int getLayoutRes(Context p,String rid){
        return p.getResources().getIdentifier(rid, "layout", p.getPackageName());
    }
    public static int getStringRes(Context p,String rid){
        return p.getResources().getIdentifier(rid, "string", p.getPackageName());
    }
}
