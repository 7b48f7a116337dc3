/*
 * Has no fields or methods, so an instance carries nothing but its type.
 */
package com.lanlavex.location.bean;

public class PaySuccessEvent {
}
