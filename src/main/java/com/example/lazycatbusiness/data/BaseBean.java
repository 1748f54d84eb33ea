/*
 * Base for Parcelable beans that each fill themselves from a server ParamMap.
 */
package com.example.lazycatbusiness.data;

import android.os.Parcelable;

import cn.shellinfo.wall.remote.ParamMap;

public abstract class BaseBean implements Parcelable 
{
    public abstract void loadFromServerData(ParamMap dataMap);
}
