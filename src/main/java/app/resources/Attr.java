/*
 * Holds integer attribute identifiers as named constants for lookup by other code.
 */
package app.resources;

public final class Attr {
  public static final int alpha = 2130968634;
  
  /**
   * Assigned in the static block rather than inline, so unlike the others it is not a compile-time
   * constant and is read at run time, not copied into calling code.
   */
  public static final int drawerLayoutStyle;
  
  public static final int elevation = 2130969025;
  
  public static final int font = 2130969132;
  
  public static final int fontProviderAuthority = 2130969134;
  
  public static final int fontProviderCerts = 2130969135;
  
  public static final int fontProviderFetchStrategy = 2130969136;
  
  public static final int fontProviderFetchTimeout = 2130969137;
  
  public static final int fontProviderPackage = 2130969138;
  
  public static final int fontProviderQuery = 2130969139;
  
  public static final int fontStyle = 2130969141;
  
  public static final int fontVariationSettings = 2130969142;
  
  public static final int fontWeight = 2130969143;
  
  public static final int ttcIndex = 2130969920;

  static {
    drawerLayoutStyle = 2130969014;
  }
}
