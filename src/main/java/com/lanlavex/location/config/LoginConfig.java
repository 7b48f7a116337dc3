/*
 * Empty configuration class with no fields or methods.
 */
package com.lanlavex.location.config;

public class LoginConfig {

}
