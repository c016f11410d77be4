package com.melvilia.core.model;

/**
 * One entry of a place's opening "periods"; nothing reads its fields.
 */
public class Periods extends BaseModel {
}
