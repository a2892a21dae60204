package com.dalnovel.lanthierCore;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.mdoncall";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "mdoncall";
  public static final int VERSION_CODE = 12;
  public static final String VERSION_NAME = "6.0";
  // Fields from the variant
  public static final String BillingSKUId = "YOUR_BILLING_SKU_ID";
  public static final String BillingSecretKey = "YOUR_BILLING_SECRET_KEY";
  public static final Boolean USE_BILLING = false;
}
