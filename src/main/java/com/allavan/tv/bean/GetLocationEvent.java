/*
 * A marker class with no fields; an instance carries no data beyond its type.
 */
package com.allavan.tv.bean;

public class GetLocationEvent {
}
