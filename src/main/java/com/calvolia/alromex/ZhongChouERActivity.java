/*
 * Declares a class with no fields, methods or supertype.
 */
package com.calvolia.alromex;

public class ZhongChouERActivity{
}
