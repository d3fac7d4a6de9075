package com.torlezo.policychecker.policy.productdata;

/**
 * The "configurations" object of a product entry; no part of it is read.
 */
public class ProductConfigurations {
}
