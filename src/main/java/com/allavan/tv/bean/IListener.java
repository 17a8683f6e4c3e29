/*
 * A callback interface with one method, onJump, which takes no arguments and returns nothing.
 */
package com.allavan.tv.bean;

public interface IListener {

    public void onJump();

}
