/*
 * Has no fields or methods, so its instances carry no data.
 */
package com.pellaro.model;

public class EmptyModel {
}
