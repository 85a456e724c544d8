package com.quavanor.com.entity;

/**
 * Reply to submitLAFOrder; the created id is read from the raw contenet by the caller.
 */
public class LAFOrder extends Base {
}
