/*
 * Holds an empty main method and a bitmap helper that always returns null.
 */
package com.renlalia.law.test;

import android.graphics.Bitmap;

public class Test {


   public static void main(String args[]){

   }
    private Bitmap getLocalBitmap(String url){
        return null;
    }
}
