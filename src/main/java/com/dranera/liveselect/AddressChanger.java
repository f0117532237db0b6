/*
 * Declares an empty class with no fields or methods.
 */
package com.dranera.liveselect;

public class AddressChanger {
}
