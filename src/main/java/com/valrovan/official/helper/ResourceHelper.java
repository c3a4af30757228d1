/*
 * Resolves resource IDs by name at runtime, looking each name up under the app's own package;
 * Resources.getIdentifier returns 0 when no resource of that name and type exists.
 */
package com.valrovan.official.helper;

import android.content.Context;
import android.content.res.Resources;

public class ResourceHelper {

    private static ResourceHelper instance;
    private Context context;
    private Resources resources;

    public ResourceHelper(Context context) {
        this.context = context;
        resources = context.getResources();
    }

    /**
     * The first call fixes the context, and every later call returns that same instance and
     * ignores its argument.
     */
    public static ResourceHelper getInstance(Context context) {
        if (instance==null){
            instance=new ResourceHelper(context);
        }
        return instance;
    }


    public int getId(String name){
      return resources.getIdentifier(name,"id",context.getPackageName());
    }

    public int getLayoutId(String name){
        return resources.getIdentifier(name,"layout",context.getPackageName());
    }

    public int getDrawableId(String name){
        return resources.getIdentifier(name,"drawable",context.getPackageName());
    }

    public int getStyleId(String name){
        return resources.getIdentifier(name,"style",context.getPackageName());
    }




}
