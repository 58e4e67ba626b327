/*
 * Receives one AEC result and one NS result per check.
 */
package com.norrebex.media;

public interface AecNsConfigListener<T> {

   void callAecBack(T aBoolean);
    void callNsBack(T aBoolean);
}
