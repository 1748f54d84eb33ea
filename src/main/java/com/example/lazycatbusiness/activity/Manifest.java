package com.example.lazycatbusiness.activity;

/** Automatically generated file. DO NOT MODIFY */
public final class Manifest {
    public static final class permission {
        public static final String activity="getui.permission.GetuiService.com.example.lazycatbusiness.activity";
    }
}
