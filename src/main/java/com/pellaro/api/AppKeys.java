/*
 * Holds twenty-nine numbered configuration strings and twenty-two event-name strings as
 * class-level fields with no methods, so other code reads each value directly through the class
 * name, e.g. AppKeys.configKey1. The values are set once when the class is initialized. Nothing
 * here resets them, so any reassignment lasts until the process ends.
 */
package com.pellaro.api;

/**
 * Every field is public, static and not final, so any code can reassign it at runtime and later
 * readers see the new value. The values are not all the same length: configKey3 is far longer,
 * configKey4 has twelve characters and the other configKeys have six. Each Adjust event-name field
 * below them holds its own name.
 */
public class AppKeys
{
  /**
   * Numbered keys run from configKey1 to configKey29 with no gaps; nothing in this class checks
   * their format or length.
   */
  public static String configKey1 = "11zosi";
  public static String configKey2 = "la7vf4";
  public static String configKey3 = "MIIBIjANBgkqhkiG9w0BAQEFAAOCAQ8AMIIBCgKCAQEAlSskvsRHCAj5MY9yKUqtc2zJGT2fU7pM9DmwGi0b60S8+yhYLKs+GbAFsdY4a74kUT34HtJZ6kvoZ92xcg3MHSroBxSf3PEJh/ZrE45Fp7NfzRAGBawdeWyZiRd639ej6+AaGfoHUnXPDQhxz6PLb5fSS4LiY9lf/LVMPXxcsV4XctKLXBBV+UVWz+tKpyJhzWsqJXNmaQ4cKBZhfAfTtBWoGZAB90wxHveQk+o/w1UdUg8XzwyvIIYR05BaNnukZdIsWXNc1iNIfLaw6SLL8ObcmKTfICHzR8kcGbn6GU2jX6ltyJ8icHOKoz2rwxcv8/2Ure2Q5D51E27TDRpXfQIDAQAB";
  
  public static String configKey4 = "6klr89klf3sw";
  public static String configKey5 = "14r9q5";
  public static String configKey6 = "ragk60";
  public static String configKey7 = "ycfuaw";
  public static String configKey8 = "z1oecj";
  public static String configKey9 = "mlcbb5";
  public static String configKey10 = "hmoykg";
  public static String configKey11 = "xxk9lg";
  public static String configKey12 = "6tvshz";
  public static String configKey13 = "7wgahv";
  public static String configKey14 = "pdeg8d";
  public static String configKey15 = "plqb8p";
  public static String configKey16 = "sw63q1";
  public static String configKey17 = "89j623";
  public static String configKey18 = "3pljkh";
  public static String configKey19 = "50uj6s";
  public static String configKey20 = "wabq79";
  public static String configKey21 = "to4ita";
  public static String configKey22 = "oh3qwo";
  public static String configKey23 = "a64mir";
  public static String configKey24 = "438r2m";
  public static String configKey25 = "7s92ns";
  public static String configKey26 = "40061t";
  public static String configKey27 = "ynzmds";
  public static String configKey28 = "mmj76l";
  public static String configKey29 = "4cl3fw";
  /**
   * The twenty-two event fields start with five general ones: event, register, login, first pay
   * and pay success.
   */
  public static String adjustEventToken = "adjustEventToken";
  public static String adjustRegisterToken = "adjustRegisterToken";
  public static String loginEventToken = "loginEventToken";
  public static String firstPayEvent = "firstPayEvent";
  public static String paySuccessEvent = "paySuccessEvent";
  /**
   * Eleven purchase fields follow with plain numbers in their names, then six with a Y before the
   * number; nothing in this class links those numbers to any amount.
   */
  public static String purchase240Event = "purchase240Event";
  public static String purchase600Event = "purchase600Event";
  public static String purchase1080Event = "purchase1080Event";
  public static String purchase1200Event = "purchase1200Event";
  public static String purchase3400Event = "purchase3400Event";
  public static String purchase6000Event = "purchase6000Event";
  public static String purchase8800Event = "purchase8800Event";
  public static String purchase11800Event = "purchase11800Event";
  public static String purchase15800Event = "purchase15800Event";
  public static String purchase24800Event = "purchase24800Event";
  public static String purchase34800Event = "purchase34800Event";
  public static String purchaseY120Event = "purchaseY120Event";
  public static String purchaseY600Event = "purchaseY600Event";
  public static String purchaseY1800Event = "purchaseY1800Event";
  public static String purchaseY3600Event = "purchaseY3600Event";
  public static String purchaseY6000Event = "purchaseY6000Event";
  public static String purchaseY11800Event = "purchaseY11800Event";
}
